package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

/**
 * SKELETON: the program's windows, its hold on the display and the kept lists.
 */
public final class WindowManager {
    public static String clipboard = "";
    public ChatWindow statusWindow;
    public Vector channels = new Vector();
    public Vector queries = new Vector();
    public int windowCount;
    public Font font;
    public int barHeight;
    public String nick;
    public boolean keypadLocked;
    public Vector favourites = new Vector();
    public Vector slaps = new Vector();
    public Vector ignores = new Vector();
    public Vector statusCommands = new Vector();
    public Vector channelCommands = new Vector();
    public Vector nickCommands = new Vector();
    public Vector queryCommands = new Vector();

    public WindowManager(MIDlet midlet) {
    }

    // the window at this tab index (status, channels, queries)
    public ChatWindow window(int index) {
        return null;
    }

    public ChatWindow findChannel(String name) {
        return null;
    }

    // the channel's window, made when there is none (the own JOIN)
    public ChatWindow openChannel(String name) {
        return null;
    }

    public ChatWindow getQuery(String nick, boolean create) {
        return null;
    }

    // the query window of a nick that changed its nick
    public void renameQuery(String oldNick, String newNick) {
    }

    // the channel windows whose names list holds this nick
    public Vector channelsOf(String nick) {
        return new Vector();
    }

    public ChatWindow currentWindow() {
        return statusWindow;
    }

    public void switchTo(int index) {
    }

    public void previousWindow() {
    }

    public void nextWindow() {
    }

    public void closeWindow(ChatWindow window) {
    }

    public char[] getWindowStates() {
        return new char[0];
    }

    public void show(Displayable displayable) {
    }

    public void setPaused(boolean paused) {
    }

    public void setIdle(boolean idle) {
    }

    public void openUrl(String url) {
    }

    public void exit() {
    }

    public void addFavourite(String text) {
    }

    public void removeFavourite(int index) {
    }

    public void addSlap(String text) {
    }

    public void removeSlap(int index) {
    }

    public boolean hasIgnore(String mask) {
        return false;
    }

    public void addIgnore(String mask) {
    }

    public void removeIgnore(int index) {
    }

    public void saveIgnores() {
    }

    public void saveStatusCommands() {
    }

    public void saveChannelCommands() {
    }

    public void saveNickCommands() {
    }

    public void saveQueryCommands() {
    }
}
