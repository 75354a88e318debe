package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;

public class StartTest {
    // job 1: the nick in use (433) opens the nick box, and the nick entered there registers
    @Test
    public void startConnectsAndTheNickBoxCompletesRegistration() throws Exception {
        Harness.startServer();
        Harness.Peer peer = new Harness.Peer("taken");
        Harness.startClient();
        WindowManager windows = Harness.windows;
        assertEquals("irc.uzaomsk.ru", Settings.server);
        windows.nick = "taken";
        windows.statusWindow.processInput("/SERVER 127.0.0.1 " + Harness.port);
        Harness.await("the nick box", () -> Harness.current() instanceof TextBox);
        TextBox box = (TextBox) Harness.current();
        box.setString("fresh");
        Harness.press(box, "Ok");
        Harness.await("registration", () -> "fresh".equals(windows.nick));
        peer.send("PRIVMSG fresh :hello");
        Harness.assertShows(windows.getQuery("taken", false) == null ? windows.statusWindow : windows.getQuery("taken", false), "");
        assertTrue(Connection.isConnected());
    }
}
