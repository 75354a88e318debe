package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * The program's start: loads the settings, opens the status window and starts the connection.
 */
public final class IrcMidlet extends MIDlet {
    private WindowManager windows;

    protected void startApp() {
        if (windows != null) {
            // back from background mode
            windows.currentWindow().show();
            return;
        }
        Settings.load();
        Connection.lang = new Language("/lang.txt");
        Connection.locale = System.getProperty("microedition.locale");
        windows = new WindowManager(this);
        windows.statusWindow.show();
        windows.nick = Settings.nick;
        Connection.server = Settings.server;
        Connection.port = Settings.port;
        Connection.serverPassword = Settings.password;
        Connection.start(windows);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
