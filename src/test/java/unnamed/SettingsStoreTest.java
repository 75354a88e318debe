/*
 * Checks that the static options of SettingsStore survive a save and a fresh load, that a stored
 * layout with an older header version is read only up to its own fields, that an unreadable header
 * empties both stores, and that profiles are added, rewritten, deleted and loaded by index. All of
 * this state is static, so every test shares it and the before-hook resets it. Resetting the
 * statics to their defaults before a load is what proves a value came from storage and not from
 * memory.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import multime.MultiME;

import org.junit.Before;
import org.junit.Test;

public class SettingsStoreTest {
    @Before
    public void freshStores() {
        // Storage is replaced before the statics are reset, so the first loadSettings of each test
        // finds no records saved by an earlier test.
        Harness.memoryRecordStores();
        // Clearing comes before cloning. The last test shows that clearing leaves fields such as
        // serverHost null, and cloning puts back defaults such as an empty actionFormat, so each
        // test starts from default values.
        SettingsStore.staticSuperCleaningRoutine();
        SettingsStore.staticClinitSuperClone();
    }

    // what was saved is what the next load reads
    @Test
    public void savedOptionsAreWhatTheNextLoadReads() {
        SettingsStore.loadSettings();
        assertEquals("irc.uzaomsk.ru", SettingsStore.serverHost);
        SettingsStore.confirmExit = true;
        SettingsStore.historyLines = 16;
        SettingsStore.actionFormat = "bye";
        // Three separate saves cover three parts of the stored data: the options, the proxy
        // settings and the current profile index. One load reads all of them back.
        SettingsStore.saveSettings();
        SettingsStore.proxyPort = 9090;
        SettingsStore.proxyUser = "web";
        SettingsStore.saveProxySettings();
        SettingsStore.currentProfileIndex = 3;
        SettingsStore.saveCurrentIndex();
        // Resetting to defaults before the load means each assertion below holds only if the value
        // was read back from storage.
        SettingsStore.staticClinitSuperClone();
        SettingsStore.loadSettings();
        assertTrue(SettingsStore.confirmExit);
        assertEquals(16, SettingsStore.historyLines);
        assertEquals("bye", SettingsStore.actionFormat);
        assertEquals(9090, SettingsStore.proxyPort);
        assertEquals("web", SettingsStore.proxyUser);
        assertEquals(3, SettingsStore.currentProfileIndex);
    }

    // an older header reads only the fields its layout has; the next save raises it to 10
    @Test
    public void anOlderLayoutKeepsTheDefaultsOfLaterFields() throws Exception {
        // This load must come first, because the store is opened below with create set to false
        // and so must already exist.
        SettingsStore.loadSettings();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // notifySounds .. ignoreCtcp, then autoAway; index 6 is confirmExit
        for (int i = 0; i < 11; i++) {
            out.writeBoolean(i == 6);
        }
        // pingInterval, reconnectDelay, floodLimit
        out.writeInt(30);
        out.writeInt(40);
        out.writeInt(50);
        // charset, prefix, messageFormat, nickFormat, actionFormat, timeFormat
        for (String text : new String[]{"UTF-8", "n", "m", "k", "q", "t"}) {
            out.writeUTF(text);
        }
        // showTimestamps, then the reserve arrays
        for (int i = 0; i < 11; i++) {
            out.writeBoolean(false);
        }
        for (int i = 0; i < 5; i++) {
            out.writeInt(0);
        }
        for (int i = 0; i < 3; i++) {
            out.writeUTF("");
        }
        // MultiME puts the owner in front of the store name, so the owner "m" must match the owner
        // SettingsStore opens its store with; otherwise this write would reach a different store.
        RecordStore store = MultiME.openRecordStore("jmir-m.cfg", false, "m");
        byte[] data = bytes.toByteArray();
        // The record written here replaces record 3, where the options are expected. The header
        // written next marks both stores with version 1.
        store.setRecord(3, data, 0, data.length);
        Harness.writeHeader(store, "jmir-m.cfg#1:jmir-m.prof#1");
        store.closeRecordStore();
        SettingsStore.staticClinitSuperClone();
        SettingsStore.loadSettings();
        assertTrue(SettingsStore.confirmExit);
        assertFalse(SettingsStore.notifySounds);
        assertEquals(30, SettingsStore.pingInterval);
        assertEquals(50, SettingsStore.floodLimit);
        assertEquals("q", SettingsStore.actionFormat);
        assertFalse(SettingsStore.showTimestamps);
        // These fields come after the end of the older layout and so keep their defaults: true for
        // ignoreNotices, 8 history lines and 5 reconnects. None of them were written above.
        assertTrue(SettingsStore.ignoreNotices);
        assertEquals(8, SettingsStore.historyLines);
        assertEquals(5, SettingsStore.maxReconnects);
        // Saving and then loading again checks that the values read from the old layout are kept
        // when the options are rewritten.
        SettingsStore.saveSettings();
        SettingsStore.staticClinitSuperClone();
        SettingsStore.loadSettings();
        assertEquals(50, SettingsStore.floodLimit);
        assertEquals("q", SettingsStore.actionFormat);
        assertFalse(SettingsStore.showTimestamps);
    }

    // a header that names no version starts again: stored options and profiles are dropped
    @Test
    public void aBrokenHeaderResetsBothStores() throws Exception {
        SettingsStore.loadSettings();
        SettingsStore.profileName = "home";
        SettingsStore.appendProfile();
        // Zero differs from the default of 8, so the assert below shows that the stored options
        // were dropped and not read back.
        SettingsStore.historyLines = 0;
        SettingsStore.saveSettings();
        RecordStore store = MultiME.openRecordStore("jmir-m.cfg", false, "m");
        // The options version becomes "x", which is not a number, while the profile part stays
        // valid. Even so, both stores are expected to come back empty.
        Harness.writeHeader(store, "jmir-m.cfg#x:jmir-m.prof#1");
        store.closeRecordStore();
        SettingsStore.staticClinitSuperClone();
        SettingsStore.loadSettings();
        assertEquals(8, SettingsStore.historyLines);
        assertEquals(0, SettingsStore.loadProfileList().length);
        // the level field needs the file API, which the emulator lacks
        assertEquals(0, SettingsStore.scriptLevel);
    }

    // profiles listed, added, saved, deleted with the index rewritten, loaded
    @Test
    public void profilesAreAddedSavedDeletedAndLoaded() {
        SettingsStore.loadSettings();
        // The four profiles are appended in order, so they take indexes 0 to 3. Each channel list
        // uses "%n%" between channels.
        for (String name : new String[]{"a", "b", "c", "d"}) {
            SettingsStore.profileName = name;
            SettingsStore.userName = name + "user";
            SettingsStore.channelList = "#x%n%#" + name;
            SettingsStore.appendProfile();
        }
        SettingsStore.profileName = "B";
        SettingsStore.serverPort = 7000;
        // Overwrites index 1 in place: the list keeps its length and order, and "b" is renamed.
        SettingsStore.saveProfile(1);
        assertArrayEquals(new String[]{"a", "B", "c", "d"}, SettingsStore.loadProfileList());
        // The current index 2 lies past the deleted entry, so it moves down by one to 1 and still
        // points at "c".
        SettingsStore.currentProfileIndex = 2;
        SettingsStore.deleteProfile(1);
        assertArrayEquals(new String[]{"a", "c", "d"}, SettingsStore.loadProfileList());
        assertEquals(1, SettingsStore.currentProfileIndex);
        SettingsStore.loadProfile(1);
        assertEquals("c", SettingsStore.profileName);
        assertEquals("cuser", SettingsStore.userName);
        // The "%n%" separator stored between channels comes back as ";".
        assertEquals("#x;#c", SettingsStore.channelList);
        // Index -1 loads no stored profile. The fields take their defaults: the default server and
        // an empty user name.
        SettingsStore.loadProfile(-1);
        assertEquals("irc.uzaomsk.ru", SettingsStore.serverHost);
        assertEquals("", SettingsStore.userName);
    }

    // statics cleared, then set back so that a load works again
    @Test
    public void cleaningThenCloningLetsALoadWorkAgain() {
        SettingsStore.loadSettings();
        SettingsStore.historyLines = 12;
        SettingsStore.saveSettings();
        // Clearing nulls the string fields, which a load could not work with. Cloning puts the
        // defaults back without touching storage.
        SettingsStore.staticSuperCleaningRoutine();
        assertNull(SettingsStore.serverHost);
        assertNull(SettingsStore.actionFormat);
        SettingsStore.staticClinitSuperClone();
        assertEquals("", SettingsStore.actionFormat);
        assertTrue(SettingsStore.showTimestamps);
        // Reading back the stored 12 shows that storage survived the clear and the clone, and that
        // the load reads it.
        SettingsStore.loadSettings();
        assertEquals(12, SettingsStore.historyLines);
        assertEquals("irc.uzaomsk.ru", SettingsStore.serverHost);
    }
}
