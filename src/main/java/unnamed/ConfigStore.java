/*
 * Keeps the program's settings and connection profiles in public static fields and persists them
 * in two MIDP record stores opened through MultiME. loadConfig reads a version index, then either
 * rebuilds both stores from the in-memory defaults or reads the settings records field by field,
 * gating newer fields by the stored version; it ends by rebuilding the profile ID table and
 * loading the current profile. Each save method serializes one record, and adding, renaming or
 * deleting a profile rewrites the profile index so that recordIds and currentProfile stay in step
 * with it. staticSuperCleaningRoutine clears all state, and staticClinitSuperClone restores the
 * defaults and has to run before any load or save after a clean.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import multime.MultiME;

/**
 * Store CFG_FILE holds four records: 1 is the version index string, 2 the current profile number,
 * 3 the settings and 4 the proxy settings. Store CFG_PROFILE holds an index in record 1 (a count,
 * then name and record ID pairs) and one record per profile body.
 */
public final class ConfigStore {

	// Регистрация класса в MultiME до инициализации полей
	static {
		MultiME.classLoaded("j");
	}

	/**
	 * Загрузка конфигурации.
	 */
	public static void loadConfig() {
		// Becomes true only when both versions parse as non-zero; otherwise the stores are rebuilt
		// instead of read.
		boolean pass = false;

		try {
			RecordStore rs = MultiME.openRecordStore(CFG_FILE, true, CFG_AUTHOR);

			// A missing or unreadable record 1 leaves the string empty, so both versions come out
			// 0 and the reset path runs.
			String idx = "";

			try {
				idx = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1))).readUTF();
			}
			catch (Exception e) {
				idx = "";
			}

			cfgVersion = idx.indexOf(CFG_FILE + "#");
			// For "jmir-m.cfg#10:jmir-m.prof#1" this takes the text between the first '#' and the
			// first ':' and gives 10; without the file tag or a later ':' the version is 0.
			cfgVersion = (cfgVersion >= 0 && idx.indexOf(':') > cfgVersion) ? Util.parseInt(idx.substring(idx.indexOf('#') + 1, idx.indexOf(':'))) : 0;

			if (cfgVersion > 0) {
				idx = idx.substring(idx.indexOf(':') + 1);
				// Once the text up to ':' is cut off, "jmir-m.prof#1" leaves everything after its
				// '#', giving 1.
				profVersion = (idx.indexOf(CFG_PROFILE + "#") >= 0) ? Util.parseInt(idx.substring(idx.indexOf('#') + 1)) : 0;
			}

			// Deleting CFG_PROFILE here also drops every saved profile, so an unreadable index
			// loses them all.
			if (cfgVersion == 0 || profVersion == 0) {
				rs.closeRecordStore();

				try {
					MultiME.deleteRecordStore(CFG_FILE, CFG_AUTHOR);
					MultiME.deleteRecordStore(CFG_PROFILE, CFG_AUTHOR);
				}
				catch (Exception e) {
				}

				// The four records are added in order so that the setRecord calls on records 2, 3
				// and 4 in the save methods find them.
				rs = MultiME.openRecordStore(CFG_FILE, true, CFG_AUTHOR);

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(baos);
				// The assignments inside the string mark the versions as current, so the saves
				// below skip writeConfigIndex.
				dos.writeUTF(CFG_FILE + "#" + (cfgVersion = CFG_VERSION) + ":" + CFG_PROFILE + "#" + (profVersion = PROF_VERSION));

				byte[] rec = baos.toByteArray();
				dos.close();

				rs.addRecord(rec, 0, rec.length);
				rs.addRecord(new byte[0], 0, 0);
				rs.addRecord(new byte[0], 0, 0);
				rs.addRecord(new byte[0], 0, 0);

				// Fills records 2 to 4 with whatever the static fields hold now, which after a
				// reset are the defaults.
				saveCurrentIndex();
				saveConfigFlags();
				saveProxyConfig();
			}
			else {
				pass = true;
			}

			if (pass) {
				int index = 0;

				// Текущий профиль

				DataInputStream dis = new DataInputStream(new ByteArrayInputStream(rs.getRecord(2)));
				// Record 2 holds a single int, written by saveCurrentIndex.
				currentProfile = dis.readInt();

				// Настройки

				dis = new DataInputStream(new ByteArrayInputStream(rs.getRecord(3)));

				autoConnect = dis.readBoolean();
				autoReconnect = dis.readBoolean();
				logEnabled = dis.readBoolean();
				showTimestamps = dis.readBoolean();
				notifySound = dis.readBoolean();
				notifyPopup = dis.readBoolean();
				hideJoinParts = dis.readBoolean();
				ignoreServerMsgs = dis.readBoolean();
				showNotices = dis.readBoolean();
				colorNicks = dis.readBoolean();

				// Each field gated by a version is absent from older records and keeps its
				// in-memory default; a version 4 record, for example, supplies antiIdle, but
				// confirmQuit stays false.
				if (cfgVersion >= 2) {
					logPrivate = dis.readBoolean();
					logChannels = dis.readBoolean();
				}

				if (cfgVersion >= 4) {
					antiIdle = dis.readBoolean();
				}

				if (cfgVersion >= 7) {
					confirmQuit = dis.readBoolean();
				}

				if (cfgVersion >= 9) {
					beepOnMention = dis.readBoolean();
				}

				// useProxy comes before the version 5 block both here and in saveConfigFlags, so
				// the two orders must change together.
				useProxy = dis.readBoolean();

				if (cfgVersion >= 5) {
					wrapLines = dis.readBoolean();
					tabCompletion = dis.readBoolean();

					if (cfgVersion >= 6) {
						smileys = dis.readBoolean();
					}

					showUserList = dis.readBoolean();
					minimizeToTray = dis.readBoolean();
					startMinimized = dis.readBoolean();
					dockWindow = dis.readBoolean();

					// maxLines belongs to the version 5 block and is written right after
					// dockWindow.
					maxLines = dis.readInt();
				}

				// pingInterval, timeoutSeconds and historySize carry no version gate, so every
				// stored version must contain them.
				pingInterval = dis.readInt();
				timeoutSeconds = dis.readInt();

				if (cfgVersion >= 8) {
					maxReconnects = dis.readInt();
				}

				historySize = dis.readInt();

				if (cfgVersion >= 7) {
					floodLimit = dis.readInt();
				}

				if (cfgVersion >= 3) {
					fontSize = dis.readInt();
				}

				if (cfgVersion >= 10) {
					colorMode = dis.readInt();
				}

				// colorMode is forced to 0 whenever Util.isSupported() is false, whatever
				// was stored. saveConfigFlags does the same before writing.
				if (!Util.isSupported()) {
					colorMode = 0;
				}

				// These strings follow colorMode in the layout written by saveConfigFlags.
				charset = dis.readUTF();
				nickPrefix = dis.readUTF();
				actionFormat = dis.readUTF();
				messageFormat = dis.readUTF();
				quitFormat = dis.readUTF();
				timeFormat = dis.readUTF();
				scrollLock = dis.readBoolean();

				// These three loops read exactly as many entries as the arrays hold, with no
				// version check, so the array lengths are part of the record 3 layout.
				for (index = 0; index < cfgFlags.length; index++) {
					cfgFlags[index] = dis.readBoolean();
				}

				for (index = 0; index < cfgInts.length; index++) {
					cfgInts[index] = dis.readInt();
				}

				for (index = 0; index < cfgStrings.length; index++) {
					cfgStrings[index] = dis.readUTF();
				}

				// Прокси

				dis = new DataInputStream(new ByteArrayInputStream(rs.getRecord(4)));

				// The order here must match saveProxyConfig's writes to record 4.
				proxyEnabled = dis.readBoolean();
				proxyHost = dis.readUTF();
				listenPort = dis.readInt();
				proxyUser = dis.readUTF();
				proxyPassword = dis.readUTF();
				maxTabs = dis.readInt();

				dis.close();
			}

			// A single close covers whichever open is current, from the first open or from the
			// reopen after a reset.
			rs.closeRecordStore();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// Runs even when loading failed; its useful effect here is rebuilding recordIds, and its
		// return value is dropped. With currentProfile still -1, loadProfile fills in the default
		// connection fields.
		listProfiles();
		loadProfile(currentProfile);
	}

	/**
	 * Пересоставление списка профилей.
	 */
	public static String[] listProfiles() {
		String[] profiles = null;

		try {
			RecordStore rs = MultiME.openRecordStore(CFG_PROFILE, true, CFG_AUTHOR);

			// A new store gets an index record of four zero bytes, which readInt reads back as a
			// count of 0.
			if (rs.getNumRecords() == 0) {
				rs.addRecord(new byte[4], 0, 4);
				rs.closeRecordStore();
				recordIds = new int[0];
				profiles = new String[0];
			}
			else {
				DataInputStream dis = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));

				// The store can be closed before parsing because getRecord has already returned
				// the record's bytes.
				rs.closeRecordStore();

				// The index format is an int count followed by that many name and record ID pairs;
				// recordIds[i] is the store ID of profile i.
				profiles = new String[dis.readInt()];
				recordIds = new int[profiles.length];

				for (int i = 0; i < profiles.length; i++) {
					profiles[i] = dis.readUTF();
					recordIds[i] = dis.readInt();
				}

				dis.close();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// Returns null if opening or parsing throws.
		return profiles;
	}

	/**
	 * Загрузка профиля.
	 * @param index индекс профиля
	 */
	public static void loadProfile(int index) {
		// A negative index means no profile: the connection fields get defaults, and the profile
		// arrays keep their values.
		if (index < 0) {
			profileName = "";
			altNick = "";
			userName = "";
			serverHost = "irc.uzaomsk.ru";
			serverPort = 6677;
			channels = "";
			password = "";
			realName = "";
			quitMessage = "";
		}
		else if (index < recordIds.length) {
			try {
				int recordId = recordIds[index];
				// Opened without creating, so listProfiles must have created the store first.
				RecordStore rs = MultiME.openRecordStore(CFG_PROFILE, false, CFG_AUTHOR);

				if (recordId > 0) {
					DataInputStream dis = new DataInputStream(new ByteArrayInputStream(rs.getRecord(recordId)));

					profileName = dis.readUTF();
					altNick = dis.readUTF();
					userName = dis.readUTF();
					serverHost = dis.readUTF();
					serverPort = dis.readInt();
					// The stored channel text is passed through Util.replace with "%n%" and ";"
					// before it is kept; saveProfile writes channels back as it is.
					channels = Util.replace(dis.readUTF(), "%n%", ";");
					password = dis.readUTF();
					realName = dis.readUTF();
					quitMessage = dis.readUTF();

					// The three loops read the same counts, in the same order, that saveProfile
					// writes.
					for (int i = 0; i < profileFlags.length; i++) {
						profileFlags[i] = dis.readBoolean();
					}

					for (int i = 0; i < profileInts.length; i++) {
						profileInts[i] = dis.readInt();
					}

					for (int i = 0; i < profileStrings.length; i++) {
						profileStrings[i] = dis.readUTF();
					}
				}

				// If reading throws part way, the fields already read keep their new values.
				rs.closeRecordStore();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Создание нового профиля.
	 */
	public static void addProfile() {
		// An index one past the end makes updateProfileIndex append an entry and an empty record,
		// which saveProfile then fills.
		saveProfile(recordIds.length);
	}

	/**
	 * Сохранить профиль.
	 * @param index номер профиля
	 */
	public static void saveProfile(int index) {
		try {
			// Opened without creating, so listProfiles must already have created the store and its
			// index record.
			RecordStore rs = MultiME.openRecordStore(CFG_PROFILE, false, CFG_AUTHOR);
			// The index is rewritten first, because for a new profile recordIds[index] exists only
			// after this call.
			updateProfileIndex(rs, index, profileName);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeUTF(profileName);
			dos.writeUTF(altNick);
			dos.writeUTF(userName);
			dos.writeUTF(serverHost);
			dos.writeInt(serverPort);
			dos.writeUTF(channels);
			dos.writeUTF(password);
			dos.writeUTF(realName);
			dos.writeUTF(quitMessage);

			for (int i = 0; i < profileFlags.length; i++) {
				dos.writeBoolean(profileFlags[i]);
			}

			for (int i = 0; i < profileInts.length; i++) {
				dos.writeInt(profileInts[i]);
			}

			for (int i = 0; i < profileStrings.length; i++) {
				dos.writeUTF(profileStrings[i]);
			}

			byte[] profRec = baos.toByteArray();
			dos.close();

			// The field order here is the one loadProfile reads back.
			rs.setRecord(recordIds[index], profRec, 0, profRec.length);

			rs.closeRecordStore();

			// profVersion is set from the index by loadConfig, so this normally does not fire
			// after a successful load.
			if (profVersion < PROF_VERSION) {
				writeConfigIndex();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Обновление версий конфигурации и профилей.
	 */
	private static void writeConfigIndex() {
		try {
			RecordStore rs = MultiME.openRecordStore(CFG_FILE, true, CFG_AUTHOR);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			// Uses the same text format that loadConfig parses and writes during a reset.
			dos.writeUTF(CFG_FILE + "#" + CFG_VERSION + ":" + CFG_PROFILE + "#" + PROF_VERSION);

			byte[] idxRec = baos.toByteArray();
			// setRecord needs record 1 to exist already; if it does not, the exception is printed.
			rs.setRecord(1, idxRec, 0, idxRec.length);

			dos.close();
			baos.close();
			rs.closeRecordStore();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Удаление профиля.
	 * @param index номер профиля
	 */
	public static void deleteProfile(int index) {
		try {
			RecordStore rs = MultiME.openRecordStore(CFG_PROFILE, false, CFG_AUTHOR);
			// The record ID must be read before updateProfileIndex replaces recordIds with a
			// shorter array.
			rs.deleteRecord(recordIds[index]);
			updateProfileIndex(rs, index, null);
			rs.closeRecordStore();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Обновить индекс профилей.
	 * @param rs хранилище записей
	 * @param index номер записи
	 * @param name имя профиля
	 */
	private static void updateProfileIndex(RecordStore rs, int index, String name) throws Exception {
		boolean isCreate = true;

		// The whole index is copied entry by entry from dis to dos, with one entry renamed,
		// dropped or appended.
		byte[] idxRec = rs.getRecord(1);
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(idxRec));

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);

		int count = dis.readInt();

		// A null name with an index in range means deletion: the count shrinks by one and
		// recordIds is reallocated.
		if (name == null && index >= 0 && index < count) {
			count--;
			recordIds = new int[count];
			isCreate = false;
		}
		else if (index >= 0 && index < count) {
			if (name == null) {
				return;
			}

			isCreate = false;
		}
		else {
			count++;
			recordIds = new int[count];
		}

		dos.writeInt(count);

		int i = 0;

		for (i = 0; i < count; i++) {
			// When appending, the last slot is left for the new entry written after the loop.
			if (i == (count - 1) && isCreate) {
				break;
			}

			if (i == index) {
				if (name != null) {
					dis.readUTF();
					dos.writeUTF(name);
					recordIds[i] = dis.readInt();
					dos.writeInt(recordIds[i]);
				}
				else {
					// Deleting drops the removed name and ID and copies the following entry into
					// this slot, which shifts every later entry down by one. Index A(5), B(6),
					// C(7) with index 1 removed becomes A(5), C(7); removing the last entry simply
					// stops the loop before reaching it.
					dis.readUTF();
					dis.readInt();
					dos.writeUTF(dis.readUTF());
					recordIds[i] = dis.readInt();
					dos.writeInt(recordIds[i]);
				}
			}
			else {
				dos.writeUTF(dis.readUTF());
				recordIds[i] = dis.readInt();
				dos.writeInt(recordIds[i]);
			}
		}

		// After the break, i points to the last slot. The new entry takes the ID the store will
		// give the next record, and the empty record added next claims that ID; with only record 1
		// present, the new profile gets record 2.
		if (isCreate) {
			dos.writeUTF(name);
			recordIds[i] = rs.getNextRecordID();
			dos.writeInt(recordIds[i]);

			rs.addRecord(new byte[0], 0, 0);
		}

		idxRec = baos.toByteArray();
		dis.close();
		dos.close();

		// Only record 1 is rewritten here; the body records are changed by the callers.
		rs.setRecord(1, idxRec, 0, idxRec.length);

		// Keeps currentProfile on its entry when an earlier one is removed, and inside the
		// shortened list. Removing the only profile leaves -1, which loadProfile treats as no profile.
		if (name == null && index < currentProfile) {
			currentProfile--;
		}
		else if (currentProfile >= recordIds.length) {
			currentProfile = recordIds.length - 1;
		}
	}

	/**
	 * Сохранение текущего профиля.
	 */
	public static void saveCurrentIndex() {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			// Record 2 holds only this int; loadConfig reads it back with readInt.
			dos.writeInt(currentProfile);

			byte[] rec = baos.toByteArray();
			dos.close();
			baos.close();

			RecordStore rs = MultiME.openRecordStore(CFG_FILE, true, CFG_AUTHOR);
			rs.setRecord(2, rec, 0, rec.length);
			rs.closeRecordStore();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Сохранение настроек.
	 */
	public static void saveConfigFlags() {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);

			// The full current layout is always written, whatever version was loaded; loadConfig
			// reads it back in this exact order.
			dos.writeBoolean(autoConnect);
			dos.writeBoolean(autoReconnect);
			dos.writeBoolean(logEnabled);
			dos.writeBoolean(showTimestamps);
			dos.writeBoolean(notifySound);
			dos.writeBoolean(notifyPopup);
			dos.writeBoolean(hideJoinParts);
			dos.writeBoolean(ignoreServerMsgs);
			dos.writeBoolean(showNotices);
			dos.writeBoolean(colorNicks);

			dos.writeBoolean(logPrivate);
			dos.writeBoolean(logChannels);

			dos.writeBoolean(antiIdle);

			dos.writeBoolean(confirmQuit);

			dos.writeBoolean(beepOnMention);

			dos.writeBoolean(useProxy);

			dos.writeBoolean(wrapLines);
			dos.writeBoolean(tabCompletion);
			dos.writeBoolean(smileys);
			dos.writeBoolean(showUserList);
			dos.writeBoolean(minimizeToTray);
			dos.writeBoolean(startMinimized);
			dos.writeBoolean(dockWindow);
			dos.writeInt(maxLines);

			dos.writeInt(pingInterval);
			dos.writeInt(timeoutSeconds);
			dos.writeInt(maxReconnects);
			dos.writeInt(historySize);
			dos.writeInt(floodLimit);

			dos.writeInt(fontSize);

			// This keeps the stored value in line with what loadConfig forces when
			// Util.isSupported() is false.
			if (!Util.isSupported()) {
				colorMode = 0;
			}

			dos.writeInt(colorMode);

			dos.writeUTF(charset);
			dos.writeUTF(nickPrefix);
			dos.writeUTF(actionFormat);
			dos.writeUTF(messageFormat);
			dos.writeUTF(quitFormat);
			dos.writeUTF(timeFormat);

			dos.writeBoolean(scrollLock);

			for (int i = 0; i < cfgFlags.length; i++) {
				dos.writeBoolean(cfgFlags[i]);
			}

			for (int i = 0; i < cfgInts.length; i++) {
				dos.writeInt(cfgInts[i]);
			}

			for (int i = 0; i < cfgStrings.length; i++) {
				dos.writeUTF(cfgStrings[i]);
			}

			byte[] rec = baos.toByteArray();
			dos.close();
			baos.close();

			RecordStore rs = MultiME.openRecordStore(CFG_FILE, true, CFG_AUTHOR);
			rs.setRecord(3, rec, 0, rec.length);
			rs.closeRecordStore();

			// After an older record has been rewritten in the current layout, the index is raised
			// so the next load reads every field.
			if (cfgVersion < CFG_VERSION) {
				writeConfigIndex();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Сохранение настроек прокси.
	 */
	public static void saveProxyConfig() {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			// The field order here must match the reads from record 4 in loadConfig.
			dos.writeBoolean(proxyEnabled);
			dos.writeUTF(proxyHost);
			dos.writeInt(listenPort);
			dos.writeUTF(proxyUser);
			dos.writeUTF(proxyPassword);
			dos.writeInt(maxTabs);

			byte[] rec = baos.toByteArray();
			dos.close();
			baos.close();

			RecordStore rs = MultiME.openRecordStore(CFG_FILE, true, CFG_AUTHOR);
			rs.setRecord(4, rec, 0, rec.length);
			rs.closeRecordStore();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Повторная инициализация статических полей для MultiME.
	 */
	public static void staticClinitSuperClone() {
		// Registers the class again and resets the settings, the proxy fields and the arrays to
		// their declared initial values. The profile fields, recordIds and the versions are left
		// as they are.
		MultiME.classLoaded("j");
		currentProfile = -1;
		autoConnect = true;
		autoReconnect = true;
		logEnabled = true;
		showTimestamps = true;
		notifySound = true;
		notifyPopup = true;
		hideJoinParts = false;
		showNotices = true;
		ignoreServerMsgs = true;
		colorNicks = false;
		scrollLock = true;
		logPrivate = true;
		logChannels = false;
		antiIdle = true;
		confirmQuit = false;
		beepOnMention = true;
		useProxy = false;
		wrapLines = true;
		tabCompletion = true;
		smileys = true;
		showUserList = true;
		minimizeToTray = false;
		startMinimized = false;
		dockWindow = false;
		maxLines = 1000;
		pingInterval = 60;
		timeoutSeconds = 60;
		maxReconnects = 5;
		historySize = 100;
		floodLimit = 0;
		fontSize = 8;
		colorMode = 1;
		charset = "Windows-1251";
		nickPrefix = "";
		actionFormat = "%me%";
		messageFormat = "%b%%c%8,2%nick%%c%%b%, ";
		timeFormat = "[h:m:s]";
		quitFormat = "";
		proxyEnabled = false;
		proxyUser = "";
		proxyHost = "";
		listenPort = 8080;
		proxyPassword = "";
		maxTabs = 10;
		profileFlags = new boolean[] {
			false, false, false
		};
		profileInts = new int[] {
			0, 0
		};
		profileStrings = new String[] {
			"", ""
		};
		cfgInts = new int[] {
			0, 0, 0, 0, 0
		};
		cfgFlags = new boolean[] {
			false, false, false, false,
			false, false, false, false,
			false, false
		};
		cfgStrings = new String[] {
			"", "", ""
		};
	}

	/**
	 * Очистка статических полей для MultiME.
	 */
	public static void staticSuperCleaningRoutine() {
		// After this call the arrays are null, so staticClinitSuperClone has to run before any
		// load or save uses them. currentProfile is set to 0 here, not the -1 that means no
		// profile.
		profileName = null;
		altNick = null;
		userName = null;
		serverHost = null;
		serverPort = 0;
		password = null;
		realName = null;
		channels = null;
		quitMessage = null;
		recordIds = null;
		currentProfile = 0;
		autoConnect = false;
		autoReconnect = false;
		logEnabled = false;
		showTimestamps = false;
		notifySound = false;
		notifyPopup = false;
		hideJoinParts = false;
		showNotices = false;
		ignoreServerMsgs = false;
		colorNicks = false;
		scrollLock = false;
		logPrivate = false;
		logChannels = false;
		antiIdle = false;
		confirmQuit = false;
		beepOnMention = false;
		useProxy = false;
		wrapLines = false;
		tabCompletion = false;
		smileys = false;
		showUserList = false;
		minimizeToTray = false;
		startMinimized = false;
		dockWindow = false;
		maxLines = 0;
		pingInterval = 0;
		timeoutSeconds = 0;
		maxReconnects = 0;
		historySize = 0;
		floodLimit = 0;
		fontSize = 0;
		colorMode = 0;
		charset = null;
		nickPrefix = null;
		actionFormat = null;
		messageFormat = null;
		timeFormat = null;
		quitFormat = null;
		proxyEnabled = false;
		proxyUser = null;
		proxyHost = null;
		listenPort = 0;
		proxyPassword = null;
		maxTabs = 0;
		cfgVersion = 0;
		profVersion = 0;
		profileFlags = null;
		profileInts = null;
		profileStrings = null;
		cfgInts = null;
		cfgFlags = null;
		cfgStrings = null;
	}

	/**
	 * Имя файла конфигурации.
	 */
	private static final String CFG_FILE = "jmir-m.cfg";

	/**
	 * Версия файла конфигурации.
	 */
	private static final int CFG_VERSION = 10;

	/**
	 * Имя файла профилей.
	 */
	private static final String CFG_PROFILE = "jmir-m.prof";

	/**
	 * Версия файла профилей.
	 */
	private static final int PROF_VERSION = 1;

	/**
	 * Владелец файлов конфигурации в MultiME.
	 */
	private static final String CFG_AUTHOR = "j";

	// Текущий профиль

	/**
	 * Название профиля.
	 */
	public static String profileName;

	/**
	 * Дополнительный ник.
	 */
	public static String altNick;

	/**
	 * Имя пользователя.
	 */
	public static String userName;

	/**
	 * Хост сервера.
	 */
	public static String serverHost;

	/**
	 * Порт сервера.
	 */
	public static int serverPort;

	/**
	 * Пароль сервера.
	 */
	public static String password;

	/**
	 * Реальное имя.
	 */
	public static String realName;

	/**
	 * Каналы.
	 */
	public static String channels;

	/**
	 * Фраза при выходе.
	 */
	public static String quitMessage;

	/**
	 * Rebuilt by listProfiles and by updateProfileIndex; profile positions used by loadProfile,
	 * saveProfile and deleteProfile index into it.
	 */
	private static int[] recordIds;
	/**
	 * A position in recordIds, with -1 meaning no profile; it is adjusted by updateProfileIndex
	 * and persisted to record 2 by saveCurrentIndex.
	 */
	static int currentProfile = -1;

	// Основные настройки

	public static boolean autoConnect = true;
	public static boolean autoReconnect = true;

	public static boolean logEnabled = true;
	public static boolean showTimestamps = true;
	public static boolean notifySound = true;
	public static boolean notifyPopup = true;
	public static boolean hideJoinParts = false;
	public static boolean showNotices = true;
	public static boolean ignoreServerMsgs = true;
	public static boolean colorNicks = false;
	public static boolean scrollLock = true;

	public static boolean logPrivate = true;
	public static boolean logChannels = false;

	public static boolean antiIdle = true;

	public static boolean confirmQuit = false;

	public static boolean beepOnMention = true;

	public static boolean useProxy = false;

	public static boolean wrapLines = true;
	public static boolean tabCompletion = true;
	public static boolean smileys = true;
	public static boolean showUserList = true;
	public static boolean minimizeToTray = false;
	public static boolean startMinimized = false;
	public static boolean dockWindow = false;

	public static int maxLines = 1000;

	public static int pingInterval = 60;
	public static int timeoutSeconds = 60;
	public static int maxReconnects = 5;
	public static int historySize = 100;
	public static int floodLimit = 0;

	public static int fontSize = 8;
	public static int colorMode = 1;

	public static String charset = "Windows-1251";
	public static String nickPrefix = "";

	public static String actionFormat = "%me%";
	public static String messageFormat = "%b%%c%8,2%nick%%c%%b%, ";
	public static String timeFormat = "[h:m:s]";
	public static String quitFormat = "";

	// Прокси-конфигурация

	public static boolean proxyEnabled = false;
	public static String proxyHost = "";
	public static String proxyUser = "";
	public static int listenPort = 8080;
	public static String proxyPassword = "";
	public static int maxTabs = 10;

	// Версии

	private static int cfgVersion;
	/**
	 * Both are parsed from record 1 by loadConfig; cfgVersion selects which optional fields are
	 * read from record 3.
	 */
	private static int profVersion;

	// Настройки

	private static boolean[] profileFlags = new boolean[] {
		false, false, false
	};

	private static int[] profileInts = new int[] {
		0, 0
	};

	private static String[] profileStrings = new String[] {
		"", ""
	};

	/**
	 * These arrays are serialized by length after scrollLock, so resizing any of them changes the
	 * record 3 layout without a version gate.
	 */
	private static int[] cfgInts = new int[] {
		0, 0, 0, 0, 0
	};

	private static boolean[] cfgFlags = new boolean[] {
		false, false, false, false,
		false, false, false, false,
		false, false
	};

	private static String[] cfgStrings = new String[] {
		"", "", ""
	};
}
