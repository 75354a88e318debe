package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Harness.*;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

// jobs 11 and 12: the input box's helpers, and copy
public class InputTest {
    private static Harness.Peer dee;
    private static ChatWindow query;

    @BeforeClass
    public static void start() throws Exception {
        Harness.startRegistered("cy");
        dee = new Harness.Peer("dee");
        dee.send("JOIN #c");
        dee.expect("366");
        windows.statusWindow.processInput("/j #c");
        dee.send("PRIVMSG cy :hi");
        await("the query", () -> windows.findChannel("#c").hasName("dee")
                && (query = windows.getQuery("dee", false)) != null);
    }

    private static TextBox messageBox(ChatWindow window) throws Exception {
        window.show();
        press(window, "Message");
        return screen(TextBox.class, Connection.lang.get("WriteMSG", window.getName()));
    }

    private static Canvas picker(TextBox box) throws Exception {
        press(box, "Colors");
        settle();
        return (Canvas) current();
    }

    private static void keys(Canvas picker, int... codes) throws Exception {
        Method key = picker.getClass().getMethod("keyPressed", int.class);
        key.setAccessible(true);
        for (int code : codes) {
            key.invoke(picker, code);
        }
    }

    // taps the picker's colour cell (0..15), or its close box (16)
    private static void tap(Canvas picker, int cell) throws Exception {
        int border = (Integer) field(picker, "border");
        int side = ((Integer) field(picker, "boxWidth") - 2 * border) / 4;
        int top = (Integer) field(picker, "closeY");
        int close = (Integer) field(picker, "closeSize");
        int x = cell == 16 ? (Integer) field(picker, "closeX") + close / 2
                : (Integer) field(picker, "boxX") + 2 * border + side * (cell % 4) + side / 2;
        int y = cell == 16 ? top + close / 2 : top + close + 3 * border + side * (cell / 4) + side / 2;
        Method pointer = picker.getClass().getDeclaredMethod("pointerPressed", int.class, int.class);
        pointer.setAccessible(true);
        pointer.invoke(picker, x, y);
    }

    // opens Copy on the query and chooses this entry; gives the size of the list
    private static int copy(int entry) throws Exception {
        query.show();
        press(query, "Copy");
        List list = screen(List.class, Connection.lang.get("Copy"));
        select(entry);
        return list.size();
    }

    // job 11: bold, italic, underline, a colour pair chosen with keys and one tapped (the close box, by key or tap,
    // adds nothing), paste and paste nick; with formatting off the helpers only warn
    @Test
    public void theHelpersFormatAndPasteIntoTheBox() throws Exception {
        WindowManager.clipboard = "clip";
        TextBox box = messageBox(query);
        Settings.allowFormatting = false;
        press(box, "Colors");
        Settings.allowFormatting = true;
        assertEquals(Connection.lang.get("ColorOff"), ((Alert) current()).getString());
        keys(picker(box), '4', '5');
        screen(TextBox.class, box.getTitle());
        press(box, "Bold");
        press(box, "Italic");
        press(box, "Underline");
        assertEquals("%b%%i%%u%", box.getString());
        keys(picker(box), '6', '6', '6', '6', '5', '6', '6', '6', '5');
        screen(TextBox.class, box.getTitle());
        assertEquals("%b%%i%%u%%c%04,02", box.getString());
        Canvas picker = picker(box);
        tap(picker, 9);
        tap(picker, 9);
        tap(picker, 16);
        screen(TextBox.class, box.getTitle());
        tap(picker(box), 16);
        tap((Canvas) current(), 16);
        screen(TextBox.class, box.getTitle());
        press(box, "Paste");
        press(box, "PasteNick");
        assertEquals("%b%%i%%u%%c%04,02%c%09clipdee", box.getString());
        press(box, "Ok");
        dee.expect("PRIVMSG dee :\u0002\u0016\u001f\u000304,02\u000309clipdee");

        box = messageBox(windows.findChannel("#c"));
        press(box, "PasteNick");
        screen(List.class, Connection.lang.get("Names"));
        select("@dee");
        screen(TextBox.class, box.getTitle());
        assertEquals("dee", box.getString());
        press(box, "Cancel");
    }

    // job 12: the last message copied plain and with colours (a background and a leading comma kept), appended, quoted
    // into a message and into the clipboard, cleared
    @Test
    public void copyTakesTheLastMessage() throws Exception {
        WindowManager.clipboard = "";
        query.show();
        dee.send("PRIVMSG cy :plain \u000304,02red\u000f \u000303\u0002\u0002,5 text");
        assertShows(query, "<dee> plain red ,5 text");
        assertEquals(6, copy(0));
        String plain = WindowManager.clipboard;
        assertTrue(plain, plain.endsWith("<dee> plain red ,5 text"));
        copy(1);
        assertTrue(WindowManager.clipboard, WindowManager.clipboard.endsWith("<dee> plain %c%04,02red%o% %c%03,01,5 text"));
        copy(2);
        assertTrue(WindowManager.clipboard, WindowManager.clipboard.endsWith("%o% %c%03,01,5 text " + plain));
        copy(4);
        TextBox box = screen(TextBox.class, Connection.lang.get("WriteMSG", "dee"));
        assertEquals("«" + plain + "» ", box.getString());
        press(box, "Ok");
        dee.expect("PRIVMSG dee :«" + plain + "»");
        copy(5);
        assertTrue(WindowManager.clipboard, WindowManager.clipboard.matches("«\\S+ <cy> «\\Q" + plain + "\\E» » "));
        assertEquals(7, copy(6));
        assertEquals("", WindowManager.clipboard);
    }
}
