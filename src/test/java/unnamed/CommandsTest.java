package unnamed;

import static org.junit.Assert.*;
import static unnamed.ChatTest.on;
import static unnamed.Harness.*;

import javax.microedition.lcdui.TextBox;

import unnamed.Harness.Peer;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// /QUIT ends the link and Exit the program: the tests that type them run last, in this order
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CommandsTest {
    private static Peer peer;
    private static ChatWindow channel;

    @BeforeClass
    public static void start() throws Exception {
        startRegistered("cli");
        peer = new Peer("peer");
        peer.send("JOIN #cmd");
        peer.expect("366");
        windows.statusWindow.processInput("/j #cmd");
        peer.expect(":cli!");
        await("the channel", () -> (channel = windows.findChannel("#cmd")) != null);
    }

    // job 3: each typed command reaches the server as it should; /CTCP PING shows the lag of the reply
    @Test
    public void a_typedCommandsReachTheServer() throws Exception {
        peerGets("/ME smiles", "PRIVMSG #cmd :\u0001ACTION smiles\u0001");
        peerGets("//slash", "PRIVMSG #cmd :/slash");
        assertShows(channel, "<cli> /slash");
        assertTrue(peerGets("/MSG peer hello", "hello").endsWith("PRIVMSG peer :hello"));
        assertTrue(peerGets("/DESCRIBE #cmd nods", "nods").endsWith("PRIVMSG #cmd :\u0001ACTION nods\u0001"));
        assertShows(channel, "nods");
        assertTrue(peerGets("/NOTICE peer note", "note").endsWith("NOTICE peer :note"));
        assertTrue(peerGets("/Q peer in private", "in private").endsWith("PRIVMSG peer :in private"));
        assertShows(windows.getQuery("peer", false), "<cli>");
        peerGets("/RAW PRIVMSG peer :raw line", "PRIVMSG peer :raw line");
        String ping = peerGets("/CTCP peer PING", "\u0001PING ");
        peer.send("NOTICE cli :" + ping.substring(ping.indexOf('\u0001')));
        String lag = Connection.lang.get("PingReply", "\\d+").replace("%nick%", "peer");
        await("the lag", () -> screenText(channel).matches("(?s).*" + lag + ".*"));
        channel.processInput("/J #two");
        await("#two", () -> windows.findChannel("#two") != null);
        ChatWindow two = windows.findChannel("#two");
        two.processInput("/TOPIC fresh words");
        await("the topic", () -> "fresh words".equals(two.topic));
        Settings.perform = "/J #perf; ;MSG peer performed";
        windows.statusWindow.processInput("/PERFORM");
        peer.expect("performed");
        await("#perf", () -> windows.findChannel("#perf") != null);
        windows.statusWindow.processInput("/WHOIS peer");
        assertShows(windows.statusWindow, "peer peer 127.0.0.1");
    }

    // the text, in the line the peer got
    private static String peerGets(String input, String text) throws Exception {
        channel.processInput(input);
        return peer.expect(text);
    }

    // the nick in use: after registration it opens the nick box; before it, Settings.altNick is tried once,
    // then the box; the registration runs the perform list. Last, /QUIT leaves with its message, and /SERVER connects again.
    @Test
    public void b_nickInUseTriesTheAltNickOnceThenAsks() throws Exception {
        ChatWindow status = windows.statusWindow;
        status.processInput("/NICK peer");
        TextBox box = on(status, "inputBox");
        assertEquals("cli", box.getString());
        box.setString("cli2");
        press(box, "Ok");
        await("the new nick", () -> "cli2".equals(windows.nick) && channel.hasName("cli2"));

        Peer other = new Peer("other");
        peer.send("JOIN #perf2");
        peer.expect("366");
        Settings.altNick = "other";
        Settings.perform = "/J #perf2";
        windows.nick = "peer";
        status.processInput("/SERVER 127.0.0.1 " + port);
        box = on(status, "inputBox");
        String text = screenText(status);
        assertTrue(text.contains("peer Nickname is already in use") && text.contains("other Nickname is already in use"));
        box.setString("cli");
        press(box, "Ok");
        assertTrue(peer.expect("JOIN :#perf2").startsWith(":cli!"));
        assertEquals("cli", windows.nick);
        await("the channel's modes", () -> "nt".equals(windows.findChannel("#perf2").channelFlags));

        status.processInput("/QUIT see you");
        peer.expect("QUIT :see you");
        assertFalse(Connection.isConnected());
        assertTrue(hasCommand(status, "Exit"));
        status.processInput("/SERVER 127.0.0.1 " + port);
        await("connected again", () -> Connection.isConnected());
    }

    // job 16: Exit while offline and retrying: no further attempt, not even once the server is back
    @Test
    public void c_exitEndsTheRetries() throws Exception {
        int closed;
        try (java.net.ServerSocket probe = new java.net.ServerSocket(0)) {
            closed = probe.getLocalPort();
        }
        ChatWindow status = windows.statusWindow;
        status.processInput("/SERVER 127.0.0.1 " + closed);
        await("a failed attempt", () -> Connection.reconnectAttempts > 0);
        press(status, "Exit");
        Connection.port = port;
        Thread.sleep(Settings.reconnectDelayMs * 3L);
        assertFalse(Connection.isConnected());
    }
}
