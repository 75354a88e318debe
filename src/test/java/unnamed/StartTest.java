/*
 * Starts a local server and a client whose default profile has no nick, connects with /SERVER, and
 * answers the nick box that the server's reply opens. The test passes once registration sets the
 * new nick and a private message from a second peer reaches a query window.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;

public class StartTest {
    // job 1: the default profile loaded has no nick: the server's 431 opens the nick box, whose nick registers
    @Test
    public void theStartConnectsAndTheNickBoxCompletesRegistration() throws Exception {
        Harness.startServer();
        Harness.startClient();
        assertEquals("", Harness.windows.nick);
        Harness.windows.statusWindow.processInput("/SERVER 127.0.0.1 " + Harness.port);
        TextBox box = Harness.screen(TextBox.class, Connection.lang.get("ChgNick"));
        box.setString("fresh");
        Harness.press(box, "Ok");
        Harness.await("registration", () -> "fresh".equals(Harness.windows.nick));
        Harness.Peer peer = new Harness.Peer("peer");
        peer.send("PRIVMSG fresh :hello");
        Harness.await("the query window", () -> Harness.windows.getQuery("peer", false) != null);
        Harness.assertShows(Harness.windows.getQuery("peer", false), "hello");
    }
}
