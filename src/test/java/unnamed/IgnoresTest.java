package unnamed;

import static org.junit.Assert.*;
import static unnamed.ChatTest.handled;
import static unnamed.ChatTest.on;
import static unnamed.Harness.*;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;

import unnamed.Harness.Peer;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// the second test connects again and reads what the first one kept
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class IgnoresTest {
    private static Peer peer;
    private static ChatWindow query;

    @BeforeClass
    public static void start() throws Exception {
        startRegistered("cli");
        peer = new Peer("peer");
        peer.send("PRIVMSG cli :hi");
        await("the query", () -> (query = windows.getQuery("peer", false)) != null);
    }

    // the query on the screen, an item of its Ignores menu
    private static void ignoresMenu(String item) throws Exception {
        query.show();
        press(query, "Ignores");
        assertEquals(Connection.lang.get("IgnoresCMD", "peer"), on(query, "ignoresMenu").getTitle());
        select(Connection.lang.get(item));
    }

    // the server's list, in its form on the screen
    private static Form serverList() throws Exception {
        ignoresMenu("IgnoresList");
        return on(query, "form");
    }

    private static HashSet<String> entries(Form form) {
        HashSet<String> entries = new HashSet<>();
        ChoiceGroup choice = (ChoiceGroup) form.get(0);
        for (int i = 0; i < choice.size(); i++) {
            entries.add(choice.getString(i));
        }
        return entries;
    }

    private static HashSet<String> set(String... entries) {
        return new HashSet<>(Arrays.asList(entries));
    }

    // job 7: quick ignore, ignore and temporary ignore by mask, the server's list shown and an entry deleted
    @Test
    public void a_ignoresReachTheServersList() throws Exception {
        ignoresMenu("QuickIgnore");
        assertShows(windows.statusWindow, Connection.lang.get("TempIgnore", "peer!*@*"));
        // a second quick ignore of the same nick finds the mask kept
        ignoresMenu("QuickIgnore");
        assertEquals(Arrays.asList("\u00a4peer!*@*"), windows.ignores);
        ignoresMenu("IgnoreAdd");
        on(query, "ignoreMaskList");
        select("*!*@host");
        assertShows(windows.statusWindow, Connection.lang.get("Ignored", "*!*@127.0.0.1"));
        ignoresMenu("IgnoreTemp");
        on(query, "ignoreMaskList");
        select("*!user@*");
        assertShows(windows.statusWindow, Connection.lang.get("TempIgnore", "*!peer@*"));

        Form form = serverList();
        assertEquals(set("\u00a4peer!*@*", "*!*@127.0.0.1", "\u00a4*!peer@*"), entries(form));
        ChoiceGroup list = (ChoiceGroup) form.get(0);
        for (int i = 0; i < list.size(); i++) {
            list.setSelectedIndex(i, list.getString(i).equals("\u00a4peer!*@*"));
        }
        press(form, "DelIgnores");
        assertEquals(set("*!*@127.0.0.1", "\u00a4*!peer@*"), entries(form));
        press(form, "Close");
        form = serverList();
        assertEquals(set("*!*@127.0.0.1", "\u00a4*!peer@*"), entries(form));
        press(form, "Close");
    }

    // the list is kept for the next run, and a registration gives the server its lasting entries only
    @Test
    public void b_theKeptListOutlivesTheConnection() throws Exception {
        Method load = WindowManager.class.getDeclaredMethod("load", String.class);
        load.setAccessible(true);
        assertEquals(set("*!*@127.0.0.1", "\u00a4*!peer@*"), new HashSet<>((Vector<String>) load.invoke(null, "ignores")));
        windows.statusWindow.processInput("/SERVER 127.0.0.1 " + port);
        // the attempts count goes to 1 on connecting and back to 0 with the 001, whose handling then ends
        await("registered again", () -> Connection.isConnected() && Connection.reconnectAttempts == 0);
        handled(windows.statusWindow);
        assertEquals(set("*!*@127.0.0.1"), entries(serverList()));
        assertEquals(1, windows.ignores.size());
    }
}
