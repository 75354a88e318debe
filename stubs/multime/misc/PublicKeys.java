/*
 * Stand-in for the MultiME runtime (no registry serves it): the keys of a canvas that the
 * bundle sees first, then hands on through these three calls.
 */
package multime.misc;

public interface PublicKeys {
    void __keyPressed(int keyCode);

    void __keyReleased(int keyCode);

    void __keyRepeated(int keyCode);
}
