package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Harness.*;

import java.util.Arrays;

import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

// jobs 8, 9 and 10: slaps, favourites and the user commands menus
public class ListsTest {
    private static Harness.Peer bob;
    private static ChatWindow channel;
    private static ChatWindow query;

    @BeforeClass
    public static void start() throws Exception {
        Harness.startRegistered("ann");
        bob = new Harness.Peer("bob");
        bob.send("JOIN #c");
        bob.expect("366");
        windows.statusWindow.processInput("/j #c");
        bob.send("PRIVMSG ann :hi");
        await("#c and the query", () -> windows.findChannel("#c").hasName("bob")
                && windows.getQuery("bob", false) != null);
        channel = windows.findChannel("#c");
        query = windows.getQuery("bob", false);
    }


    private static java.util.List<String> entries(List list) {
        String[] entries = new String[list.size()];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = list.getString(i);
        }
        return Arrays.asList(entries);
    }

    // waits for the list with these entries on the screen
    private static List menu(String... entries) {
        settle();
        await("the list " + Arrays.asList(entries), () -> entries((List) current()).equals(Arrays.asList(entries)));
        return (List) current();
    }

    // types the text into the box with this title and presses Ok; gives what the box held
    private static String type(String title, String text) throws Exception {
        TextBox box = screen(TextBox.class, title);
        String before = box.getString();
        box.setString(text);
        press(box, "Ok");
        return before;
    }

    private static void nickMenu() throws Exception {
        channel.show();
        press(channel, "Names");
        screen(List.class, lang("Names"));
        select("@bob");
        screen(List.class, "bob");
    }

    // job 8: a query's slaps are added, edited, sent as /ME and deleted; the nick menu's list sends them to the
    // channel, and its Prev entry is neither edited nor deleted
    @Test
    public void slapsAreEditedSentAsActionsAndDeleted() throws Exception {
        query.show();
        press(query, "Slaps");
        List slaps = menu();
        press(slaps, "Add");
        type(lang("Add"), "slaps %nick% with a trout");
        menu("slaps %nick% with a trout").setSelectedIndex(0, true);
        press(slaps, "Edit");
        assertEquals("slaps %nick% with a trout", type(lang("Edit"), "slaps %nick% with a %b%big%b% trout in %chan%"));
        select(menu("slaps %nick% with a %b%big%b% trout in %chan%").getString(0));
        bob.expect("PRIVMSG bob :\u0001ACTION slaps bob with a \u0002big\u0002 trout in bob\u0001");

        nickMenu();
        select(lang("Slaps"));
        slaps = screen(List.class, Connection.lang.get("SlapsList", "bob"));
        press(slaps, "Edit");
        press(slaps, "Del");
        select(menu(lang("Prev"), "slaps %nick% with a %b%big%b% trout in %chan%").getString(1));
        bob.expect("PRIVMSG #c :\u0001ACTION slaps bob with a \u0002big\u0002 trout in #c\u0001");

        query.show();
        press(query, "Slaps");
        slaps = menu("slaps %nick% with a %b%big%b% trout in %chan%");
        press(slaps, "Del");
        assertEquals(0, slaps.size());
        assertTrue(windows.slaps.isEmpty());
        press(slaps, "Close");
    }

    // job 9: favourites are added, edited, sent from the list, inserted into the open box and deleted; kept between runs
    @Test
    public void favouritesAreSentOrInsertedAndKept() throws Exception {
        channel.show();
        press(channel, "Favourites");
        List favourites = screen(List.class, lang("Favourites"));
        press(favourites, "Add");
        type(lang("Add"), "hello %b%all");
        menu("hello %b%all").setSelectedIndex(0, true);
        press(favourites, "Edit");
        assertEquals("hello %b%all", type(lang("Edit"), "hello %u%all"));
        assertEquals(Arrays.asList("hello %u%all"), new WindowManager(Harness.midlet).favourites);
        select(menu("hello %u%all").getString(0));
        bob.expect("PRIVMSG #c :hello \u001fall");

        press(channel, "Message");
        TextBox box = screen(TextBox.class, Connection.lang.get("WriteMSG", "#c"));
        box.setString("ann: ");
        press(box, "Favourites");
        assertFalse(hasCommand(screen(List.class, lang("Favourites")), "Add"));
        select(0);
        screen(TextBox.class, box.getTitle());
        assertEquals("ann: hello %u%all", box.getString());
        press(box, "Ok");
        bob.expect("PRIVMSG #c :ann: hello \u001fall");

        press(channel, "Favourites");
        favourites = screen(List.class, lang("Favourites"));
        press(favourites, "Del");
        assertEquals(0, favourites.size());
        assertTrue(windows.favourites.isEmpty());
        press(favourites, "Close");
    }

    // job 10: the nick menu's commands: a submenu and an item in it whose script fills %nick%, %chan%, %me% and a
    // %text% prompt; kept between runs, apart from the channel's own menu
    @Test
    public void aNickMenuItemRunsItsScript() throws Exception {
        String script = "me pokes %nick% in %chan% | msg %nick% %text(Say,hi)% from %me%";
        nickMenu();
        select(lang("Commands"));
        press(menu(), "SubMenu");
        type(lang("Add"), "Fun");
        select(menu("Fun").getString(0));
        press(menu(lang("Prev")), "Add");
        type(lang("Add"), "poke:" + script);
        select(menu(lang("Prev"), "poke").getString(1));
        assertEquals("hi", type("Say", "hey"));
        bob.expect("PRIVMSG #c :\u0001ACTION pokes bob in #c\u0001");
        assertTrue(bob.expect("PRIVMSG bob :").endsWith("hey from ann"));
        assertEquals(Arrays.asList("Fun", ".poke:" + script), new WindowManager(Harness.midlet).nickCommands);

        press(channel, "Commands");
        press(menu(), "Close");
    }

    // an item needs "title:", a submenu no ':'; a cancelled prompt runs nothing and the menu opens at its top again;
    // an item, then its emptied submenu, are deleted
    @Test
    public void theStatusMenuRefusesBadEntriesAndDeletes() throws Exception {
        ChatWindow status = windows.statusWindow;
        status.show();
        press(status, "Commands");
        List menu = menu();
        press(menu, "Add");
        type(lang("Add"), "no colon");
        press(menu, "SubMenu");
        type(lang("Add"), "Sub:x");
        press(menu, "SubMenu");
        type(lang("Add"), "Tools");
        select(menu("Tools").getString(0));
        press(menu(lang("Prev")), "Add");
        type(lang("Add"), "say:msg bob %text(Say,hi)%");
        select(menu(lang("Prev"), "say").getString(1));
        press(screen(TextBox.class, "Say"), "Cancel");
        await("the status window", () -> current() == status);
        press(status, "Commands");
        select(menu("Tools").getString(0));
        select(menu(lang("Prev"), "say").getString(1));
        type("Say", "yo");
        assertTrue(bob.expect("PRIVMSG bob :").endsWith("yo"));

        // an add goes past the last submenu's items; an edit changes the chosen entry; a submenu with items stays
        press(status, "Commands");
        press(menu("Tools"), "Add");
        type(lang("Add"), "bye:quit");
        List top = menu("Tools", "bye");
        top.setSelectedIndex(1, true);
        press(top, "Edit");
        assertEquals("bye:quit", type(lang("Edit"), "bye:part"));
        assertEquals(Arrays.asList("Tools", ".say:msg bob %text(Say,hi)%", "bye:part"), windows.statusCommands);
        top = menu("Tools", "bye");
        top.setSelectedIndex(0, true);
        press(top, "Del");
        assertEquals(Arrays.asList("Tools", ".say:msg bob %text(Say,hi)%", "bye:part"), windows.statusCommands);
        top.setSelectedIndex(1, true);
        press(top, "Del");
        assertEquals(Arrays.asList("Tools", ".say:msg bob %text(Say,hi)%"), windows.statusCommands);

        // back from a submenu just emptied, the last entry of the menu: its parent's list
        press(status, "Commands");
        select(menu("Tools").getString(0));
        press(menu(lang("Prev"), "say"), "SubMenu");
        type(lang("Add"), "Deep");
        select(menu(lang("Prev"), "say", "Deep").getString(2));
        press(menu(lang("Prev")), "Add");
        type(lang("Add"), "d1:x");
        menu = menu(lang("Prev"), "d1");
        menu.setSelectedIndex(1, true);
        press(menu, "Del");
        select(menu(lang("Prev")).getString(0));
        menu = menu(lang("Prev"), "say", "Deep");
        assertEquals("Tools", menu.getTitle());
        menu.setSelectedIndex(2, true);
        press(menu, "Del");
        menu = menu(lang("Prev"), "say");
        menu.setSelectedIndex(1, true);
        press(menu, "Del");
        select(menu(lang("Prev")).getString(0));
        press(menu("Tools"), "Del");
        menu();
        assertTrue(windows.statusCommands.isEmpty());
    }
}
