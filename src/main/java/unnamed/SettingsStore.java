/*
 * Keeps the client's configuration and connection profiles in static fields and persists them in
 * two record stores. "jmir-m.cfg" holds a version header in record 1, the current profile index in
 * record 2, general settings in record 3 and proxy settings in record 4. "jmir-m.prof" holds an
 * index in record 1 (a count, then name and record-id pairs) and one record per profile.
 * loadSettings runs first: it reads or rebuilds the config store, then loadProfileList fills
 * profileRecordIds and loadProfile copies the chosen profile into the fields. Callers edit the
 * public fields and then call the matching save method; profile saves and deletes go through
 * updateProfileRecords, which keeps the index record, profileRecordIds and currentProfileIndex in
 * step.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import multime.MultiME;

/**
 * Every member is static, so all methods share one set of fields; there are no instances.
 */
public final class SettingsStore {

	/**
	 * The nine fields from here to autoJoinChannels are the current profile, filled by loadProfile
	 * and written by saveProfile in declaration order, with serverPort as the only int.
	 */
	public static String profileName;
	public static String userName;
	public static String realName;
	public static String serverHost;
	public static int serverPort;
	public static String quitMessage;
	public static String awayMessage;
	public static String channelList;
	public static String autoJoinChannels;
	/**
	 * Parallel to the names in the profile index: position i holds the record id of profile i in
	 * "jmir-m.prof". It is rebuilt by loadProfileList and updateProfileRecords and is null until
	 * one of them succeeds.
	 */
	private static int[] profileRecordIds;
	/**
	 * Position in profileRecordIds of the active profile; -1 means none, and loadProfile then
	 * applies built-in defaults.
	 */
	static int currentProfileIndex;
	public static boolean notifySounds;
	public static boolean logEnabled;
	public static boolean autoReconnect;
	public static boolean showStatus;
	public static boolean hideJoinParts;
	public static boolean autoOpenQuery;
	public static boolean confirmExit;
	public static boolean colorNicks;
	public static boolean useAlternateNick;
	public static boolean ignoreCtcp;
	public static boolean showTimestamps;
	public static boolean ignoreNotices;
	public static boolean logToFile;
	public static boolean keepAlive;
	public static boolean highlightOwnNick;
	public static boolean stripColors;
	public static boolean autoAway;
	public static boolean showHostmasks;
	public static boolean useSsl;
	public static boolean verifyCertificate;
	public static boolean notifyOnHighlight;
	public static boolean hideMotd;
	public static boolean reconnectOnKick;
	public static boolean ignoreBlocked;
	public static int bufferLimit;
	public static int pingInterval;
	public static int reconnectDelay;
	public static int maxReconnects;
	public static int floodLimit;
	public static int floodDelay;
	public static int historyLines;
	public static int scriptLevel;
	public static String charset;
	public static String prefix;
	public static String messageFormat;
	public static String nickFormat;
	public static String timeFormat;
	public static String actionFormat;
	public static boolean proxyEnabled;
	public static String proxyUser;
	public static String proxyHost;
	public static int proxyPort;
	public static String proxyPassword;
	public static int proxyTimeout;
	/**
	 * Parsed from the header in record 1; it decides which optional fields loadSettings reads from
	 * record 3, and values below 10 make saveSettings rewrite the header.
	 */
	private static int configVersion;
	/**
	 * Profile-layout version from the same header; below 1 it makes saveProfile rewrite the
	 * header.
	 */
	private static int profileVersion;
	/**
	 * Extra per-profile values, stored after autoJoinChannels in the fixed order flags, ints,
	 * strings; the loop bounds in loadProfile and saveProfile match these lengths of 3, 2 and 2.
	 */
	private static boolean[] profileFlags;
	private static int[] profileInts;
	private static String[] profileStrings;
	/**
	 * Trailing values of record 3, written after showTimestamps as 10 booleans, 5 ints and 3
	 * strings; the loop bounds must match the array lengths.
	 */
	private static int[] settingsInts;
	private static boolean[] settingsFlags;
	private static String[] settingsStrings;

	static {
		// Defaults below stay in effect for any field a stored record of an older version lacks,
		// and for all fields when the store is rebuilt.
		MultiME.classLoaded("m");
		currentProfileIndex = -1;
		notifySounds = true;
		logEnabled = true;
		autoReconnect = true;
		showStatus = true;
		hideJoinParts = true;
		autoOpenQuery = true;
		confirmExit = false;
		colorNicks = true;
		useAlternateNick = true;
		ignoreCtcp = false;
		showTimestamps = true;
		ignoreNotices = true;
		logToFile = false;
		keepAlive = true;
		highlightOwnNick = false;
		stripColors = true;
		autoAway = false;
		showHostmasks = true;
		useSsl = true;
		verifyCertificate = true;
		notifyOnHighlight = true;
		hideMotd = false;
		reconnectOnKick = false;
		ignoreBlocked = false;
		bufferLimit = 1000;
		pingInterval = 60;
		reconnectDelay = 60;
		maxReconnects = 5;
		floodLimit = 100;
		floodDelay = 0;
		historyLines = 8;
		scriptLevel = 1;
		charset = "Windows-1251";
		prefix = "";
		messageFormat = "%me%";
		nickFormat = "%b%%c%8,2%nick%%c%%b%, ";
		timeFormat = "[h:m:s]";
		actionFormat = "";
		proxyEnabled = false;
		proxyUser = "";
		proxyHost = "";
		proxyPort = 8080;
		proxyPassword = "";
		proxyTimeout = 10;
		profileFlags = new boolean[]{false, false, false};
		profileInts = new int[]{0, 0};
		profileStrings = new String[]{"", ""};
		settingsInts = new int[]{0, 0, 0, 0, 0};
		settingsFlags = new boolean[]{false, false, false, false, false, false, false, false, false, false};
		settingsStrings = new String[]{"", "", ""};
	}

	/**
	 * Reads the config store into the static fields, rebuilding it when the header gives no usable
	 * versions, then loads the profile index and the saved current profile. Every failure is only
	 * printed, so fields not reached keep their current values.
	 */
	public static void loadSettings() {
		try {
			RecordStore recordStore = MultiME.openRecordStore("jmir-m.cfg", true, "m");
			String storedHeader;
			try {
				// A missing or unreadable record 1 becomes an empty header, which leads to both
				// versions being 0 and the stores being rebuilt.
				storedHeader = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(1))).readUTF();
			} catch (Exception readError) {
				storedHeader = "";
			}

			// Header record has the form "jmir-m.cfg#<version>:jmir-m.prof#<version>"
			configVersion = storedHeader.indexOf("jmir-m.cfg#");
			// With "jmir-m.cfg#10:jmir-m.prof#1", the first '#' sits at 10 and the first ':' at
			// 13, so the text "10" between them goes to Util.parseInt.
			if (configVersion >= 0 && storedHeader.indexOf(':') > configVersion) {
				int hashIndex = storedHeader.indexOf('#');
				int colonIndex = storedHeader.indexOf(':');
				configVersion = Util.parseInt(storedHeader.substring(hashIndex + 1, colonIndex));
			} else {
				configVersion = 0;
			}

			String profileHeader;
			// When configVersion is 0, profileVersion keeps its earlier value; the check below
			// still fails because configVersion is 0.
			if (configVersion > 0) {
				// For the header above this leaves "jmir-m.prof#1"; the marker is then found at
				// position 0, which counts as present, and the text after its '#' ("1") is parsed.
				profileHeader = storedHeader.substring(storedHeader.indexOf(':') + 1);
				profileVersion = profileHeader.indexOf("jmir-m.prof#");
				if (profileVersion < 0) {
					profileVersion = 0;
				} else {
					profileVersion = Util.parseInt(profileHeader.substring(profileHeader.indexOf('#') + 1));
				}
			}

			if (configVersion != 0 && profileVersion != 0) {
				// Record 2 holds only the current profile index as one int.
				DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(2)));
				currentProfileIndex = dataInputStream.readInt();
				// Record 3 is read in the same order saveSettings writes it; each version test
				// skips a field that layouts before that version did not store, leaving its
				// default. For example, a version-4 record goes from keepAlive straight to
				// autoAway, then pingInterval.
				dataInputStream = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(3)));
				notifySounds = dataInputStream.readBoolean();
				logEnabled = dataInputStream.readBoolean();
				autoReconnect = dataInputStream.readBoolean();
				showStatus = dataInputStream.readBoolean();
				hideJoinParts = dataInputStream.readBoolean();
				autoOpenQuery = dataInputStream.readBoolean();
				confirmExit = dataInputStream.readBoolean();
				useAlternateNick = dataInputStream.readBoolean();
				colorNicks = dataInputStream.readBoolean();
				ignoreCtcp = dataInputStream.readBoolean();
				if (configVersion >= 2) {
					ignoreNotices = dataInputStream.readBoolean();
					logToFile = dataInputStream.readBoolean();
				}

				if (configVersion >= 4) {
					keepAlive = dataInputStream.readBoolean();
				}

				if (configVersion >= 7) {
					highlightOwnNick = dataInputStream.readBoolean();
				}

				if (configVersion >= 9) {
					stripColors = dataInputStream.readBoolean();
				}

				autoAway = dataInputStream.readBoolean();
				if (configVersion >= 5) {
					showHostmasks = dataInputStream.readBoolean();
					useSsl = dataInputStream.readBoolean();
					if (configVersion >= 6) {
						verifyCertificate = dataInputStream.readBoolean();
					}

					notifyOnHighlight = dataInputStream.readBoolean();
					hideMotd = dataInputStream.readBoolean();
					reconnectOnKick = dataInputStream.readBoolean();
					ignoreBlocked = dataInputStream.readBoolean();
					bufferLimit = dataInputStream.readInt();
				}

				pingInterval = dataInputStream.readInt();
				reconnectDelay = dataInputStream.readInt();
				if (configVersion >= 8) {
					maxReconnects = dataInputStream.readInt();
				}

				floodLimit = dataInputStream.readInt();
				if (configVersion >= 7) {
					floodDelay = dataInputStream.readInt();
				}

				if (configVersion >= 3) {
					historyLines = dataInputStream.readInt();
				}

				if (configVersion >= 10) {
					scriptLevel = dataInputStream.readInt();
				}

				// Whatever was stored, scriptLevel is forced to 0 when Util.isSupported returns
				// false; saveSettings does the same before writing.
				if (!Util.isSupported()) {
					scriptLevel = 0;
				}

				charset = dataInputStream.readUTF();
				prefix = dataInputStream.readUTF();
				messageFormat = dataInputStream.readUTF();
				nickFormat = dataInputStream.readUTF();
				actionFormat = dataInputStream.readUTF();
				timeFormat = dataInputStream.readUTF();
				showTimestamps = dataInputStream.readBoolean();

				int index;
				for (index = 0; index < 10; ++index) {
					settingsFlags[index] = dataInputStream.readBoolean();
				}

				for (index = 0; index < 5; ++index) {
					settingsInts[index] = dataInputStream.readInt();
				}

				for (index = 0; index < 3; ++index) {
					settingsStrings[index] = dataInputStream.readUTF();
				}

				// Record 4 matches the write order of saveProxySettings.
				dataInputStream = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(4)));
				proxyEnabled = dataInputStream.readBoolean();
				proxyHost = dataInputStream.readUTF();
				proxyPort = dataInputStream.readInt();
				proxyUser = dataInputStream.readUTF();
				proxyPassword = dataInputStream.readUTF();
				proxyTimeout = dataInputStream.readInt();
				dataInputStream.close();
			} else {
				// Unknown versions mean the stored layout cannot be read, so both stores are
				// deleted and the config store is recreated in the current layout.
				recordStore.closeRecordStore();

				try {
					// Deletion failures, such as a store that does not exist yet, are ignored so
					// the rebuild goes on.
					MultiME.deleteRecordStore("jmir-m.cfg", "m");
					MultiME.deleteRecordStore("jmir-m.prof", "m");
				} catch (Exception deleteError) {
				}

				recordStore = MultiME.openRecordStore("jmir-m.cfg", true, "m");
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				DataOutputStream dataOutputStream = new DataOutputStream(byteStream);
				StringBuffer header = new StringBuffer().append("jmir-m.cfg#");
				configVersion = 10;
				// Builds "jmir-m.cfg#10:jmir-m.prof#1", the same text saveRecordIndex writes, and
				// sets the in-memory versions to match.
				header = header.append(10).append(":").append("jmir-m.prof").append('#');
				profileVersion = 1;
				dataOutputStream.writeUTF(header.append(1).toString());
				byte[] byteArray = byteStream.toByteArray();
				// toByteArray was taken before close; DataOutputStream writes straight to the byte
				// stream, so the bytes are already complete.
				dataOutputStream.close();
				// The new store receives records 1 to 4 in order: the header, then three empty
				// placeholders so the save methods below can use setRecord on ids 2, 3 and 4.
				recordStore.addRecord(byteArray, 0, byteArray.length);
				byteArray = new byte[0];
				recordStore.addRecord(byteArray, 0, byteArray.length);
				recordStore.addRecord(byteArray, 0, byteArray.length);
				recordStore.addRecord(byteArray, 0, byteArray.length);
				// These saves reopen the store while it is still open here; the close after this
				// branch closes this handle.
				saveCurrentIndex();
				saveSettings();
				saveProxySettings();
			}

			recordStore.closeRecordStore();
		} catch (Exception error) {
			error.printStackTrace();
		}

		// Runs even when the code above failed; it sets profileRecordIds, which loadProfile needs.
		loadProfileList();
		loadProfile(currentProfileIndex);
	}

	/**
	 * Reads the profile index into profileRecordIds and returns the names in the same order, or
	 * null if reading fails. An empty store is given an index whose four zero bytes read back as a
	 * count of 0, so both arrays come back empty.
	 */
	public static String[] loadProfileList() {
		String[] names = null;

		try {
			RecordStore store = MultiME.openRecordStore("jmir-m.prof", true, "m");
			if (store.getNumRecords() == 0) {
				byte[] emptyIndex = new byte[4];
				store.addRecord(emptyIndex, 0, emptyIndex.length);
				store.closeRecordStore();
				profileRecordIds = new int[0];
				names = new String[0];
			} else {
				DataInputStream input = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				store.closeRecordStore();
				// The record bytes are already in memory, so the store is closed before they are
				// parsed.
				names = new String[input.readInt()];
				profileRecordIds = new int[names.length];

				for (int index = 0; index < names.length; ++index) {
					names[index] = input.readUTF();
					profileRecordIds[index] = input.readInt();
				}

				input.close();
			}
		} catch (Exception error) {
			error.printStackTrace();
		}

		return names;
	}

	/**
	 * A negative index applies built-in profile defaults; an index at or past the end of
	 * profileRecordIds changes nothing; otherwise the profile record is read in the order
	 * saveProfile writes it.
	 */
	public static void loadProfile(int profileIndex) {
		if (profileIndex < 0) {
			profileName = "";
			userName = "";
			realName = "";
			serverHost = "irc.uzaomsk.ru";
			serverPort = 6677;
			channelList = "";
			quitMessage = "";
			awayMessage = "";
			autoJoinChannels = "";
		} else if (profileIndex < profileRecordIds.length) {
			try {
				int recordId = profileRecordIds[profileIndex];
				RecordStore store = MultiME.openRecordStore("jmir-m.prof", false, "m");
				// A record id of 0 or less leaves the fields unchanged, but the store is still
				// closed.
				if (recordId > 0) {
					DataInputStream input = new DataInputStream(new ByteArrayInputStream(store.getRecord(recordId)));
					profileName = input.readUTF();
					userName = input.readUTF();
					realName = input.readUTF();
					serverHost = input.readUTF();
					serverPort = input.readInt();
					// The stored channel list goes through Util.replace with "%n%" and ";" before
					// being kept.
					channelList = Util.replace(input.readUTF(), "%n%", ";");
					quitMessage = input.readUTF();
					awayMessage = input.readUTF();
					autoJoinChannels = input.readUTF();

					int index;
					for (index = 0; index < 3; ++index) {
						profileFlags[index] = input.readBoolean();
					}

					for (index = 0; index < 2; ++index) {
						profileInts[index] = input.readInt();
					}

					for (index = 0; index < 2; ++index) {
						profileStrings[index] = input.readUTF();
					}
				}

				store.closeRecordStore();
			} catch (Exception error) {
				error.printStackTrace();
			}
		}

	}

	/**
	 * Passing the current count makes updateProfileRecords append a new entry, whose record id
	 * then sits at that same position in profileRecordIds.
	 */
	public static void appendProfile() {
		saveProfile(profileRecordIds.length);
	}

	/**
	 * The index is updated first so that, for a new profile, the entry and its empty record exist
	 * before setRecord writes the data. The store is opened with create set to false, so
	 * loadProfileList must have created it.
	 */
	public static void saveProfile(int profileIndex) {
		try {
			RecordStore store = MultiME.openRecordStore("jmir-m.prof", false, "m");
			updateProfileRecords(store, profileIndex, profileName);
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream output = new DataOutputStream(byteStream);
			output.writeUTF(profileName);
			output.writeUTF(userName);
			output.writeUTF(realName);
			output.writeUTF(serverHost);
			output.writeInt(serverPort);
			output.writeUTF(channelList);
			output.writeUTF(quitMessage);
			output.writeUTF(awayMessage);
			output.writeUTF(autoJoinChannels);

			int index;
			for (index = 0; index < 3; ++index) {
				output.writeBoolean(profileFlags[index]);
			}

			for (index = 0; index < 2; ++index) {
				output.writeInt(profileInts[index]);
			}

			for (index = 0; index < 2; ++index) {
				output.writeUTF(profileStrings[index]);
			}

			byte[] data = byteStream.toByteArray();
			output.close();
			// profileRecordIds is the array rebuilt by updateProfileRecords, so a freshly appended
			// profile writes to its new record.
			store.setRecord(profileRecordIds[profileIndex], data, 0, data.length);
			store.closeRecordStore();
			if (profileVersion < 1) {
				saveRecordIndex();
			}
		} catch (Exception error) {
			error.printStackTrace();
		}

	}

	/**
	 * Writes the fixed header for config version 10 and profile version 1 into record 1, so the
	 * next loadSettings reads records in the current layout.
	 */
	private static void saveRecordIndex() {
		try {
			RecordStore store = MultiME.openRecordStore("jmir-m.cfg", true, "m");
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream output = new DataOutputStream(byteStream);
			output.writeUTF("jmir-m.cfg#10:jmir-m.prof#1");
			byte[] data = byteStream.toByteArray();
			store.setRecord(1, data, 0, data.length);
			output.close();
			byteStream.close();
			store.closeRecordStore();
		} catch (Exception error) {
			error.printStackTrace();
		}

	}

	/**
	 * The record id is taken from profileRecordIds before updateProfileRecords rebuilds the array;
	 * the record is deleted first, then its index entry is removed.
	 */
	public static void deleteProfile(int profileIndex) {
		try {
			RecordStore store = MultiME.openRecordStore("jmir-m.prof", false, "m");
			store.deleteRecord(profileRecordIds[profileIndex]);
			updateProfileRecords(store, profileIndex, null);
			store.closeRecordStore();
		} catch (Exception error) {
			error.printStackTrace();
		}

	}

	// Rewrites the profile index in record 1: renames the entry at profileIndex,
	// removes it when name is null, or appends a new entry when the index is out of range.
	private static void updateProfileRecords(RecordStore store, int profileIndex, String name) throws Exception {
		boolean appending = false;
		byte[] indexRecord = store.getRecord(1);
		DataInputStream input = new DataInputStream(new ByteArrayInputStream(indexRecord));
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream output = new DataOutputStream(byteStream);
		int count = input.readInt();
		// Removal: with entries A, B, C (count 3) and profileIndex 1, count becomes 2; the loop
		// copies A, then at index 1 skips B and copies C into that slot, giving A, C.
		if (name == null && profileIndex >= 0 && profileIndex < count) {
			--count;
			profileRecordIds = new int[count];
		} else if (profileIndex >= 0 && profileIndex < count) {
			if (name == null) {
				return;
			}
		} else {
			// Any index outside 0..count-1 is treated as an append, with the name going after the
			// copied entries.
			++count;
			profileRecordIds = new int[count];
			appending = true;
		}

		output.writeInt(count);

		int index;
		// When appending, the loop stops one short of the new count, so only the old entries are
		// copied and the last slot is filled below.
		for (index = 0; index < count && (index != count - 1 || !appending); ++index) {
			if (index == profileIndex) {
				if (name != null) {
					input.readUTF();
					output.writeUTF(name);
					profileRecordIds[index] = input.readInt();
					output.writeInt(profileRecordIds[index]);
					continue;
				}

				input.readUTF();
				input.readInt();
			}

			output.writeUTF(input.readUTF());
			profileRecordIds[index] = input.readInt();
			output.writeInt(profileRecordIds[index]);
		}

		if (appending) {
			output.writeUTF(name);
			// The next record id is read before addRecord, so the id written into the index is the
			// one the empty record receives.
			profileRecordIds[index] = store.getNextRecordID();
			output.writeInt(profileRecordIds[index]);
			store.addRecord(new byte[0], 0, 0);
		}

		byte[] data = byteStream.toByteArray();
		input.close();
		output.close();
		store.setRecord(1, data, 0, data.length);
		// After a removal the current index follows its entry when an earlier one goes, and is
		// clamped; with no profiles left it becomes -1, which loadProfile treats as defaults. It is
		// not persisted here; saveCurrentIndex does that.
		if (name == null && profileIndex < currentProfileIndex) {
			--currentProfileIndex;
		} else if (currentProfileIndex >= profileRecordIds.length) {
			currentProfileIndex = profileRecordIds.length - 1;
		}

	}

	/**
	 * Writes the current index as one int into record 2; -1 is stored as-is and means no profile
	 * on the next load.
	 */
	public static void saveCurrentIndex() {
		try {
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream output = new DataOutputStream(byteStream);
			output.writeInt(currentProfileIndex);
			byte[] data = byteStream.toByteArray();
			output.close();
			byteStream.close();
			RecordStore store = MultiME.openRecordStore("jmir-m.cfg", true, "m");
			store.setRecord(2, data, 0, data.length);
			store.closeRecordStore();
		} catch (Exception error) {
			error.printStackTrace();
		}

	}

	/**
	 * Writes every setting into record 3 in the full version-10 layout, which matches the read
	 * order of loadSettings when configVersion is 10.
	 */
	public static void saveSettings() {
		try {
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream output = new DataOutputStream(byteStream);
			output.writeBoolean(notifySounds);
			output.writeBoolean(logEnabled);
			output.writeBoolean(autoReconnect);
			output.writeBoolean(showStatus);
			output.writeBoolean(hideJoinParts);
			output.writeBoolean(autoOpenQuery);
			output.writeBoolean(confirmExit);
			output.writeBoolean(useAlternateNick);
			output.writeBoolean(colorNicks);
			output.writeBoolean(ignoreCtcp);
			output.writeBoolean(ignoreNotices);
			output.writeBoolean(logToFile);
			output.writeBoolean(keepAlive);
			output.writeBoolean(highlightOwnNick);
			output.writeBoolean(stripColors);
			output.writeBoolean(autoAway);
			output.writeBoolean(showHostmasks);
			output.writeBoolean(useSsl);
			output.writeBoolean(verifyCertificate);
			output.writeBoolean(notifyOnHighlight);
			output.writeBoolean(hideMotd);
			output.writeBoolean(reconnectOnKick);
			output.writeBoolean(ignoreBlocked);
			output.writeInt(bufferLimit);
			output.writeInt(pingInterval);
			output.writeInt(reconnectDelay);
			output.writeInt(maxReconnects);
			output.writeInt(floodLimit);
			output.writeInt(floodDelay);
			output.writeInt(historyLines);
			if (!Util.isSupported()) {
				scriptLevel = 0;
			}

			output.writeInt(scriptLevel);
			output.writeUTF(charset);
			output.writeUTF(prefix);
			output.writeUTF(messageFormat);
			output.writeUTF(nickFormat);
			output.writeUTF(actionFormat);
			output.writeUTF(timeFormat);
			output.writeBoolean(showTimestamps);

			int index;
			for (index = 0; index < 10; ++index) {
				output.writeBoolean(settingsFlags[index]);
			}

			for (index = 0; index < 5; ++index) {
				output.writeInt(settingsInts[index]);
			}

			for (index = 0; index < 3; ++index) {
				output.writeUTF(settingsStrings[index]);
			}

			byte[] data = byteStream.toByteArray();
			output.close();
			byteStream.close();
			RecordStore store = MultiME.openRecordStore("jmir-m.cfg", true, "m");
			store.setRecord(3, data, 0, data.length);
			store.closeRecordStore();
			// An older header would make the next load skip fields this write includes and so
			// misread the record, so the header is brought up to version 10.
			if (configVersion < 10) {
				saveRecordIndex();
			}
		} catch (Exception error) {
			error.printStackTrace();
		}

	}

	/**
	 * Record 4 layout: enabled flag, host, port, user, password, timeout; loadSettings reads the
	 * same order.
	 */
	public static void saveProxySettings() {
		try {
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream output = new DataOutputStream(byteStream);
			output.writeBoolean(proxyEnabled);
			output.writeUTF(proxyHost);
			output.writeInt(proxyPort);
			output.writeUTF(proxyUser);
			output.writeUTF(proxyPassword);
			output.writeInt(proxyTimeout);
			byte[] data = byteStream.toByteArray();
			output.close();
			byteStream.close();
			RecordStore store = MultiME.openRecordStore("jmir-m.cfg", true, "m");
			store.setRecord(4, data, 0, data.length);
			store.closeRecordStore();
		} catch (Exception error) {
			error.printStackTrace();
		}

	}

	/**
	 * Sets every field back to the same defaults as the static initializer, including the call to
	 * MultiME.classLoaded and the fresh arrays.
	 */
	public static void staticClinitSuperClone() {
		MultiME.classLoaded("m");
		currentProfileIndex = -1;
		notifySounds = true;
		logEnabled = true;
		autoReconnect = true;
		showStatus = true;
		hideJoinParts = true;
		autoOpenQuery = true;
		confirmExit = false;
		colorNicks = true;
		useAlternateNick = true;
		ignoreCtcp = false;
		showTimestamps = true;
		ignoreNotices = true;
		logToFile = false;
		keepAlive = true;
		highlightOwnNick = false;
		stripColors = true;
		autoAway = false;
		showHostmasks = true;
		useSsl = true;
		verifyCertificate = true;
		notifyOnHighlight = true;
		hideMotd = false;
		reconnectOnKick = false;
		ignoreBlocked = false;
		bufferLimit = 1000;
		pingInterval = 60;
		reconnectDelay = 60;
		maxReconnects = 5;
		floodLimit = 100;
		floodDelay = 0;
		historyLines = 8;
		scriptLevel = 1;
		charset = "Windows-1251";
		prefix = "";
		messageFormat = "%me%";
		nickFormat = "%b%%c%8,2%nick%%c%%b%, ";
		timeFormat = "[h:m:s]";
		actionFormat = "";
		proxyEnabled = false;
		proxyUser = "";
		proxyHost = "";
		proxyPort = 8080;
		proxyPassword = "";
		proxyTimeout = 10;
		profileFlags = new boolean[]{false, false, false};
		profileInts = new int[]{0, 0};
		profileStrings = new String[]{"", ""};
		settingsInts = new int[]{0, 0, 0, 0, 0};
		settingsFlags = new boolean[]{false, false, false, false, false, false, false, false, false, false};
		settingsStrings = new String[]{"", "", ""};
	}

	/**
	 * Sets every field to null, 0 or false rather than to the defaults; the extra-value arrays and
	 * profileRecordIds become null, so staticClinitSuperClone has to run before any load or save
	 * can fill or write them again.
	 */
	public static void staticSuperCleaningRoutine() {
		profileName = null;
		userName = null;
		realName = null;
		serverHost = null;
		serverPort = 0;
		quitMessage = null;
		awayMessage = null;
		channelList = null;
		autoJoinChannels = null;
		profileRecordIds = null;
		currentProfileIndex = 0;
		notifySounds = false;
		logEnabled = false;
		autoReconnect = false;
		showStatus = false;
		hideJoinParts = false;
		autoOpenQuery = false;
		confirmExit = false;
		colorNicks = false;
		useAlternateNick = false;
		ignoreCtcp = false;
		showTimestamps = false;
		ignoreNotices = false;
		logToFile = false;
		keepAlive = false;
		highlightOwnNick = false;
		stripColors = false;
		autoAway = false;
		showHostmasks = false;
		useSsl = false;
		verifyCertificate = false;
		notifyOnHighlight = false;
		hideMotd = false;
		reconnectOnKick = false;
		ignoreBlocked = false;
		bufferLimit = 0;
		pingInterval = 0;
		reconnectDelay = 0;
		maxReconnects = 0;
		floodLimit = 0;
		floodDelay = 0;
		historyLines = 0;
		scriptLevel = 0;
		charset = null;
		prefix = null;
		messageFormat = null;
		nickFormat = null;
		timeFormat = null;
		actionFormat = null;
		proxyEnabled = false;
		proxyUser = null;
		proxyHost = null;
		proxyPort = 0;
		proxyPassword = null;
		proxyTimeout = 0;
		configVersion = 0;
		profileVersion = 0;
		profileFlags = null;
		profileInts = null;
		profileStrings = null;
		settingsInts = null;
		settingsFlags = null;
		settingsStrings = null;
	}

}
