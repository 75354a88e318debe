/*
 * Keeps the client's settings in static fields and stores them in two record stores. Record 1 of
 * the configuration store holds a version header, record 2 the selected profile index, record 3
 * the general options and record 4 the web options. Record 1 of the profile store lists each
 * profile's name with the id of the record holding its details. load reads the header and then
 * reads records 2 to 4 field by field, or, if a version is missing, wipes both stores and rebuilds
 * them from the current values; after that it loads the profile list and the selected profile.
 * Each save method writes its fields in the same order load reads them, and recordIds, filled by
 * loadProfileNames and rebuilt by updateProfileIndex, is how loadProfile, saveProfile and
 * deleteProfile find a profile's record.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import multime.MultiME;

public final class Settings {
    /**
     * Fields of the selected profile. The stored order is name, nick, altNick, server, port,
     * channels, username, realName, password, which differs from the declaration order.
     */
    public static String profileName;
    public static String nick;
    public static String altNick;
    public static String server;
    public static int port;
    public static String username;
    public static String realName;
    public static String channels;
    public static String password;
    /**
     * Profile-store record id for each entry of the profile index, in list order, so a profile's
     * list position maps to the record that holds its details.
     */
    private static int[] recordIds;
    /**
     * Position of the selected profile in the list, or -1 for none, in which case loadProfile
     * fills in built-in connection defaults; stored as the only int in config record 2.
     */
    static int profileIndex;
    /**
     * General options kept in config record 3. Their stored order is the order of the writes in
     * saveOptions, not this declaration order; for example ignoreServerNotices comes before
     * reconnectOnKick, and sendTypingNotices comes after the strings.
     */
    public static boolean autoConnect;
    public static boolean showTimestamps;
    public static boolean logMessages;
    public static boolean notifyHighlights;
    public static boolean beepOnMention;
    public static boolean showJoinPart;
    public static boolean showMotd;
    public static boolean reconnectOnKick;
    public static boolean ignoreServerNotices;
    public static boolean useSsl;
    public static boolean sendTypingNotices;
    public static boolean showServerTime;
    public static boolean compactMode;
    public static boolean confirmQuit;
    public static boolean hideAvatars;
    public static boolean autoAway;
    public static boolean autoRejoin;
    public static boolean logToFile;
    public static boolean logRotate;
    public static boolean logCompress;
    public static boolean showNickList;
    public static boolean highlightOwnNick;
    public static boolean soundEnabled;
    public static boolean vibrateEnabled;
    /**
     * Int options, stored after the flags. In load, reconnectDelayMs is read only from version 5,
     * maxRetries from 8, startTab from 7, fontSize from 3 and logLevel from 10.
     */
    public static int reconnectDelayMs;
    public static int pingIntervalSec;
    public static int timeoutSec;
    public static int maxRetries;
    public static int historyLimit;
    public static int startTab;
    public static int fontSize;
    public static int logLevel;
    /**
     * String options, written with writeUTF, so each encoded value must fit in 65535 bytes and
     * must not be null, or the save that writes it throws and is only printed.
     */
    public static String charset;
    public static String nickFormat;
    public static String highlightWords;
    public static String addressFormat;
    public static String timeFormat;
    public static String quitMessage;
    /**
     * Web options, kept apart in config record 4; the stored order puts webPassword before webPort
     * and webUser.
     */
    public static boolean webEnabled;
    public static String webUser;
    public static String webPassword;
    public static int webPort;
    public static String webAllowHosts;
    public static int webMaxConnections;
    /**
     * Display and input options that the stored layout does not hold.
     */
    public static boolean headerOnTop;
    public static boolean fullScreen;
    public static int backgroundColor;
    public static int urlHighlight;
    public static String perform;
    public static boolean showColors;
    public static boolean allowFormatting;
    /**
     * Layout versions parsed from the config header; 0 means the header or its version was missing
     * or unreadable, which makes load rebuild both stores.
     */
    private static int cfgVersion;
    private static int profVersion;
    /**
     * Unnamed per-profile slots written after the password: three flags, two ints and two strings.
     * The loop bounds in loadProfile and saveProfile must match these lengths.
     */
    private static boolean[] profileFlags;
    private static int[] profileInts;
    private static String[] profileStrings;
    /**
     * Unnamed option slots appended to config record 3 after sendTypingNotices: ten flags, five
     * ints and three strings, with the loop bounds in load and saveOptions matching these lengths.
     */
    private static int[] extraInts;
    private static boolean[] extraFlags;
    private static String[] extraStrings;

    public Settings() {
    }

    static {
        MultiME.classLoaded("z");

        // Defaults that stand whenever a stored field is absent: load assigns only the fields
        // present in the stored version, so with an older layout the rest keep these values.
        profileIndex = -1;
        autoConnect = true;
        showTimestamps = true;
        logMessages = true;
        notifyHighlights = true;
        beepOnMention = true;
        showJoinPart = true;
        showMotd = false;
        reconnectOnKick = true;
        ignoreServerNotices = true;
        useSsl = false;
        sendTypingNotices = true;
        showServerTime = true;
        compactMode = false;
        confirmQuit = true;
        hideAvatars = false;
        autoAway = true;
        autoRejoin = false;
        logToFile = true;
        logRotate = true;
        logCompress = true;
        showNickList = true;
        highlightOwnNick = false;
        soundEnabled = false;
        vibrateEnabled = false;
        reconnectDelayMs = 1000;
        pingIntervalSec = 60;
        timeoutSec = 60;
        maxRetries = 5;
        historyLimit = 100;
        startTab = 0;
        fontSize = 8;
        logLevel = 1;
        charset = "Windows-1251";
        nickFormat = "";
        highlightWords = "%me%";
        addressFormat = "%b%%c%8,2%nick%%c%%b%, ";
        timeFormat = "[h:m:s]";
        quitMessage = "";
        webEnabled = false;
        webUser = "";
        webPassword = "";
        webPort = 8080;
        webAllowHosts = "";
        webMaxConnections = 10;
        headerOnTop = true;
        fullScreen = false;
        backgroundColor = Connection.defaultBackground;
        urlHighlight = 1;
        perform = "";
        showColors = true;
        allowFormatting = true;
        profileFlags = new boolean[]{false, false, false};
        profileInts = new int[]{0, 0};
        profileStrings = new String[]{"", ""};
        extraInts = new int[]{0, 0, 0, 0, 0};
        extraFlags = new boolean[]{false, false, false, false, false, false, false, false, false, false};
        extraStrings = new String[]{"", "", ""};
    }

    /**
     * Fills the static fields from storage and then loads the profile list and the selected
     * profile. Any exception while reading the configuration is printed, and the fields keep
     * whatever had been read up to that point.
     */
    public static void load() {
        try {
            String header = "";
            // Opened with create set to true, so on a first run the store is empty, getRecord(1)
            // throws, and the header stays empty, which leads to the rebuild branch.
            RecordStore recordStore = MultiME.openRecordStore("jmir-m.cfg", true, "z");

            try {
                byte[] record = recordStore.getRecord(1);
                header = (new DataInputStream(new ByteArrayInputStream(record))).readUTF();
            } catch (Exception ignored) {
                // a missing header record is treated as an empty header
            }

            // Example: for a header of the form tag#10:tag#1 the config tag is found at 0 and the
            // ':' comes after it, so the text between the first '#' and the ':' gives 10. With no
            // tag, or with the ':' not after it, the version is 0.
            cfgVersion = header.indexOf("jmir-m.cfg#");
            if (cfgVersion < 0 || header.indexOf(':') <= cfgVersion) {
                cfgVersion = 0;
            } else {
                // The version is the text between the first '#' and the ':'.
                cfgVersion = Util.parseInt(header.substring(header.indexOf('#') + 1, header.indexOf(':')));
            }

            if (cfgVersion > 0) {
                // The profile version is looked for only after the ':'. In the example this is the
                // part ending in #1, and the digits after its first '#' give 1.
                String profHeader = header.substring(header.indexOf(':') + 1);
                profVersion = profHeader.indexOf("jmir-m.prof#");
                if (profVersion < 0) {
                    profVersion = 0;
                } else {
                    profVersion = Util.parseInt(profHeader.substring(profHeader.indexOf('#') + 1));
                }
            }

            // Records 2 to 4 are read only when both versions are non-zero. Each version check
            // below skips a field that older layouts did not write, which keeps every later read
            // aligned with the bytes that were stored.
            if (cfgVersion != 0 && profVersion != 0) {
                DataInputStream optStream = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(2)));
                // Record 2 holds only the selected profile index.
                profileIndex = optStream.readInt();
                optStream = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(3)));
                autoConnect = optStream.readBoolean();
                showTimestamps = optStream.readBoolean();
                logMessages = optStream.readBoolean();
                notifyHighlights = optStream.readBoolean();
                beepOnMention = optStream.readBoolean();
                showJoinPart = optStream.readBoolean();
                showMotd = optStream.readBoolean();
                ignoreServerNotices = optStream.readBoolean();
                reconnectOnKick = optStream.readBoolean();
                useSsl = optStream.readBoolean();
                // fields added in later format versions are only present when the stored version has them
                if (cfgVersion >= 2) {
                    showServerTime = optStream.readBoolean();
                    compactMode = optStream.readBoolean();
                }

                if (cfgVersion >= 4) {
                    confirmQuit = optStream.readBoolean();
                }

                if (cfgVersion >= 7) {
                    hideAvatars = optStream.readBoolean();
                }

                if (cfgVersion >= 9) {
                    autoAway = optStream.readBoolean();
                }

                // autoRejoin has no version check, so every layout has it, right after the version
                // 9 flag.
                autoRejoin = optStream.readBoolean();
                if (cfgVersion >= 5) {
                    logToFile = optStream.readBoolean();
                    logRotate = optStream.readBoolean();
                    if (cfgVersion >= 6) {
                        // logCompress is read only from version 6, and only inside the version 5
                        // block.
                        logCompress = optStream.readBoolean();
                    }

                    showNickList = optStream.readBoolean();
                    highlightOwnNick = optStream.readBoolean();
                    soundEnabled = optStream.readBoolean();
                    vibrateEnabled = optStream.readBoolean();
                    // Layouts older than version 5 leave reconnectDelayMs at its default of 1000.
                    reconnectDelayMs = optStream.readInt();
                }

                pingIntervalSec = optStream.readInt();
                timeoutSec = optStream.readInt();
                if (cfgVersion >= 8) {
                    maxRetries = optStream.readInt();
                }

                historyLimit = optStream.readInt();
                if (cfgVersion >= 7) {
                    startTab = optStream.readInt();
                }

                if (cfgVersion >= 3) {
                    fontSize = optStream.readInt();
                }

                if (cfgVersion >= 10) {
                    logLevel = optStream.readInt();
                }

                // When Util.isSupported returns false, logLevel is set to 0 whatever was stored;
                // saveOptions applies the same rule before writing.
                if (!Util.isSupported()) {
                    logLevel = 0;
                }

                // In the stored order quitMessage comes before timeFormat, unlike the declaration
                // order.
                charset = optStream.readUTF();
                nickFormat = optStream.readUTF();
                highlightWords = optStream.readUTF();
                addressFormat = optStream.readUTF();
                quitMessage = optStream.readUTF();
                timeFormat = optStream.readUTF();
                sendTypingNotices = optStream.readBoolean();

                int i;
                for (i = 0; i < 10; ++i) {
                    extraFlags[i] = optStream.readBoolean();
                }

                for (i = 0; i < 5; ++i) {
                    extraInts[i] = optStream.readInt();
                }

                for (i = 0; i < 3; ++i) {
                    extraStrings[i] = optStream.readUTF();
                }

                // Record 4 is read in the order saveWebOptions writes it.
                optStream = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(4)));
                webEnabled = optStream.readBoolean();
                webPassword = optStream.readUTF();
                webPort = optStream.readInt();
                webUser = optStream.readUTF();
                webAllowHosts = optStream.readUTF();
                webMaxConnections = optStream.readInt();
                optStream.close();
            } else {
                // The open store is closed first, since a RecordStore cannot be deleted while it
                // is open. Failures to delete, such as a store that does not exist yet, are
                // ignored.
                recordStore.closeRecordStore();
                try {
                    MultiME.deleteRecordStore("jmir-m.cfg", "z");
                    MultiME.deleteRecordStore("jmir-m.prof", "z");
                } catch (Exception ignored) {
                }

                recordStore = MultiME.openRecordStore("jmir-m.cfg", true, "z");
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream out =
                        new DataOutputStream(baos);
                // These are the newest versions this code reads, so the next load takes the full
                // read path with every field present.
                cfgVersion = 10;
                profVersion = 1;
                out.writeUTF("jmir-m.cfg#" + cfgVersion + ":" + "jmir-m.prof" + '#' + profVersion);
                byte[] record = baos.toByteArray();
                out.close();
                recordStore.addRecord(record, 0, record.length);
                // In the fresh store the header became record 1, and these three empty records
                // take ids 2, 3 and 4, so the saves below can use setRecord on them.
                record = new byte[0];
                recordStore.addRecord(record, 0, record.length);
                recordStore.addRecord(record, 0, record.length);
                recordStore.addRecord(record, 0, record.length);
                // These write whatever the fields hold now, which on a first run are the static
                // defaults.
                saveCurrentIndex();
                saveOptions();
                saveWebOptions();
            }

            recordStore.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even when reading the configuration failed, so recordIds is filled before
        // loadProfile checks the index against it.
        loadProfileNames();
        loadProfile(profileIndex);
    }

    /**
     * Reads the profile index: an int count followed by that many pairs of name and record id. It
     * fills recordIds in parallel and returns the names. On an exception it returns null if the
     * arrays were not yet created, or else the array as read so far, with nulls after the failure
     * point.
     */
    public static String[] loadProfileNames() {
        String[] profileNames = null;

        try {
            RecordStore profStore = MultiME.openRecordStore("jmir-m.prof", true, "z");
            int profCount = profStore.getNumRecords();
            if (profCount == 0) {
                // An empty store gets a four-byte zero record that reads as a count of 0, so
                // record 1 exists when updateProfileIndex later reads and rewrites it.
                profStore.addRecord(new byte[4], 0, 4);
                profStore.closeRecordStore();
                recordIds = new int[0];
                profileNames = new String[0];
            } else {
                DataInputStream profIndex = new DataInputStream(new ByteArrayInputStream(profStore.getRecord(1)));
                // The store can be closed before parsing, because the record's bytes are already
                // copied into the array being read.
                profStore.closeRecordStore();
                int count = profIndex.readInt();
                profileNames = new String[count];
                recordIds = new int[count];

                for (int i = 0; i < profileNames.length; ++i) {
                    profileNames[i] = profIndex.readUTF();
                    recordIds[i] = profIndex.readInt();
                }

                profIndex.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return profileNames;
    }

    /**
     * A negative index loads built-in defaults, an index inside the list reads that profile's
     * record, and an index at or past the list length changes nothing.
     */
    public static void loadProfile(int index) {
        if (index < 0) {
            profileName = "";
            nick = "";
            altNick = "";
            server = "irc.uzaomsk.ru";
            port = 6677;
            channels = "";
            username = "";
            realName = "";
            password = "";
        } else if (index < recordIds.length) {
            try {
                int recordId = recordIds[index];
                // Opened without create, so a missing profile store throws here and the exception
                // is only printed.
                RecordStore profStore = MultiME.openRecordStore("jmir-m.prof", false, "z");
                // A record id of 0 or less is never read; the fields then keep their previous
                // values.
                if (recordId > 0) {
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(
                            profStore.getRecord(recordId)));
                    profileName = in.readUTF();
                    nick = in.readUTF();
                    altNick = in.readUTF();
                    server = in.readUTF();
                    port = in.readInt();
                    // The stored channel text goes through Util.replace with "%n%" and ";" before
                    // it is kept.
                    channels = Util.replace(in.readUTF(), "%n%", ";");
                    username = in.readUTF();
                    realName = in.readUTF();
                    password = in.readUTF();

                    int i;
                    for (i = 0; i < 3; ++i) {
                        profileFlags[i] = in.readBoolean();
                    }

                    for (i = 0; i < 2; ++i) {
                        profileInts[i] = in.readInt();
                    }

                    for (i = 0; i < 2; ++i) {
                        profileStrings[i] = in.readUTF();
                    }
                }

                profStore.closeRecordStore();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Using the current list length as the index makes updateProfileIndex append a new entry with
     * a fresh empty record, which saveProfile then fills from the current profile fields. Example:
     * with two profiles the index is 2, the list grows to three, and the new entry gets the
     * store's next record id.
     */
    public static void addProfile() {
        saveProfile(recordIds.length);
    }

    /**
     * Updates the index first, renaming the entry in range or appending one past the end, because
     * that call also rebuilds recordIds so that recordIds[index] names the record to overwrite.
     * The profile is then written in the order loadProfile reads it.
     */
    public static void saveProfile(int index) {
        try {
            RecordStore profStore = MultiME.openRecordStore("jmir-m.prof", false, "z");
            updateProfileIndex(profStore, index, profileName);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream out =
                    new DataOutputStream(baos);
            out.writeUTF(profileName);
            out.writeUTF(nick);
            out.writeUTF(altNick);
            out.writeUTF(server);
            out.writeInt(port);
            // channels is written as the field holds it; only loadProfile applies the Util.replace
            // step, on reading.
            out.writeUTF(channels);
            out.writeUTF(username);
            out.writeUTF(realName);
            out.writeUTF(password);

            int i;
            for (i = 0; i < 3; ++i) {
                out.writeBoolean(profileFlags[i]);
            }

            for (i = 0; i < 2; ++i) {
                out.writeInt(profileInts[i]);
            }

            for (i = 0; i < 2; ++i) {
                out.writeUTF(profileStrings[i]);
            }

            byte[] profileData = baos.toByteArray();
            out.close();
            profStore.setRecord(recordIds[index], profileData, 0, profileData.length);
            profStore.closeRecordStore();
            // A stored profile version below 1 means the header must be rewritten so the next load
            // takes the full read path.
            if (profVersion < 1) {
                saveCfgIndex();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Rewrites config record 1 with the same header that load writes when rebuilding, carrying
     * versions 10 and 1, so the next load reads the full current layout. The in-memory cfgVersion
     * and profVersion are not changed.
     */
    private static void saveCfgIndex() {
        try {
            RecordStore cfgStore = MultiME.openRecordStore("jmir-m.cfg", true, "z");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream out =
                    new DataOutputStream(baos);
            out.writeUTF(
                    "jmir-m.cfg#" + 10 + ":" + "jmir-m.prof" + '#' + 1);
            byte[] header = baos.toByteArray();
            cfgStore.setRecord(1, header, 0, header.length);
            out.close();
            baos.close();
            cfgStore.closeRecordStore();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Deletes the profile's record and then removes its index entry; the null name selects removal
     * in updateProfileIndex, which also moves profileIndex. profileIndex itself is stored only by
     * saveCurrentIndex.
     */
    public static void deleteProfile(int index) {
        try {
            RecordStore profStore = MultiME.openRecordStore("jmir-m.prof", false, "z");
            profStore.deleteRecord(recordIds[index]);
            updateProfileIndex(profStore, index, null);
            profStore.closeRecordStore();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    // Rewrites the profile index in record 1: a null name removes the entry,
    // an index outside the list appends a new entry, otherwise the entry is renamed.
    private static void updateProfileIndex(RecordStore rs, int index, String name) throws Exception {
        int count = 0;
        boolean add = false;
        byte[] indexRecord = rs.getRecord(1);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(indexRecord));
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(baos);
        count = in.readInt();
        // Removal example: with entries A, B, C and index 1, count becomes 2. The loop copies A at
        // position 0; at position 1 it skips B's name and id and copies C, giving A, C.
        if (name == null && index >= 0 && index < count) {
            --count;
            recordIds = new int[count];
        } else if (index < 0 || index >= count) {
            ++count;
            recordIds = new int[count];
            add = true;
        } else {
            if (name == null) {
                return;
            }
        }

        out.writeInt(count);
        int newIndex;
        // Input and output advance together, so each pass must read exactly one old name and id
        // per entry it writes, plus one more pair when it skips a removed entry.
        for (newIndex = 0; newIndex < count && (newIndex != count - 1 || !add); ++newIndex) {
            if (newIndex == index) {
                // On a rename the old name is read and dropped and the new one written, but the
                // record id is kept, so the profile still points to the same record.
                if (name != null) {
                    in.readUTF();
                    out.writeUTF(name);
                    recordIds[newIndex] = in.readInt();
                    out.writeInt(recordIds[newIndex]);
                    continue;
                }

                // Removal reads past the deleted entry and falls through to copy the next one into
                // this position.
                in.readUTF();
                in.readInt();
            }

            out.writeUTF(in.readUTF());
            recordIds[newIndex] = in.readInt();
            out.writeInt(recordIds[newIndex]);
        }

        if (add) {
            out.writeUTF(name);
            // getNextRecordID is read before addRecord, so it is the id the empty record just
            // below receives; saveProfile later overwrites that record.
            recordIds[newIndex] = rs.getNextRecordID();
            out.writeInt(recordIds[newIndex]);
            rs.addRecord(new byte[0], 0, 0);
        }

        indexRecord = baos.toByteArray();
        in.close();
        out.close();
        // Record 1 is replaced only after the whole new index is built, so an exception above
        // leaves it unchanged, though recordIds may already have been resized.
        rs.setRecord(1, indexRecord, 0, indexRecord.length);
        // After a removal the current profile follows its entry when an earlier one goes, and is
        // clamped to the last entry. If the list is now empty it becomes -1, which loadProfile
        // treats as "use the defaults".
        if (name == null && index < profileIndex) {
            --profileIndex;
        } else if (profileIndex >= recordIds.length) {
            profileIndex = recordIds.length - 1;
        }

    }

    /**
     * Stores profileIndex as a single int in config record 2, which load reads first. setRecord
     * does not create records, so record 2 must already exist; load's rebuild creates it.
     */
    public static void saveCurrentIndex() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream out =
                    new DataOutputStream(baos);
            out.writeInt(profileIndex);
            byte[] index = baos.toByteArray();
            out.close();
            baos.close();
            RecordStore cfgStore = MultiME.openRecordStore("jmir-m.cfg", true, "z");
            cfgStore.setRecord(2, index, 0, index.length);
            cfgStore.closeRecordStore();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Always writes the full newest layout, whatever version was read. So a version below 10
     * triggers a header rewrite afterwards; otherwise the next load would skip fields that are
     * present and read everything after them out of place.
     */
    public static void saveOptions() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream out =
                    new DataOutputStream(baos);
            out.writeBoolean(autoConnect);
            out.writeBoolean(showTimestamps);
            out.writeBoolean(logMessages);
            out.writeBoolean(notifyHighlights);
            out.writeBoolean(beepOnMention);
            out.writeBoolean(showJoinPart);
            out.writeBoolean(showMotd);
            out.writeBoolean(ignoreServerNotices);
            out.writeBoolean(reconnectOnKick);
            out.writeBoolean(useSsl);
            out.writeBoolean(showServerTime);
            out.writeBoolean(compactMode);
            out.writeBoolean(confirmQuit);
            out.writeBoolean(hideAvatars);
            out.writeBoolean(autoAway);
            out.writeBoolean(autoRejoin);
            out.writeBoolean(logToFile);
            out.writeBoolean(logRotate);
            out.writeBoolean(logCompress);
            out.writeBoolean(showNickList);
            out.writeBoolean(highlightOwnNick);
            out.writeBoolean(soundEnabled);
            out.writeBoolean(vibrateEnabled);
            out.writeInt(reconnectDelayMs);
            out.writeInt(pingIntervalSec);
            out.writeInt(timeoutSec);
            out.writeInt(maxRetries);
            out.writeInt(historyLimit);
            out.writeInt(startTab);
            out.writeInt(fontSize);
            // Applies the same logLevel rule as load, so the stored value and the value in memory
            // agree.
            if (!Util.isSupported()) {
                logLevel = 0;
            }

            out.writeInt(logLevel);
            out.writeUTF(charset);
            out.writeUTF(nickFormat);
            out.writeUTF(highlightWords);
            out.writeUTF(addressFormat);
            out.writeUTF(quitMessage);
            out.writeUTF(timeFormat);
            out.writeBoolean(sendTypingNotices);

            int i;
            for (i = 0; i < 10; ++i) {
                out.writeBoolean(extraFlags[i]);
            }

            for (i = 0; i < 5; ++i) {
                out.writeInt(extraInts[i]);
            }

            for (i = 0; i < 3; ++i) {
                out.writeUTF(extraStrings[i]);
            }

            byte[] options = baos.toByteArray();
            out.close();
            baos.close();
            RecordStore cfgStore = MultiME.openRecordStore("jmir-m.cfg", true, "z");
            cfgStore.setRecord(3, options, 0, options.length);
            cfgStore.closeRecordStore();
            if (cfgVersion < 10) {
                saveCfgIndex();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Writes config record 4 in the order load reads it: flag, password, port, user, allowed
     * hosts, connection limit.
     */
    public static void saveWebOptions() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream out =
                    new DataOutputStream(baos);
            out.writeBoolean(webEnabled);
            out.writeUTF(webPassword);
            out.writeInt(webPort);
            out.writeUTF(webUser);
            out.writeUTF(webAllowHosts);
            out.writeInt(webMaxConnections);
            byte[] options = baos.toByteArray();
            out.close();
            baos.close();
            RecordStore cfgStore = MultiME.openRecordStore("jmir-m.cfg", true, "z");
            cfgStore.setRecord(4, options, 0, options.length);
            cfgStore.closeRecordStore();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Sets again every default that the static initializer sets, with the same values in the same
     * order, including new zeroed slot arrays. Fields the static block leaves unset, such as the
     * profile fields, recordIds and the versions, are not touched.
     */
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("z");

        profileIndex = -1;
        autoConnect = true;
        showTimestamps = true;
        logMessages = true;
        notifyHighlights = true;
        beepOnMention = true;
        showJoinPart = true;
        showMotd = false;
        reconnectOnKick = true;
        ignoreServerNotices = true;
        useSsl = false;
        sendTypingNotices = true;
        showServerTime = true;
        compactMode = false;
        confirmQuit = true;
        hideAvatars = false;
        autoAway = true;
        autoRejoin = false;
        logToFile = true;
        logRotate = true;
        logCompress = true;
        showNickList = true;
        highlightOwnNick = false;
        soundEnabled = false;
        vibrateEnabled = false;
        reconnectDelayMs = 1000;
        pingIntervalSec = 60;
        timeoutSec = 60;
        maxRetries = 5;
        historyLimit = 100;
        startTab = 0;
        fontSize = 8;
        logLevel = 1;
        charset = "Windows-1251";
        nickFormat = "";
        highlightWords = "%me%";
        addressFormat = "%b%%c%8,2%nick%%c%%b%, ";
        timeFormat = "[h:m:s]";
        quitMessage = "";
        webEnabled = false;
        webUser = "";
        webPassword = "";
        webPort = 8080;
        webAllowHosts = "";
        webMaxConnections = 10;
        headerOnTop = true;
        fullScreen = false;
        backgroundColor = Connection.defaultBackground;
        urlHighlight = 1;
        perform = "";
        showColors = true;
        allowFormatting = true;
        profileFlags = new boolean[]{false, false, false};
        profileInts = new int[]{0, 0};
        profileStrings = new String[]{"", ""};
        extraInts = new int[]{0, 0, 0, 0, 0};
        extraFlags = new boolean[]{false, false, false, false, false, false, false, false, false, false};
        extraStrings = new String[]{"", "", ""};
    }

    /**
     * Sets every static field to null, zero or false, which drops recordIds and the slot arrays.
     * Afterwards profileIndex is 0 rather than -1. The methods that index those arrays need them
     * created again, by staticClinitSuperClone and loadProfileNames, before use.
     */
    public static void staticSuperCleaningRoutine() {
        profileName = null;
        nick = null;
        altNick = null;
        server = null;
        port = 0;
        username = null;
        realName = null;
        channels = null;
        password = null;
        recordIds = null;
        profileIndex = 0;
        autoConnect = false;
        showTimestamps = false;
        logMessages = false;
        notifyHighlights = false;
        beepOnMention = false;
        showJoinPart = false;
        showMotd = false;
        reconnectOnKick = false;
        ignoreServerNotices = false;
        useSsl = false;
        sendTypingNotices = false;
        showServerTime = false;
        compactMode = false;
        confirmQuit = false;
        hideAvatars = false;
        autoAway = false;
        autoRejoin = false;
        logToFile = false;
        logRotate = false;
        logCompress = false;
        showNickList = false;
        highlightOwnNick = false;
        soundEnabled = false;
        vibrateEnabled = false;
        reconnectDelayMs = 0;
        pingIntervalSec = 0;
        timeoutSec = 0;
        maxRetries = 0;
        historyLimit = 0;
        startTab = 0;
        fontSize = 0;
        logLevel = 0;
        charset = null;
        nickFormat = null;
        highlightWords = null;
        addressFormat = null;
        timeFormat = null;
        quitMessage = null;
        webEnabled = false;
        webUser = null;
        webPassword = null;
        webPort = 0;
        webAllowHosts = null;
        webMaxConnections = 0;
        headerOnTop = false;
        fullScreen = false;
        backgroundColor = 0;
        urlHighlight = 0;
        perform = null;
        showColors = false;
        allowFormatting = false;
        cfgVersion = 0;
        profVersion = 0;
        profileFlags = null;
        profileInts = null;
        profileStrings = null;
        extraInts = null;
        extraFlags = null;
        extraStrings = null;
    }
}
