package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Harness.*;

import java.util.Arrays;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.ui.Message;

// jobs 13, 14 and 15: advanced, windows and the keypad
public class WindowsTest {
    private static Harness.Peer fay;
    private static ChatWindow channel;
    private static final Vector<String> requests = new Vector<>();

    @BeforeClass
    public static void start() throws Exception {
        Harness.startRegistered("eve");
        fay = new Harness.Peer("fay");
        fay.send("JOIN #c");
        fay.expect("366");
        windows.statusWindow.processInput("/j #c");
        await("#c", () -> windows.findChannel("#c").hasName("fay"));
        channel = windows.findChannel("#c");
        // the headless emulator reports a platform request in a message
        Message.addListener((level, title, text, thrown) -> requests.add(text));
    }

    private static void shown(ChatWindow window) {
        settle();
        await(window.getName() + " on the screen", () -> current() == window);
    }

    private static void keys(ChatWindow window, int... codes) {
        for (int code : codes) {
            window.keyPressed(code);
        }
    }

    // the x of the window's tab in the header: status, channels, a gap, queries
    private static int tab(ChatWindow window) {
        int i = 0;
        while (windows.window(i) != window) {
            i++;
        }
        return 3 + (i <= windows.channels.size() ? i : i + 1) * (windows.barHeight / 3 + 2);
    }

    private static void advanced(int entry) throws Exception {
        channel.show();
        press(channel, "Advanced");
        screen(List.class, Connection.lang.get("Advanced"));
        select(entry);
    }

    // "1мб 2кб 3б" as a count of bytes
    private static long bytes(String text) {
        long total = 0;
        for (Matcher m = Pattern.compile("(\\d+)(мб|кб|б)").matcher(text); m.find();) {
            total += Long.parseLong(m.group(1)) << "бкм".indexOf(m.group(2).charAt(0)) * 10;
        }
        return total;
    }

    // job 13: the traffic counts add up; background mode ends on a highlight, not on other lines; a URL is opened
    @Test
    public void advancedCountsRunsInTheBackgroundAndOpensUrls() throws Exception {
        advanced(0);
        String[] rows = ((Alert) current()).getString().split("\r\n");
        assertTrue(bytes(rows[0]) > 0 && bytes(rows[1]) > 0);
        assertEquals(bytes(rows[0]) + bytes(rows[1]), bytes(rows[2]));

        advanced(1);
        assertTrue(Connection.backgroundMode);
        fay.send("PRIVMSG #c :nothing here");
        assertShows(channel, "nothing here");
        assertTrue(Connection.backgroundMode);
        fay.send("PRIVMSG #c :hey eve");
        await("back from the background", () -> !Connection.backgroundMode);
        assertEquals(false, field(windows, "background"));
        shown(channel);

        fay.send("PRIVMSG #c :see http://example.org/a?b=1 now");
        assertShows(channel, "now");
        advanced(2);
        screen(List.class, Connection.lang.get("OpenURL"));
        select("http://example.org/a?b=1");
        await("the URL opened", () -> requests.toString().contains("http://example.org/a?b=1"));
    }

    // job 14: keys 4 and 6, a header tab and the side edges switch windows; the header shows the memory bar, each tab's
    // state and the name; Close closes a query at once and parts a channel first
    @Test
    public void windowsSwitchShowTheirStatesAndClose() throws Exception {
        ChatWindow status = windows.statusWindow;
        // the server's JOIN handled while the box that typed it is open: the channel comes forward once the command ends
        Display.getDisplay(midlet).callSerially(() -> {
            windows.setPaused(true);
            Connection.send("JOIN #w");
            await("#w", () -> windows.findChannel("#w") != null);
            status.show();
        });
        await("#w", () -> windows.findChannel("#w") != null);
        ChatWindow w = windows.findChannel("#w");
        shown(w);
        fay.send("JOIN #w");
        status.processInput("/q gus");
        ChatWindow gus = windows.getQuery("gus", false);
        gus.show();
        keys(gus, '6');
        shown(status);
        keys(status, '4');
        shown(gus);
        gus.pointerPressed(tab(channel) + 1, gus.headerY + 2);
        shown(channel);
        channel.pointerPressed(channel.width - 6, channel.textTop + channel.textHeight / 2);
        shown(w);
        w.pointerPressed(5, w.textTop + w.textHeight / 2);
        shown(channel);

        fay.send("PRIVMSG #w :hi eve");
        await("the highlight", () -> w.getActivity() == '\u0003');
        java.util.List<String> header = paint(channel);
        assertTrue(header.toString(), header.get(1).matches("fill (00ff00|ff0000) 0 0 \\d+ 1"));
        int side = windows.barHeight / 3;
        String size = " 1 " + side + " " + side;
        assertTrue(header.toString(), header.containsAll(Arrays.asList("fill 000000 " + tab(channel) + size,
                "fill ff0000 " + tab(w) + size, "fill ffffff " + tab(gus) + size)));
        // the name follows the last tab, gus's
        assertTrue(header.toString(), header.contains("text " + (tab(gus) + side + 2) + " 0 #c [2]"));

        gus.show();
        press(gus, "Close");
        assertNull(windows.getQuery("gus", false));
        shown(w);
        press(w, "Close");
        fay.expect("PART :#w");
        await("#w closed", () -> windows.findChannel("#w") == null);
        shown(channel);
        // the show that ends Close may come after the PART came back: the closed window stays away
        w.show();
        shown(channel);
    }

    // job 15: * then 5 locks the keypad (commands gone, keys and taps ignored) and unlocks it; *0 favourites, *1 copy,
    // *2 append, *7 names, *3 background left on a private message
    @Test
    public void theKeypadLocksAndTheStarShortcutsWork() throws Exception {
        channel.show();
        shown(channel);
        keys(channel, '*', '5');
        assertEquals(Connection.lang.get("KeypadLocked"), ((Alert) current()).getString());
        assertFalse(hasCommand(channel, "Message"));
        keys(channel, 'a', '6', '*', '0', '*', '3');
        channel.pointerPressed(4, channel.headerY + 2);
        shown(channel);
        assertFalse(Connection.backgroundMode);
        keys(channel, '*', '5');
        assertFalse(windows.keypadLocked);
        assertTrue(hasCommand(channel, "Message") && hasCommand(channel, "Disconnect"));
        assertFalse(hasCommand(channel, "Exit"));

        shown(channel);
        keys(channel, '*', '0');
        press(screen(List.class, Connection.lang.get("Favourites")), "Close");
        fay.send("PRIVMSG #c :first");
        assertShows(channel, "first");
        keys(channel, '*', '1');
        assertEquals(Connection.lang.get("Copyed"), ((Alert) current()).getString());
        String first = WindowManager.clipboard;
        assertTrue(first, first.endsWith("<fay> first"));
        keys(channel, '*', '2');
        String both = WindowManager.clipboard;
        assertTrue(both, both.startsWith(first) && both.endsWith(first) && !both.equals(first));
        shown(channel);
        keys(channel, '*', '7');
        press(screen(List.class, Connection.lang.get("Names")), "Close");
        shown(channel);
        keys(channel, '*', '3');
        assertTrue(Connection.backgroundMode);
        fay.send("PRIVMSG eve :come back");
        await("back from the background", () -> !Connection.backgroundMode);
        shown(channel);
    }

    // a window read and left has no mark; a name too long for the header is shortened to fit; a channel the client
    // was kicked from closes at once
    @Test
    public void marksNamesAndClosingFollowTheirRules() throws Exception {
        ChatWindow status = windows.statusWindow;
        channel.show();
        shown(channel);
        fay.send("PRIVMSG #c :seen here");
        assertShows(channel, "seen here");
        keys(channel, '4');
        shown(status);
        assertEquals('\0', channel.getActivity());

        String name = "#a-very-long-channel-name-for-the-header";
        fay.send("JOIN " + name);
        fay.expect("366");
        status.processInput("/j " + name);
        await("the long name", () -> windows.findChannel(name) != null && windows.findChannel(name).hasName("fay"));
        ChatWindow longOne = windows.findChannel(name);
        String[] text = paint(longOne).stream().filter(drawn -> drawn.startsWith("text ")).findFirst().get().split(" ", 4);
        assertTrue(text[3], text[3].matches("#a-very-lo\\S*\\.\\.er \\[2\\]"));
        assertTrue(text[3], Integer.parseInt(text[1]) + windows.font.stringWidth(text[3]) <= longOne.width);
        fay.send("KICK " + name + " eve :out");
        await("the kick", () -> !longOne.hasName("fay"));
        press(longOne, "Close");
        assertNull(windows.findChannel(name));
    }
}
