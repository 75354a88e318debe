package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class ConnectionTest {
    private static Harness.Peer peer;

    @BeforeClass
    public static void start() throws Exception {
        Harness.startRegistered("me");
        peer = new Harness.Peer("peer");
        peer.send("JOIN #c");
        peer.expect("366");
        join();
    }

    // job 16: Disconnect leaves the server and offers Exit; /SERVER connects again
    @Test
    public void disconnectOffersExitAndServerConnectsAgain() throws Exception {
        ChatWindow status = Harness.windows.statusWindow;
        Harness.press(status, "Disconnect");
        peer.expect("QUIT");
        assertFalse(Connection.isConnected());
        assertTrue(Harness.hasCommand(status, "Exit"));
        assertFalse(Harness.hasCommand(status, "Disconnect"));
        // the channel is left with the link: Close closes its window at once
        Harness.press(Harness.windows.findChannel("#c"), "Close");
        assertNull(Harness.windows.findChannel("#c"));
        status.processInput("/SERVER 127.0.0.1 " + Harness.port);
        // 001 sets the attempts back to 0
        Harness.await("registered again", () -> Connection.isConnected() && Connection.reconnectAttempts == 0
                && Harness.hasCommand(status, "Disconnect"));
        join();
    }

    // a link the server drops is a lost link: the thread connects again by itself
    @Test
    public void aDroppedLinkReconnects() throws Exception {
        Harness.windows.statusWindow.processInput("/RAW QUIT :dropped");
        peer.expect("dropped");
        Harness.await("the lost link", () -> !Connection.isConnected());
        Harness.await("registered again", () -> Connection.isConnected() && Connection.reconnectAttempts == 0
                && Harness.hasCommand(Harness.windows.statusWindow, "Disconnect"));
        join();
    }

    // /HOP sends PART and JOIN in one call: both reach the server
    @Test
    public void hopPartsAndJoinsAgain() throws Exception {
        ChatWindow channel = Harness.windows.findChannel("#c");
        channel.processInput("/HOP");
        peer.expect("PART :#c");
        peer.expect("JOIN");
        Harness.await("the same window", () -> !channel.rejoining && Harness.windows.findChannel("#c") == channel);
    }

    // joins #c, and waits until the client has handled its JOIN
    private static void join() throws Exception {
        Harness.windows.statusWindow.processInput("/j #c");
        peer.expect(":me!");
        ChatTest.handled(Harness.windows.statusWindow);
    }
}
