package unnamed;

import javax.microedition.lcdui.Display;

/**
 * The device's vibrator, on a highlight.
 */
public final class Vibrator {
    // set by WindowManager when it takes hold of the display
    static Display display;

    private Vibrator() {
    }

    public static void vibrate() {
        if (display != null) {
            display.vibrate(500);
        }
    }
}
