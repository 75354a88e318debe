package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * The link to the IRC server: a thread that connects (and reconnects after a lost link), reads
 * the server's lines and hands each on to ServerHandler.
 */
public final class Connection implements Runnable {
    public static String server;
    public static int port;
    public static String serverPassword;
    public static boolean manualDisconnect = false;
    public static boolean quitting = false;
    public static int reconnectAttempts = 0;
    public static ChatWindow backgroundWindow;
    public static boolean backgroundMode = false;
    public static Language lang;
    public static String locale;
    // the background of ChatWindow's default text style 16 (white on black)
    public static final int defaultBackground = 0;
    public static final IdleTimer idleTimer = new IdleTimer();
    private static WindowManager windows;
    private static StreamConnection socket;
    // a link left after its QUIT, for the server to end; closed by the idle timer where it doesn't
    private static StreamConnection closing;
    private static long quitSent;
    private static OutputStream output;
    private static int sent = 0;
    private static int received = 0;

    private Connection() {
    }

    public static void start(WindowManager manager) {
        windows = manager;
        new Thread(new Connection()).start();
        new Timer().schedule(idleTimer, 1000L, 1000L);
    }

    public void run() {
        while (true) {
            try {
                if (socket == null && !manualDisconnect && !quitting && reconnectAttempts < Settings.maxRetries) {
                    Thread.sleep(Settings.reconnectDelayMs);
                    if (quitting) {
                        continue;
                    }
                    reconnectAttempts++;
                    InputStream input = connect();
                    if (input != null) {
                        read(socket, input);
                    }
                } else {
                    Thread.sleep(200L);
                }
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static InputStream connect() {
        windows.statusWindow.addMessages(lang.get("Connecting", server + ":" + port));
        try {
            StreamConnection connection = (StreamConnection) Connector.open("socket://" + server + ":" + port);
            InputStream input = connection.openInputStream();
            synchronized (Connection.class) {
                output = connection.openOutputStream();
                socket = connection;
            }
            if (serverPassword != null && !serverPassword.equals("")) {
                send("PASS " + serverPassword);
            }
            // an empty nick gets the server's 431, and the nick box; the USER line must stand without it
            String nick = windows.nick;
            String user = !Settings.username.equals("") ? Settings.username : !nick.equals("") ? nick : "user";
            send("NICK :" + nick);
            send("USER " + user + " 0 * :" + (!Settings.realName.equals("") ? Settings.realName : user));
            return input;
        } catch (Exception e) {
            windows.statusWindow.addMessages(lang.get("ConnectFailed", e.getMessage()));
            return null;
        }
    }

    // reads lines until the link ends; a link that was not closed on purpose is a lost link
    private static void read(StreamConnection connection, InputStream input) {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        try {
            int b;
            while ((b = input.read()) != -1) {
                received++;
                if (b == '\n') {
                    String text = new String(line.toByteArray(), Settings.charset);
                    line.reset();
                    if (text.endsWith("\r")) {
                        text = text.substring(0, text.length() - 1);
                    }
                    if (text.length() > 0) {
                        ServerHandler.handle(windows, text);
                    }
                } else {
                    line.write(b);
                }
            }
        } catch (Exception e) {
            // the link broke, or disconnect closed it
        }
        synchronized (Connection.class) {
            close(connection);
            if (socket != connection) {
                return;
            }
            socket = null;
            output = null;
        }
        setOffline(lang.get("ConnectionLost"));
    }

    private static void close(StreamConnection connection) {
        try {
            connection.close();
        } catch (Exception e) {
            // already closed
        }
    }

    private static void setOffline(String message) {
        for (int i = 0; i < windows.windowCount; i++) {
            ChatWindow window = windows.window(i);
            window.setOffline(true);
            // the channels are left: Close closes their windows at once
            if (window.getType() == '\u0001') {
                window.clearLists();
            }
        }
        windows.statusWindow.addMessages(message);
    }

    // each part between \r goes as a line of its own
    public static synchronized void send(String line) {
        if (output == null) {
            return;
        }
        String[] lines = Util.split(line, "\r");
        try {
            for (int i = 0; i < lines.length; i++) {
                byte[] bytes = (lines[i] + "\r\n").getBytes(Settings.charset);
                output.write(bytes);
                sent += bytes.length;
            }
            output.flush();
        } catch (Exception e) {
            // the reading thread sees the broken link
        }
    }

    public static void disconnect(String message, String quitMessage) {
        synchronized (Connection.class) {
            if (socket != null) {
                // closed at once, the link would drop the QUIT with the lines still unread
                send("QUIT :" + quitMessage);
                closing = socket;
                quitSent = System.currentTimeMillis();
                socket = null;
                output = null;
            }
        }
        setOffline(message != null ? message : lang.get("Disconnected"));
    }

    public static boolean isConnected() {
        return socket != null;
    }

    public static String defaultQuitMessage() {
        return Settings.quitMessage.equals("") ? lang.get("QuitMessage") : Settings.quitMessage;
    }

    public static int bytesSent() {
        return sent;
    }

    public static int bytesReceived() {
        return received;
    }

    public static boolean isLeftToRight(String locale) {
        if (locale == null) {
            return true;
        }
        String language = locale.toLowerCase();
        return !(language.startsWith("ar") || language.startsWith("he") || language.startsWith("iw")
                || language.startsWith("fa") || language.startsWith("ur"));
    }

    /**
     * Sends the server a PING when the user has sent nothing for Settings.pingIntervalSec seconds.
     */
    public static final class IdleTimer extends TimerTask {
        private long lastSent = System.currentTimeMillis();

        public void reset() {
            lastSent = System.currentTimeMillis();
        }

        public void run() {
            synchronized (Connection.class) {
                if (closing != null && System.currentTimeMillis() - quitSent > 2000L) {
                    close(closing);
                    closing = null;
                }
            }
            if (isConnected() && Settings.pingIntervalSec > 0
                    && System.currentTimeMillis() - lastSent >= Settings.pingIntervalSec * 1000L) {
                send("PING :" + server);
                reset();
            }
        }
    }
}
