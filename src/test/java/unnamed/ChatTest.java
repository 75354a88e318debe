package unnamed;

import static org.junit.Assert.*;
import static unnamed.Harness.*;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import unnamed.Harness.Peer;

import org.junit.BeforeClass;
import org.junit.Test;

public class ChatTest {
    private static Peer peer;
    private static ChatWindow channel;

    @BeforeClass
    public static void start() throws Exception {
        startRegistered("cli");
        windows.statusWindow.processInput("/j #chat");
        await("the channel", () -> (channel = windows.findChannel("#chat")) != null);
        peer = new Peer("peer");
        peer.send("JOIN #chat");
        peer.expect("366");
    }

    // the list, box or form the window keeps in this field, once it is on the screen
    @SuppressWarnings("unchecked")
    static <T extends Displayable> T on(ChatWindow window, String field) {
        await(field, () -> current() == field(window, field));
        return (T) current();
    }

    private static int marks;

    // waits until the client has handled every line the server sent before its reply to a PING typed here
    static void handled(ChatWindow window) {
        String mark = "mark" + ++marks;
        window.processInput("/RAW PING :" + mark);
        assertShows(windows.statusWindow, "PONG irc.test.local :" + mark);
    }

    // job 2: the Message box, a letter key and Action send; lines of others arrive; a highlight is marked
    @Test
    public void linesGoOutAndComeInFormatted() throws Exception {
        press(channel, "Message");
        TextBox box = on(channel, "inputBox");
        box.setString("hello %b%all");
        press(box, "Ok");
        peer.expect("PRIVMSG #chat :hello \u0002all");
        assertShows(channel, "<cli> hello all");
        channel.keyPressed('w');
        box = on(channel, "inputBox");
        assertEquals("w", box.getString());
        box.setString("waves");
        press(box, "Action");
        peer.expect("PRIVMSG #chat :\u0001ACTION waves\u0001");
        assertShows(channel, "* cli waves");
        peer.send("PRIVMSG #chat :hi there");
        assertShows(channel, "<peer> hi there");
        peer.send("PRIVMSG #chat :ask CLI");
        await("the highlight", () -> screenText(channel).matches("(?s).*\u00a4[^\n]*<peer> ask CLI.*"));
        assertFalse(screenText(channel).matches("(?s).*\u00a4[^\n]*<peer> hi there.*"));
        peer.send("PRIVMSG cli :psst");
        await("the query", () -> windows.getQuery("peer", false) != null);
        assertShows(windows.getQuery("peer", false), "<peer> psst");
    }

    // a private message or a highlight brings the program back from background mode, other lines do not;
    // a CTCP PING is answered; notices go to the query or the channel they are for
    @Test
    public void backgroundWakesOnPrivateLinesAndCtcpIsAnswered() throws Exception {
        press(channel, "Advanced");
        on(channel, "advancedList");
        select(Connection.lang.get("BackgroundMode"));
        assertTrue(Connection.backgroundMode && (Boolean) field(windows, "background"));
        peer.send("PRIVMSG #chat :nothing special");
        assertShows(channel, "<peer> nothing special");
        assertTrue(Connection.backgroundMode);
        peer.send("PRIVMSG #chat :cli, look");
        await("back from the highlight", () -> !Connection.backgroundMode && !(Boolean) field(windows, "background"));
        press(channel, "Advanced");
        on(channel, "advancedList");
        select(Connection.lang.get("BackgroundMode"));
        peer.send("PRIVMSG cli :wake up");
        await("back from the private line", () -> !Connection.backgroundMode && !(Boolean) field(windows, "background"));

        peer.send("PRIVMSG cli :\u0001PING 42\u0001");
        peer.expect("NOTICE peer :\u0001PING 42\u0001");
        peer.send("PRIVMSG #chat :\u0001ACTION dances\u0001");
        assertShows(channel, "* peer dances");
        channel.processInput("/Q peer");
        peer.send("NOTICE cli :to you");
        assertShows(windows.getQuery("peer", false), "-peer- to you");
        peer.send("NOTICE #chat :to all");
        assertShows(channel, "-peer- to all");
    }
}
