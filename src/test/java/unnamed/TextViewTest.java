package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Harness.*;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// the text of a window (TextView, through ChatWindow), and its scrolling keys and zones (job 15)
public class TextViewTest {
    private static Harness.Peer hal;
    private static ChatWindow query;

    @BeforeClass
    public static void start() throws Exception {
        Harness.startRegistered("ivy");
        Settings.showTimestamps = false;
        hal = new Harness.Peer("hal");
        hal.send("PRIVMSG ivy :hi");
        await("the query", () -> windows.getQuery("hal", false) != null);
        query = windows.getQuery("hal", false);
        paints();
    }

    // every test starts with the query on the screen, at the end of its text
    @Before
    public void atTheEnd() {
        Settings.historyLimit = 100;
        query.show();
        query.keyPressed('7');
    }

    private static String first() {
        return screenText(query).split("\n")[0];
    }

    // the lines painted in the text area, top to bottom
    private static java.util.List<String> lines() {
        Map<String, String> lines = new LinkedHashMap<>();
        for (String drawn : paint(query)) {
            String[] parts = drawn.split(" ", 4);
            if (parts[0].equals("text") && Integer.parseInt(parts[2]) >= query.textTop) {
                lines.merge(parts[2], parts[3], String::concat);
            }
        }
        return new ArrayList<>(lines.values());
    }

    // a long message is wrapped after spaces within the width (a word longer than a line is cut), and read back whole
    // from the screen and by Copy
    @Test
    public void aLongMessageWrapsAndReadsBackWhole() throws Exception {
        String text = "<hal> the quick brown fox jumps over the lazy dog http://example.org/" + "x".repeat(40)
                + " and a few more words";
        hal.send("PRIVMSG ivy :" + text.substring(6));
        assertShows(query, text);
        java.util.List<String> lines = lines();
        int start = lines.size() - 1;
        while (!lines.get(start).startsWith("<hal> the quick")) {
            start--;
        }
        assertEquals(text, String.join("", lines.subList(start, lines.size())));
        assertTrue(lines.toString(), lines.size() - start >= 4);
        for (int i = start; i < lines.size(); i++) {
            String line = lines.get(i);
            assertTrue(line, windows.font.stringWidth(line.trim()) <= query.width);
            assertTrue(line, i == lines.size() - 1 || line.endsWith(" ") || line.indexOf(' ') < 0);
        }
        press(query, "Copy");
        screen(javax.microedition.lcdui.List.class, Connection.lang.get("Copy"));
        select(0);
        assertEquals(text, WindowManager.clipboard);
    }

    // a key or tap that does not move the view does not paint it either
    private static void still(int... keys) throws Exception {
        settle();
        String top = first();
        int paints = paints();
        for (int key : keys) {
            query.keyPressed(key);
        }
        settle();
        assertEquals(top, first());
        assertEquals(paints, paints());
    }

    private static void moves(String top, int key) throws Exception {
        int paints = paints();
        query.keyPressed(key);
        assertEquals(top, first());
        settle();
        assertTrue(paints() > paints);
    }

    // 2 and 8 move a line, 3 and 9 a page, 1 and 7 to the ends, as the pointer's zones do; at either end nothing moves
    // and nothing is painted
    @Test
    public void scrollingMovesAndStopsAtBothEnds() throws Exception {
        for (int i = 10; i < 50; i++) {
            hal.send("PRIVMSG ivy :line " + i);
        }
        assertShows(query, "line 49");
        settle();
        int rows = query.textHeight / windows.font.getHeight();
        String end = "<hal> line " + (50 - rows);
        assertEquals(end, first());
        still('8', '9', '7');
        moves("<hal> line " + (49 - rows), '2');
        moves(end, '8');
        moves("<hal> line " + (50 - 2 * rows), '3');
        moves(end, '9');
        query.keyPressed('1');
        String top = first();
        still('2', '3', '1');

        int zone = windows.barHeight;
        int middle = query.width / 2;
        int bottom = query.textTop + query.textHeight - zone / 2;
        int right = query.width - 2 * zone;
        // bottom left: the end; top and bottom middle: a line; top and bottom right: a page, in a query's corner too (a
        // channel's names); top left: the start
        int[][] taps = {{zone, bottom}, {middle, query.textTop + zone / 2}, {middle, bottom}, {right, query.textTop + zone + 2},
            {query.width - zone / 2, bottom}, {zone, query.textTop + zone}};
        String[] tops = {end, "<hal> line " + (49 - rows), end, "<hal> line " + (50 - 2 * rows), end, top};
        for (int i = 0; i < taps.length; i++) {
            query.pointerPressed(taps[i][0], taps[i][1]);
            assertEquals("tap " + i, tops[i], first());
        }
    }

    // past the history limit the oldest messages go, and a view scrolled up stays on the same text
    @Test
    public void theHistoryLimitDropsTheOldestAndKeepsTheView() throws Exception {
        Settings.historyLimit = 20;
        for (int i = 50; i < 70; i++) {
            hal.send("PRIVMSG ivy :more " + i);
        }
        assertShows(query, "more 69");
        query.keyPressed('1');
        assertEquals("<hal> more 50", first());
        query.keyPressed('8');
        query.keyPressed('8');
        hal.send("PRIVMSG ivy :more 70");
        hal.send("PRIVMSG ivy :more 71");
        // a CTCP goes to the status window: it comes after the lines above
        hal.send("PRIVMSG ivy :\u0001VERSION\u0001");
        assertShows(windows.statusWindow, "[hal CTCP] VERSION");
        assertEquals("<hal> more 52", first());
        query.keyPressed('1');
        assertEquals("<hal> more 52", first());
    }
}
