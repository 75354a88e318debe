/*
 * Stand-in for the MultiME runtime, which bundles several MIDlets in one suite; no registry
 * serves it. It keeps each owner's record stores apart, hands keys on to the canvas and takes
 * no commands of its own.
 */
package multime;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import multime.misc.PublicKeys;

public final class MultiME {
    private MultiME() {
    }

    // the bundle's note that a class was loaded; one suite runs here, so nothing to record
    public static void classLoaded(String id) {
    }

    public static RecordStore openRecordStore(String name, boolean create, String owner) throws RecordStoreException {
        return RecordStore.openRecordStore(storeName(name, owner), create);
    }

    public static void deleteRecordStore(String name, String owner) throws RecordStoreException {
        RecordStore.deleteRecordStore(storeName(name, owner));
    }

    // MIDP store names hold at most 32 characters
    private static String storeName(String name, String owner) {
        String full = owner + "." + name;
        return full.length() > 32 ? full.substring(0, 32) : full;
    }

    public static void globalKeyPressed(PublicKeys canvas, int keyCode) {
        canvas.__keyPressed(keyCode);
    }

    public static void globalKeyReleased(PublicKeys canvas, int keyCode) {
        canvas.__keyReleased(keyCode);
    }

    public static void globalKeyRepeated(PublicKeys canvas, int keyCode) {
        canvas.__keyRepeated(keyCode);
    }

    public static boolean previewCommandAction(CommandListener listener, Command command, Displayable displayable) {
        return false;
    }
}
