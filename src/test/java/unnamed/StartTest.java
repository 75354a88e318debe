package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;

public class StartTest {
    // job 1: the settings loaded, the nick in use (433) opens the nick box, the nick entered there registers
    @Test
    public void theStartConnectsAndTheNickBoxCompletesRegistration() throws Exception {
        Harness.startServer();
        Harness.Peer peer = new Harness.Peer("taken");
        Harness.startClient();
        assertEquals("irc.uzaomsk.ru", Settings.server);
        Harness.windows.nick = "taken";
        Harness.windows.statusWindow.processInput("/SERVER 127.0.0.1 " + Harness.port);
        TextBox box = Harness.screen(TextBox.class, Connection.lang.get("ChgNick"));
        box.setString("fresh");
        Harness.press(box, "Ok");
        Harness.await("registration", () -> "fresh".equals(Harness.windows.nick));
        peer.send("PRIVMSG fresh :hello");
        Harness.await("the query window", () -> Harness.windows.getQuery("taken", false) != null);
        Harness.assertShows(Harness.windows.getQuery("taken", false), "hello");
    }
}
