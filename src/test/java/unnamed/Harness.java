package unnamed;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Headless;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Starts the tests' InspIRCd on a loopback port and the MIDlet in MicroEmulator, and drives the
 * program as its user does: commands, list entries and boxes.
 */
final class Harness {
    static int port;
    static IrcMidlet midlet;
    static WindowManager windows;

    private Harness() {
    }

    static void startServer() throws Exception {
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = probe.getLocalPort();
        }
        File dir = Files.createTempDirectory("ircd").toFile();
        String config = new String(Files.readAllBytes(Paths.get("src/test/resources/inspircd.conf")), StandardCharsets.UTF_8)
                .replace("16667", String.valueOf(port)).replace("inspircd.pid", new File(dir, "inspircd.pid").getPath());
        File file = new File(dir, "inspircd.conf");
        Files.write(file.toPath(), config.getBytes(StandardCharsets.UTF_8));
        Process server = new ProcessBuilder("inspircd", "--nofork", "--runasroot", "--config", file.getPath()).directory(dir)
                .redirectErrorStream(true).redirectOutput(new File(dir, "log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        await("the server listens", () -> {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return true;
            } catch (Exception e) {
                return false;
            }
        });
    }

    /** Starts the MIDlet; the status window is on the screen when this returns. */
    static void startClient() throws Exception {
        Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "unnamed.IrcMidlet"});
        await("the status window", () -> MIDletBridge.getCurrentMIDlet() instanceof IrcMidlet
                && field(MIDletBridge.getCurrentMIDlet(), "windows") != null && current() instanceof ChatWindow);
        midlet = (IrcMidlet) MIDletBridge.getCurrentMIDlet();
        windows = (WindowManager) field(midlet, "windows");
    }

    /** Server and client started, the client pointed at the server with /SERVER and registered as nick. */
    static void startRegistered(String nick) throws Exception {
        startServer();
        startClient();
        windows.nick = nick;
        windows.statusWindow.processInput("/SERVER 127.0.0.1 " + port);
        // 001 sets the attempts back to 0
        await("registration", () -> Connection.isConnected() && Connection.reconnectAttempts == 0);
    }

    /** Record stores in memory, for the stores' own calls without the emulator. */
    static void memoryRecordStores() {
        MemoryRecordStoreManager manager = new MemoryRecordStoreManager();
        MIDletBridge.setMicroEmulator((MicroEmulator) java.lang.reflect.Proxy.newProxyInstance(Harness.class.getClassLoader(),
                new Class[]{MicroEmulator.class}, (proxy, method, args) -> method.getName().equals("getRecordStoreManager") ? manager : null));
    }

    /** Writes the version header of a store, as an older or a broken layout has it. */
    static void writeHeader(javax.microedition.rms.RecordStore store, String header) throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        new java.io.DataOutputStream(bytes).writeUTF(header);
        store.setRecord(1, bytes.toByteArray(), 0, bytes.size());
    }

    /** The label of a command or entry: its language string. */
    static String lang(String key) {
        return Connection.lang.get(key);
    }

    static Displayable current() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            } catch (RuntimeException e) {
                // not there yet
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Gives the command of this language key on the displayable, as a user does. */
    static void press(Displayable displayable, String key) throws Exception {
        Command command = command(displayable, key);
        if (command == null) {
            fail("no command " + key + " on " + displayable);
        }
        listener(displayable).commandAction(command, displayable);
    }

    static boolean hasCommand(Displayable displayable, String key) {
        return command(displayable, key) != null;
    }

    private static Command command(Displayable displayable, String key) {
        Vector commands = (Vector) call(displayable, Displayable.class, "getCommands");
        for (int i = 0; i < commands.size(); i++) {
            if (((Command) commands.elementAt(i)).getLabel().equals(Connection.lang.get(key))) {
                return (Command) commands.elementAt(i);
            }
        }
        return null;
    }

    /** Chooses an entry of the list on the screen. */
    static void select(int index) throws Exception {
        List list = (List) current();
        list.setSelectedIndex(index, true);
        listener(list).commandAction(List.SELECT_COMMAND, list);
    }

    /** Chooses the entry with this text in the list on the screen. */
    static void select(String text) throws Exception {
        List list = (List) current();
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(text)) {
                select(i);
                return;
            }
        }
        fail("no entry " + text + " in " + list.getTitle());
    }

    static CommandListener listener(Displayable displayable) {
        return (CommandListener) call(displayable, Displayable.class, "getCommandListener");
    }

    /** The text of every line of the window that is on its screen. */
    static String screenText(ChatWindow window) {
        return ((TextView) field(window, "textView")).getCurrentText(false, true);
    }

    static Object field(Object object, String name) {
        try {
            Field field = object.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(object);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object call(Object object, Class type, String name) {
        try {
            Method method = type.getDeclaredMethod(name);
            method.setAccessible(true);
            return method.invoke(object);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A second user on the server, with a plain socket. */
    static final class Peer {
        final String nick;
        private final Socket socket;
        private final OutputStream out;
        private final LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();

        Peer(String nick) throws Exception {
            this.nick = nick;
            socket = new Socket("127.0.0.1", port);
            out = socket.getOutputStream();
            Thread reader = new Thread(() -> {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "windows-1251"));
                    String line;
                    while ((line = in.readLine()) != null) {
                        if (line.startsWith("PING")) {
                            send("PONG" + line.substring(4));
                        }
                        lines.add(line);
                    }
                } catch (Exception e) {
                    // closed
                }
            });
            reader.setDaemon(true);
            reader.start();
            send("NICK " + nick);
            send("USER " + nick + " 0 * :" + nick);
            expect(" 001 ");
        }

        synchronized void send(String line) throws Exception {
            out.write((line + "\r\n").getBytes("windows-1251"));
            out.flush();
        }

        /** The next line that holds the text; fails after a while. */
        String expect(String text) throws Exception {
            long end = System.currentTimeMillis() + 15000;
            String line;
            while ((line = lines.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
                if (line.contains(text)) {
                    return line;
                }
            }
            fail(nick + " got no line with " + text);
            return null;
        }

        void close() throws Exception {
            socket.close();
        }
    }

    static void assertShows(ChatWindow window, String text) {
        await("\"" + text + "\" in " + window.getName(), () -> screenText(window).contains(text));
        assertTrue(screenText(window).contains(text));
    }

    /** Waits for the list, box or alert with this title to be on the screen. */
    static <T extends Displayable> T screen(Class<T> type, String title) {
        settle();
        await(title + " on the screen", () -> type.isInstance(current()) && title.equals(current().getTitle()));
        return type.cast(current());
    }

    private static int paints = -1;

    /** How many times the screen was painted: a listener on the headless display counts it. */
    static synchronized int paints() throws Exception {
        if (paints < 0) {
            Object display = org.microemu.device.DeviceFactory.getDevice().getDeviceDisplay();
            Field context = display.getClass().getDeclaredField("context");
            context.setAccessible(true);
            ((org.microemu.EmulatorContext) context.get(display)).getDisplayComponent()
                    .addDisplayRepaintListener(image -> painted());
            paints = 0;
        }
        return paints;
    }

    private static synchronized void painted() {
        paints++;
    }

    /** Waits until the events queued so far (screens shown, paints) and those they queued have been handled. */
    static void settle() {
        for (int round = 0; round < 2; round++) {
            boolean[] done = {false};
            Display.getDisplay(midlet).callSerially(() -> done[0] = true);
            await("the queued events", () -> done[0]);
        }
    }

    /** What the window paints, in order: "fill RRGGBB x y w h" and "text x y string" lines. */
    static java.util.List<String> paint(ChatWindow window) {
        java.util.List<String> drawn = new java.util.ArrayList<>();
        window.paint(new javax.microedition.lcdui.Graphics() {
            int color;

            public void setColor(int rgb) {
                color = rgb & 0xffffff;
            }

            public void setFont(javax.microedition.lcdui.Font font) {
            }

            public void fillRect(int x, int y, int w, int h) {
                drawn.add(String.format("fill %06x %d %d %d %d", color, x, y, w, h));
            }

            public void drawLine(int x1, int y1, int x2, int y2) {
            }

            public void drawString(String text, int x, int y, int anchor) {
                drawn.add("text " + x + " " + y + " " + text);
            }

            public void clipRect(int x, int y, int w, int h) {
            }

            public void setClip(int x, int y, int w, int h) {
            }

            public int getClipX() {
                return 0;
            }

            public int getClipY() {
                return 0;
            }

            public int getClipWidth() {
                return 0;
            }

            public int getClipHeight() {
                return 0;
            }
        });
        return drawn;
    }
}
