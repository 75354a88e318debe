/*
 * Checks that the configuration store's options and profiles survive a save and a fresh load,
 * using record stores held in memory. Before each test the statics are cleared and set back to
 * their defaults, and the stores start empty. Each test then changes statics, calls a save method,
 * resets the statics to their defaults and calls loadConfig again, so each assertion shows a value
 * read back from a store rather than one left in memory. The other tests write store records and
 * version headers by hand to reach the older and broken layouts.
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

public class ConfigStoreTest {
    @Before
    public void freshStores() {
        // A new in-memory manager on each call, so no store written by an earlier test is seen
        // here.
        Harness.memoryRecordStores();
        // Cleared first and then set back to the defaults, so no value a previous test assigned
        // survives into this one.
        ConfigStore.staticSuperCleaningRoutine();
        ConfigStore.staticClinitSuperClone();
    }

    // what was saved is what the next load reads
    @Test
    public void savedOptionsAreWhatTheNextLoadReads() {
        ConfigStore.loadConfig();
        // With empty stores the load leaves the built-in default host.
        assertEquals("irc.uzaomsk.ru", ConfigStore.serverHost);
        ConfigStore.hideJoinParts = true;
        ConfigStore.fontSize = 16;
        ConfigStore.quitFormat = "bye";
        ConfigStore.saveConfigFlags();
        ConfigStore.listenPort = 9090;
        ConfigStore.proxyUser = "web";
        ConfigStore.saveProxyConfig();
        ConfigStore.currentProfile = 3;
        ConfigStore.saveCurrentIndex();
        // Defaults come back here, so the asserts below can pass only if the saved values were
        // read from the stores.
        ConfigStore.staticClinitSuperClone();
        ConfigStore.loadConfig();
        assertTrue(ConfigStore.hideJoinParts);
        assertEquals(16, ConfigStore.fontSize);
        assertEquals("bye", ConfigStore.quitFormat);
        assertEquals(9090, ConfigStore.listenPort);
        assertEquals("web", ConfigStore.proxyUser);
        assertEquals(3, ConfigStore.currentProfile);
    }

    // an older header reads only the fields its layout has; the next save raises it to 10
    @Test
    public void anOlderLayoutKeepsTheDefaultsOfLaterFields() throws Exception {
        ConfigStore.loadConfig();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // autoConnect .. colorNicks, then useProxy; index 6 is hideJoinParts
        for (int i = 0; i < 11; i++) {
            out.writeBoolean(i == 6);
        }
        // pingInterval, timeoutSeconds, historySize
        out.writeInt(30);
        out.writeInt(40);
        out.writeInt(50);
        // charset, nickPrefix, actionFormat, messageFormat, quitFormat, timeFormat
        for (String text : new String[]{"UTF-8", "n", "a", "m", "q", "t"}) {
            out.writeUTF(text);
        }
        // scrollLock, then the reserve arrays
        for (int i = 0; i < 11; i++) {
            out.writeBoolean(false);
        }
        for (int i = 0; i < 5; i++) {
            out.writeInt(0);
        }
        for (int i = 0; i < 3; i++) {
            out.writeUTF("");
        }
        // Opened with create set to false: the load above must have left this store.
        RecordStore store = MultiME.openRecordStore("jmir-m.cfg", false, "j");
        byte[] data = bytes.toByteArray();
        // The options record is record 3; the bytes written above follow the version-1 layout
        // field by field.
        store.setRecord(3, data, 0, data.length);
        // Header version 1 for both stores makes the next load read only the fields that layout
        // has.
        Harness.writeHeader(store, "jmir-m.cfg#1:jmir-m.prof#1");
        store.closeRecordStore();
        ConfigStore.staticClinitSuperClone();
        ConfigStore.loadConfig();
        assertTrue(ConfigStore.hideJoinParts);
        assertFalse(ConfigStore.autoConnect);
        assertEquals(30, ConfigStore.pingInterval);
        assertEquals(50, ConfigStore.historySize);
        assertEquals("q", ConfigStore.quitFormat);
        assertFalse(ConfigStore.scrollLock);
        // Fields the version-1 layout lacks keep their defaults: logPrivate true, fontSize 8,
        // maxReconnects 5.
        assertTrue(ConfigStore.logPrivate);
        assertEquals(8, ConfigStore.fontSize);
        assertEquals(5, ConfigStore.maxReconnects);
        // Saving writes the current layout, and the reload reads the same values through it.
        ConfigStore.saveConfigFlags();
        ConfigStore.staticClinitSuperClone();
        ConfigStore.loadConfig();
        assertEquals(50, ConfigStore.historySize);
        assertEquals("q", ConfigStore.quitFormat);
        assertFalse(ConfigStore.scrollLock);
    }

    // a header that names no version starts again: stored options and profiles are dropped
    @Test
    public void aBrokenHeaderResetsBothStores() throws Exception {
        ConfigStore.loadConfig();
        ConfigStore.profileName = "home";
        ConfigStore.addProfile();
        // A stored 0 that must not survive: the reset below gives the default 8.
        ConfigStore.fontSize = 0;
        ConfigStore.saveConfigFlags();
        RecordStore store = MultiME.openRecordStore("jmir-m.cfg", false, "j");
        // "#x" names no version number, so both stores start again.
        Harness.writeHeader(store, "jmir-m.cfg#x:jmir-m.prof#1");
        store.closeRecordStore();
        ConfigStore.staticClinitSuperClone();
        ConfigStore.loadConfig();
        assertEquals(8, ConfigStore.fontSize);
        assertEquals(0, ConfigStore.listProfiles().length);
        // the level field needs the file API, which the emulator lacks
        assertEquals(0, ConfigStore.colorMode);
    }

    // profiles listed, added, saved, deleted with the index rewritten, loaded
    @Test
    public void profilesAreAddedSavedDeletedAndLoaded() {
        ConfigStore.loadConfig();
        for (String name : new String[]{"a", "b", "c", "d"}) {
            ConfigStore.profileName = name;
            ConfigStore.altNick = name + "nick";
            ConfigStore.channels = "#x%n%#" + name;
            ConfigStore.addProfile();
        }
        ConfigStore.profileName = "B";
        ConfigStore.serverPort = 7000;
        // Overwrites the second profile in place, so "b" becomes "B" and the order stays the same.
        ConfigStore.saveProfile(1);
        assertArrayEquals(new String[]{"a", "B", "c", "d"}, ConfigStore.listProfiles());
        ConfigStore.currentProfile = 2;
        // Deleting an entry before the current one shifts the current index down, from 2 to 1, so
        // it still points at "c".
        ConfigStore.deleteProfile(1);
        assertArrayEquals(new String[]{"a", "c", "d"}, ConfigStore.listProfiles());
        assertEquals(1, ConfigStore.currentProfile);
        ConfigStore.loadProfile(1);
        assertEquals("c", ConfigStore.profileName);
        assertEquals("cnick", ConfigStore.altNick);
        // "%n%" in the saved channels reads back as ";", so "#x%n%#c" becomes "#x;#c".
        assertEquals("#x;#c", ConfigStore.channels);
        // Index -1 loads no stored profile: the defaults come back, with the default host and an
        // empty altNick.
        ConfigStore.loadProfile(-1);
        assertEquals("irc.uzaomsk.ru", ConfigStore.serverHost);
        assertEquals("", ConfigStore.altNick);
    }

    // statics cleared, then set back so that a load works again
    @Test
    public void cleaningThenCloningLetsALoadWorkAgain() {
        ConfigStore.loadConfig();
        ConfigStore.fontSize = 12;
        ConfigStore.saveConfigFlags();
        // Clearing leaves the string fields null.
        ConfigStore.staticSuperCleaningRoutine();
        assertNull(ConfigStore.serverHost);
        assertNull(ConfigStore.quitFormat);
        // Setting back restores the defaults ("" and true) but not the saved 12, which only the
        // load below brings back.
        ConfigStore.staticClinitSuperClone();
        assertEquals("", ConfigStore.quitFormat);
        assertTrue(ConfigStore.scrollLock);
        ConfigStore.loadConfig();
        assertEquals(12, ConfigStore.fontSize);
        assertEquals("irc.uzaomsk.ru", ConfigStore.serverHost);
    }
}
