package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * SKELETON: the text of one window.
 */
public final class TextView {
    public TextView(WindowManager owner, int width, int height, int top, int left, boolean unused) {
    }

    public void append(String[] parts) {
    }

    public void paint(Graphics graphics) {
    }

    public boolean lineUp() {
        return false;
    }

    public boolean lineDown() {
        return false;
    }

    public boolean pageUp() {
        return false;
    }

    public boolean pageDown() {
        return false;
    }

    public boolean scrollToStart() {
        return false;
    }

    public boolean scrollToEnd() {
        return false;
    }

    public boolean isScrolledToEnd() {
        return true;
    }

    public void resize(int width, int height, int top) {
    }

    public void clear() {
    }

    public String getCurrentText(boolean colours, boolean wholeScreen) {
        return "";
    }
}
