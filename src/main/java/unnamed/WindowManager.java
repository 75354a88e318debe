package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import multime.MultiME;

/**
 * The program's windows in tab order (status, channels, queries), its hold on the display and the
 * lists kept in record stores.
 */
public final class WindowManager {
    public static String clipboard = "";
    public ChatWindow statusWindow;
    // names in upper case, parallel to the channel and query windows
    public Vector channels = new Vector();
    public Vector queries = new Vector();
    public int windowCount;
    public Font font;
    public int barHeight;
    public String nick;
    public boolean keypadLocked;
    public Vector favourites;
    public Vector slaps;
    public Vector ignores;
    public Vector statusCommands;
    public Vector channelCommands;
    public Vector nickCommands;
    public Vector queryCommands;
    private final MIDlet midlet;
    private final Display display;
    // all windows in tab order: status, then channels, then queries
    private final Vector windows = new Vector();
    // the window on the screen, or under the list, box or alert on the screen
    private ChatWindow current;
    // the last screen shown that is not an alert: where an alert returns to
    private Displayable screen;
    private boolean paused;
    private boolean background;

    public WindowManager(MIDlet midlet) {
        this.midlet = midlet;
        display = Display.getDisplay(midlet);
        Vibrator.display = display;
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Settings.fontSize);
        barHeight = font.getHeight();
        favourites = load("fav");
        slaps = load("slaps");
        ignores = load("ignores");
        statusCommands = load("cmd-status");
        channelCommands = load("cmd-chan");
        nickCommands = load("cmd-nick");
        queryCommands = load("cmd-query");
        statusWindow = new ChatWindow(this, Connection.lang.get("Status"), '\0');
        current = statusWindow;
        windows.addElement(statusWindow);
        windowCount = 1;
    }

    // the window at this tab index (status, channels, queries), or null
    public synchronized ChatWindow window(int index) {
        if (index < 0 || index >= windows.size()) {
            return null;
        }
        return (ChatWindow) windows.elementAt(index);
    }

    public ChatWindow findChannel(String name) {
        return find(true, name);
    }

    // the channel's window, made when there is none (the own JOIN); shown unless paused, once the command that
    // typed the JOIN has ended on the display's thread
    public ChatWindow openChannel(String name) {
        ChatWindow window = findChannel(name);
        if (window == null) {
            final ChatWindow made = new ChatWindow(this, name, '\u0001');
            window = add(made);
            if (window == made) {
                display.callSerially(new Runnable() {
                    public void run() {
                        if (!paused && !background) {
                            switchTo(indexOf(made));
                        }
                    }
                });
            }
        }
        return window;
    }

    public ChatWindow getQuery(String nick, boolean create) {
        ChatWindow window = find(false, nick);
        if (window == null && create) {
            window = add(new ChatWindow(this, nick, '\u0002'));
        }
        return window;
    }

    // the query window of a nick that changed its nick
    public void renameQuery(String oldNick, String newNick) {
        ChatWindow window;
        synchronized (this) {
            int index = queries.indexOf(oldNick.toUpperCase());
            if (index < 0) {
                return;
            }
            window = (ChatWindow) windows.elementAt(1 + channels.size() + index);
            queries.setElementAt(newNick.toUpperCase(), index);
        }
        window.setName(newNick);
        window.repaint();
    }

    // the channel windows whose names list holds this nick
    public synchronized Vector channelsOf(String nick) {
        Vector result = new Vector();
        for (int i = 1; i <= channels.size(); i++) {
            ChatWindow window = (ChatWindow) windows.elementAt(i);
            if (window.hasName(nick)) {
                result.addElement(window);
            }
        }
        return result;
    }

    public ChatWindow currentWindow() {
        return current;
    }

    public void switchTo(int index) {
        ChatWindow window = window(index);
        if (window != null) {
            // the window left was on the screen: what came to it was seen
            current.setActivity('\0');
            window.setActivity('\0');
            window.show();
        }
    }

    public void previousWindow() {
        int count = windowCount;
        switchTo((indexOf(current) - 1 + count) % count);
    }

    public void nextWindow() {
        switchTo((indexOf(current) + 1) % windowCount);
    }

    // drops the window; when it was the current one, the previous tab is shown
    public void closeWindow(ChatWindow window) {
        int index;
        synchronized (this) {
            index = windows.indexOf(window);
            if (index <= 0) {
                // the status window stays; a window that failed in its constructor was never added
                return;
            }
            if (index <= channels.size()) {
                channels.removeElementAt(index - 1);
            } else {
                queries.removeElementAt(index - 1 - channels.size());
            }
            windows.removeElementAt(index);
            windowCount = windows.size();
        }
        if (window == current) {
            current = window(index - 1);
            switchTo(index - 1);
        }
    }

    // one char a tab: status, channels, '\u0005' (gap), queries; '\u0004' marks the shown window
    public synchronized char[] getWindowStates() {
        int channelCount = channels.size();
        char[] states = new char[windowCount + 1];
        states[channelCount + 1] = '\u0005';
        for (int i = 0; i < windowCount; i++) {
            ChatWindow window = (ChatWindow) windows.elementAt(i);
            states[i <= channelCount ? i : i + 1] = window == current ? '\u0004' : window.getActivity();
        }
        return states;
    }

    public void show(Displayable displayable) {
        if (displayable == null) {
            background = true;
            display.setCurrent(null);
            return;
        }
        background = false;
        if (displayable instanceof Alert) {
            display.setCurrent((Alert) displayable, screen != null ? screen : currentWindow());
            return;
        }
        if (displayable instanceof ChatWindow) {
            // a window closed meanwhile (its PART came back before the command ended) is not shown again
            if (indexOf((ChatWindow) displayable) < 0) {
                displayable = current;
            }
            current = (ChatWindow) displayable;
        }
        screen = displayable;
        display.setCurrent(displayable);
    }

    // set while a list, box or form is on the screen, or the keypad is locked
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setIdle(boolean idle) {
        if (!idle) {
            display.flashBacklight(1000);
            currentWindow().repaint();
        }
    }

    public void openUrl(String url) {
        try {
            midlet.platformRequest(url);
        } catch (Exception e) {
            statusWindow.addMessages(Connection.lang.get("SystemError", new StringBuffer()
                    .append(Connection.lang.get("OpenURL")).append(' ').append(url).toString()));
        }
    }

    public void exit() {
        Connection.quitting = true;
        if (Connection.isConnected()) {
            Connection.disconnect(null, Connection.defaultQuitMessage());
        }
        midlet.notifyDestroyed();
    }

    public void addFavourite(String text) {
        favourites.addElement(text);
        save("fav", favourites);
    }

    public void removeFavourite(int index) {
        if (index >= 0 && index < favourites.size()) {
            favourites.removeElementAt(index);
            save("fav", favourites);
        }
    }

    public void addSlap(String text) {
        slaps.addElement(text);
        save("slaps", slaps);
    }

    public void removeSlap(int index) {
        if (index >= 0 && index < slaps.size()) {
            slaps.removeElementAt(index);
            save("slaps", slaps);
        }
    }

    public boolean hasIgnore(String mask) {
        return ignores.indexOf(mask) >= 0;
    }

    public void addIgnore(String mask) {
        ignores.addElement(mask);
        save("ignores", ignores);
    }

    // the caller saves with saveIgnores after its removals
    public void removeIgnore(int index) {
        if (index >= 0 && index < ignores.size()) {
            ignores.removeElementAt(index);
        }
    }

    public void saveIgnores() {
        save("ignores", ignores);
    }

    public void saveStatusCommands() {
        save("cmd-status", statusCommands);
    }

    public void saveChannelCommands() {
        save("cmd-chan", channelCommands);
    }

    public void saveNickCommands() {
        save("cmd-nick", nickCommands);
    }

    public void saveQueryCommands() {
        save("cmd-query", queryCommands);
    }

    private synchronized int indexOf(ChatWindow window) {
        return windows.indexOf(window);
    }

    // the channel or query window of this name (any case), or null
    private synchronized ChatWindow find(boolean channel, String name) {
        int index = (channel ? channels : queries).indexOf(name.toUpperCase());
        return index < 0 ? null : (ChatWindow) windows.elementAt((channel ? 1 : 1 + channels.size()) + index);
    }

    // adds a channel or query window in tab order; a window of that name made meanwhile wins
    private synchronized ChatWindow add(ChatWindow window) {
        String name = window.getName().toUpperCase();
        boolean channel = window.getType() == '\u0001';
        Vector names = channel ? channels : queries;
        int offset = channel ? 1 : 1 + channels.size();
        int index = names.indexOf(name);
        if (index >= 0) {
            return (ChatWindow) windows.elementAt(offset + index);
        }
        if (channel) {
            windows.insertElementAt(window, 1 + channels.size());
        } else {
            windows.addElement(window);
        }
        names.addElement(name);
        windowCount = windows.size();
        return window;
    }

    // a kept list: record 1 holds the count, then the strings; a missing store is an empty list
    private static Vector load(String name) {
        Vector list = new Vector();
        try {
            RecordStore store = MultiME.openRecordStore(name, true, "w");
            try {
                if (store.getNumRecords() > 0) {
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                    for (int count = in.readInt(); count > 0; count--) {
                        list.addElement(in.readUTF());
                    }
                    in.close();
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    private static void save(String name, Vector list) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            int size = list.size();
            out.writeInt(size);
            for (int i = 0; i < size; i++) {
                out.writeUTF((String) list.elementAt(i));
            }
            out.close();
            byte[] data = bytes.toByteArray();
            RecordStore store = MultiME.openRecordStore(name, true, "w");
            try {
                if (store.getNextRecordID() == 1) {
                    store.addRecord(data, 0, data.length);
                } else {
                    store.setRecord(1, data, 0, data.length);
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
