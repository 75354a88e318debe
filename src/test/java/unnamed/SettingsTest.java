/*
 * Exercises Settings the same way: options, web options and the profile index are saved and
 * reloaded; an old header version is read field by field up to the end of its layout; a broken
 * header empties both the option and profile stores; and the profile list is edited by index. All
 * of this state is static and shared between tests, so each test resets storage and statics first.
 * Tests reset the statics again before each load, to show that values came from storage.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import multime.MultiME;

import org.junit.Before;
import org.junit.Test;

public class SettingsTest {
    @Before
    public void freshStores() {
        Harness.memoryRecordStores();
        // Cleaning nulls the statics and cloning then sets their defaults, so this order leaves
        // each test with default values.
        Settings.staticSuperCleaningRoutine();
        Settings.staticClinitSuperClone();
    }

    // job 17: what was saved is what the next load reads
    @Test
    public void savedOptionsAreWhatTheNextLoadReads() {
        Settings.load();
        assertEquals("irc.uzaomsk.ru", Settings.server);
        Settings.vibrateEnabled = true;
        Settings.fontSize = 16;
        Settings.quitMessage = "bye";
        Settings.saveOptions();
        Settings.webPort = 9090;
        Settings.webUser = "web";
        Settings.saveWebOptions();
        Settings.profileIndex = 3;
        Settings.saveCurrentIndex();
        // The reset to defaults makes the checks below fail unless all three saves reached
        // storage.
        Settings.staticClinitSuperClone();
        Settings.load();
        assertTrue(Settings.vibrateEnabled);
        assertEquals(16, Settings.fontSize);
        assertEquals("bye", Settings.quitMessage);
        assertEquals(9090, Settings.webPort);
        assertEquals("web", Settings.webUser);
        assertEquals(3, Settings.profileIndex);
    }

    // an older header reads only the fields its layout has; the next save raises it to 10
    @Test
    public void anOlderLayoutKeepsTheDefaultsOfLaterFields() throws Exception {
        // This load is needed before the raw write, because the record store is opened with create
        // set to false and must already exist.
        Settings.load();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int i = 0; i < 11; i++) {
            // Only index 1 is true, and the load reads it into showTimestamps. Every other flag,
            // autoConnect among them, is false.
            out.writeBoolean(i == 1);
        }
        out.writeInt(30);
        out.writeInt(40);
        out.writeInt(50);
        // The fifth string, "q", is the one read as quitMessage.
        for (String text : new String[]{"UTF-8", "n", "a", "m", "q", "t"}) {
            out.writeUTF(text);
        }
        for (int i = 0; i < 11; i++) {
            out.writeBoolean(false);
        }
        for (int i = 0; i < 5; i++) {
            out.writeInt(0);
        }
        for (int i = 0; i < 3; i++) {
            out.writeUTF("");
        }
        // MultiME makes the owner "z" part of the store name, so it has to match the owner that
        // Settings uses.
        RecordStore store = MultiME.openRecordStore("jmir-m.cfg", false, "z");
        byte[] data = bytes.toByteArray();
        store.setRecord(3, data, 0, data.length);
        Harness.writeHeader(store, "jmir-m.cfg#1:jmir-m.prof#1");
        store.closeRecordStore();
        Settings.staticClinitSuperClone();
        Settings.load();
        assertTrue(Settings.showTimestamps);
        assertFalse(Settings.autoConnect);
        assertEquals(30, Settings.pingIntervalSec);
        assertEquals(50, Settings.historyLimit);
        // A fontSize of 8 and maxRetries of 5 are defaults, because the version 1 layout ends
        // before these fields.
        assertEquals(8, Settings.fontSize);
        assertEquals(5, Settings.maxRetries);
        assertEquals("q", Settings.quitMessage);
        // Saving and reloading after reading the old layout keeps its values.
        Settings.saveOptions();
        Settings.staticClinitSuperClone();
        Settings.load();
        assertEquals(50, Settings.historyLimit);
        assertEquals("q", Settings.quitMessage);
    }

    // a header that names no version starts again: stored options and profiles are dropped
    @Test
    public void aBrokenHeaderResetsBothStores() throws Exception {
        Settings.load();
        Settings.profileName = "home";
        Settings.addProfile();
        // Storing 0 means the default 8 read back later can only show that the options were
        // dropped.
        Settings.fontSize = 0;
        Settings.saveOptions();
        RecordStore store = MultiME.openRecordStore("jmir-m.cfg", false, "z");
        // Only the options version is made unreadable, yet the profiles are expected to be gone
        // too.
        Harness.writeHeader(store, "jmir-m.cfg#x:jmir-m.prof#1");
        store.closeRecordStore();
        Settings.staticClinitSuperClone();
        Settings.load();
        assertEquals(8, Settings.fontSize);
        assertEquals(0, Settings.loadProfileNames().length);
        // the level field needs the file API, which the emulator lacks
        assertEquals(0, Settings.logLevel);
    }

    // job 18: profiles listed, added, saved, deleted with the index rewritten, loaded
    @Test
    public void profilesAreAddedSavedDeletedAndLoaded() {
        Settings.load();
        // Appended in order, the names sit at indexes 0 to 3.
        for (String name : new String[]{"a", "b", "c", "d"}) {
            Settings.profileName = name;
            Settings.nick = name + "nick";
            Settings.channels = "#x%n%#" + name;
            Settings.addProfile();
        }
        Settings.profileName = "B";
        Settings.port = 7000;
        Settings.saveProfile(1);
        assertArrayEquals(new String[]{"a", "B", "c", "d"}, Settings.loadProfileNames());
        Settings.profileIndex = 2;
        // Deleting an entry before the current index shifts that index down, here from 2 to 1.
        Settings.deleteProfile(1);
        assertArrayEquals(new String[]{"a", "c", "d"}, Settings.loadProfileNames());
        assertEquals(1, Settings.profileIndex);
        Settings.loadProfile(1);
        assertEquals("cnick", Settings.nick);
        // Channels stored with "%n%" between them read back joined by ";".
        assertEquals("#x;#c", Settings.channels);
        // A negative index gives defaults rather than a stored profile.
        Settings.loadProfile(-1);
        assertEquals("irc.uzaomsk.ru", Settings.server);
        assertEquals("", Settings.nick);
    }

    // job 21: statics cleared, then set back so that a load works again
    @Test
    public void cleaningThenCloningLetsALoadWorkAgain() {
        Settings.load();
        Settings.fontSize = 12;
        Settings.saveOptions();
        Settings.staticSuperCleaningRoutine();
        assertEquals(null, Settings.server);
        assertEquals(null, Settings.perform);
        Settings.staticClinitSuperClone();
        assertEquals("", Settings.perform);
        // headerOnTop is true straight after cloning, with no load in between, so cloning sets the
        // defaults by itself.
        assertTrue(Settings.headerOnTop);
        Settings.load();
        assertEquals(12, Settings.fontSize);
        assertEquals("irc.uzaomsk.ru", Settings.server);
    }
}
