package unnamed;

import static org.junit.Assert.*;
import static unnamed.ChatTest.on;
import static unnamed.Harness.*;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import unnamed.Harness.Peer;

import org.junit.BeforeClass;
import org.junit.Test;

public class ChannelTest {
    private static Peer peer;

    @BeforeClass
    public static void start() throws Exception {
        startRegistered("boss");
        peer = new Peer("peer");
    }

    // the client joins first, so it is the channel's op; then the peer joins
    private static ChatWindow join(String name, Peer guest) throws Exception {
        windows.statusWindow.processInput("/j " + name);
        await(name, () -> windows.findChannel(name) != null && windows.findChannel(name).hasName("boss"));
        ChatWindow window = windows.findChannel(name);
        if (guest != null) {
            // a kicked guest: its KICK is handled before it comes back
            await("no " + guest.nick, () -> !window.hasName(guest.nick));
            guest.send("JOIN " + name);
            await(guest.nick, () -> window.hasName(guest.nick));
        }
        return window;
    }

    private static String suffix(ChatWindow window) {
        return (String) field(window, "nameSuffix");
    }

    // the names list, then the menu of its entry (" nick", "@nick", "+nick")
    private static void nickMenu(ChatWindow window, String entry) throws Exception {
        press(window, "Names");
        on(window, "namesList");
        select(entry);
        assertEquals(entry.substring(1), on(window, "nickMenu").getTitle());
    }

    // an item of the nick's op menu, then the list it opens
    private static void nickOpMenu(ChatWindow window, String entry, String item, String list) throws Exception {
        nickMenu(window, entry);
        select(lang("OPCMDS"));
        on(window, "opMenu");
        select(lang(item));
        if (list != null) {
            on(window, list);
        }
    }

    private static void opMenu(ChatWindow window, String item) throws Exception {
        press(window, "OPCMDS");
        on(window, "opMenu");
        select(lang(item));
    }

    // opens the bans or excepts list: the first opening fetches it, a later one shows the list kept
    private static void openList(ChatWindow room, String item) throws Exception {
        opMenu(room, item);
        on(room, item.equals("BansList") ? "bansList" : "exceptsList");
    }

    // a ban of the list, then an item of its menu
    private static void banMenu(ChatWindow room, String mask, String item) throws Exception {
        openList(room, "BansList");
        select(mask);
        on(room, "banMenu");
        select(lang(item));
    }

    private static void enter(ChatWindow window, String text) throws Exception {
        TextBox box = on(window, "inputBox");
        box.setString(text);
        press(box, "Ok");
    }

    // job 4: the names are shown on join; joins, nick changes, topic and parts keep the window in step
    @Test
    public void joinsNicksTopicAndPartsKeepTheChannelInStep() throws Exception {
        ChatWindow room = join("#room", null);
        assertShows(room, Connection.lang.get("NamesChan", "@boss"));
        join("#room", peer);
        await("the count", () -> " [2]".equals(suffix(room)));
        assertShows(room, Connection.lang.get("Join", "#room").replace("%nick%", "peer"));
        room.processInput("/MODE #room -t");
        peer.expect("MODE #room :-t");
        peer.send("TOPIC #room :peer's topic");
        await("the topic", () -> "peer's topic".equals(room.topic));
        peer.send("NICK guest");
        await("the new nick", () -> room.hasName("guest") && !room.hasName("peer"));
        peer.send("PART #room :later");
        await("the part", () -> !room.hasName("guest") && " [1]".equals(suffix(room)));
        peer.send("NICK peer");
    }

    // MODE lines with parameters keep the modes, flags and prefixes in step, and 353 is read back;
    // a kick of oneself keeps the window with empty lists, the own PART closes it; a QUIT leaves every channel
    @Test
    public void modesKicksAndQuitsKeepTheListsInStep() throws Exception {
        Peer guest = new Peer("guest2");
        ChatWindow room = join("#modes", guest);
        await("324", () -> "nt".equals(room.channelFlags));
        room.processInput("/MODE #modes +ml-t 5");
        await("+ml-t", () -> "l 5".equals(room.channelModes) && "nm".equals(room.channelFlags));
        room.processInput("/MODE #modes -l+k key");
        await("-l+k", () -> "k key".equals(room.channelModes));
        room.processInput("/MODE #modes +ov-o guest2 guest2 guest2");
        assertShows(room, "+ov-o guest2 guest2 guest2");
        nickMenu(room, "+guest2");
        press(current(), "Close");
        room.processInput("/NAMES #modes");
        assertShows(room, Connection.lang.get("NamesChan", "@boss, +guest2"));

        guest.send("JOIN #theirs");
        guest.expect("366");
        ChatWindow theirs = join("#theirs", null);
        guest.send("KICK #theirs boss :out");
        await("the kick", () -> !theirs.hasName("boss") && !theirs.hasName("guest2"));
        assertEquals(theirs, windows.findChannel("#theirs"));
        assertTrue(paint(theirs).toString().contains("#theirs [0]"));
        join("#theirs", null);
        guest.send("QUIT :gone");
        await("the quit", () -> !theirs.hasName("guest2") && !room.hasName("guest2"));
        press(theirs, "Close");
        await("the window closed", () -> windows.findChannel("#theirs") == null);
    }

    // job 5: the nick menu's addressed message, op, quick kick, kick with reason and kick+ban by mask
    @Test
    public void nickMenuAddressesOpsKicksAndBans() throws Exception {
        ChatWindow room = join("#nicks", peer);
        nickMenu(room, " peer");
        select(lang("Addressed"));
        enter(room, ((TextBox) on(room, "inputBox")).getString() + "hi");
        peer.expect("PRIVMSG #nicks :\u0002\u00038,2peer\u0003\u0002, hi");
        nickOpMenu(room, " peer", "OP/DEOP", "userModeList");
        select(lang("+o"));
        peer.expect("MODE #nicks +o :peer");
        assertShows(room, "+o peer");
        nickOpMenu(room, "@peer", "QuickKick", null);
        peer.expect("KICK #nicks peer :" + lang("QuickKickReason"));
        join("#nicks", peer);
        nickOpMenu(room, " peer", "Kick", "inputBox");
        enter(room, "bye");
        peer.expect("KICK #nicks peer :bye");
        join("#nicks", peer);
        nickOpMenu(room, " peer", "Kick/Ban", "banMaskList");
        select("*!*@host");
        enter(room, "out");
        peer.expect("MODE #nicks +b :*!*@127.0.0.1");
        peer.expect("KICK #nicks peer :out");
    }

    // the names list pages by 20; the nick's modes list gives every prefix mode of the server; the 302 reply
    // makes the mask of each ban kind
    @Test
    public void namesPageByTwentyWithEveryModeAndBanKind() throws Exception {
        ChatWindow crowd = join("#crowd", null);
        // 20 more names; a peer waits about a second for its registration, so they connect side by side
        Peer n10 = new Peer("n10");
        for (int i = 11; i < 30; i++) {
            String nick = "n" + i;
            new Thread(() -> {
                try {
                    new Peer(nick).send("JOIN #crowd");
                } catch (Exception e) {
                    // the count below stays short
                }
            }).start();
        }
        join("#crowd", n10);
        await("21 names", () -> " [21]".equals(suffix(crowd)));
        String[] modes = {"+o", "-o", "+v", "-v"};
        for (int i = 0; i < modes.length; i++) {
            nickOpMenu(crowd, i == 1 ? "@n10" : i == 3 ? "+n10" : " n10", "OP/DEOP", "userModeList");
            select(lang(modes[i]));
            n10.expect("MODE #crowd " + modes[i] + " :n10");
            assertShows(crowd, modes[i] + " n10");
        }
        String[] masks = {"*!*@127.0.0.1", "n10!*@*", "*!n10@*", "*!n10@*.0.0.1", "*!*@*.0.0.1"};
        for (int kind = 1; kind <= masks.length; kind++) {
            nickOpMenu(crowd, " n10", "Ban", "banMaskList");
            select(kind);
            n10.expect("MODE #crowd +b :" + masks[kind - 1]);
        }
        crowd.processInput("/NAMES #crowd");
        assertShows(crowd, Connection.lang.get("NamesLargeChan", "21"));
        press(crowd, "Names");
        List list = on(crowd, "namesList");
        assertEquals(lang("Next"), list.getString(0));
        assertEquals(21, list.size());
        select(0);
        await("the second page", () -> current() == field(crowd, "namesList") && current() != list);
        assertEquals(lang("Prev"), ((List) current()).getString(0));
        assertEquals(2, ((List) current()).size());
        select(" n29");
        assertEquals("n29", on(crowd, "nickMenu").getTitle());
    }

    // job 6: the op menu's topic box, modes form and bans list (fetch, info, edit, delete, add)
    @Test
    public void opMenuSetsTopicModesAndBans() throws Exception {
        ChatWindow room = join("#ops", peer);
        opMenu(room, "Topic");
        enter(room, "the %b%topic");
        peer.expect("TOPIC #ops :the \u0002topic");
        await("the topic", () -> "the \u0002topic".equals(room.topic));
        // Ok on the box as it was filled sends nothing
        opMenu(room, "Topic");
        int sent = Connection.bytesSent();
        enter(room, "the %b%topic");
        assertEquals(sent, Connection.bytesSent());
        opMenu(room, "Modes");
        Form form = on(room, "form");
        ((ChoiceGroup) form.get(1)).setSelectedIndex(0, true);
        ((TextField) form.get(2)).setString("sekrit");
        ((ChoiceGroup) form.get(5)).setSelectedIndex(ServerInfo.flagModeLetters.indexOf('m'), true);
        press(form, "Apply");
        peer.expect("MODE #ops +km :sekrit");
        await("the modes", () -> "k sekrit".equals(room.channelModes) && room.channelFlags.indexOf('m') >= 0);

        room.processInput("/MODE #ops +b *!*@one");
        peer.expect("*!*@one");
        banMenu(room, "*!*@one", "Info");
        assertShows(room, Connection.lang.get("BanInfo", "").split(" ")[0]);
        banMenu(room, "*!*@one", "Edit");
        enter(room, "*!*@two");
        peer.expect("MODE #ops -b+b *!*@one :*!*@two");
        assertShows(room, "-b+b *!*@one *!*@two");
        openList(room, "BansList");
        assertEquals(1, ((List) current()).size());
        press(current(), "Add");
        enter(room, "*!*@three");
        peer.expect("MODE #ops +b :*!*@three");
        await("the added ban", () -> room.bans.size() == 2);
        banMenu(room, "*!*@two", "Del");
        peer.expect("MODE #ops -b :*!*@two");
        await("the deleted ban", () -> room.bans.size() == 1 && room.bans.elementAt(0).toString().startsWith("*!*@three "));
    }

    // the excepts list pages by 20 and, once fetched, MODE lines keep it in step; the modes form removes a
    // mode with its parameter
    @Test
    public void exceptsPageByTwentyAndTheFormRemovesModes() throws Exception {
        ChatWindow room = join("#ex", null);
        StringBuffer masks = new StringBuffer();
        for (int i = 0; i < 20; i++) {
            masks.append(" *!*@a").append(i);
        }
        room.processInput("/MODE #ex +eeeeeeeeeeeeeeeeeeee" + masks);
        room.processInput("/MODE #ex +ekl *!*@a20 key 9");
        openList(room, "ExceptsList");
        List list = (List) current();
        assertEquals(lang("Next"), list.getString(0));
        assertEquals(21, list.size());
        select(0);
        await("the second page", () -> current() == field(room, "exceptsList") && current() != list);
        assertEquals(lang("Prev"), ((List) current()).getString(0));
        assertEquals("*!*@a9", ((List) current()).getString(1));
        select("*!*@a9");
        on(room, "exceptMenu");
        select(lang("Del"));
        await("the except deleted", () -> room.excepts.size() == 20);
        assertFalse(room.excepts.toString().contains("*!*@a9 "));

        await("+kl", () -> "kl key 9".equals(room.channelModes));
        opMenu(room, "Modes");
        Form form = on(room, "form");
        assertEquals("key", ((TextField) form.get(2)).getString());
        assertTrue(((ChoiceGroup) form.get(3)).isSelected(0));
        ((ChoiceGroup) form.get(1)).setSelectedIndex(0, false);
        press(form, "Apply");
        await("-k", () -> "l 9".equals(room.channelModes));
    }
}
