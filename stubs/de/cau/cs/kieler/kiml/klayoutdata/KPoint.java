// Stand-in for KIELER KLay/KIML (not the real library): a bend point, as computed by ELK.
package de.cau.cs.kieler.kiml.klayoutdata;

/**
 * Immutable here; KIELER's KPoint has setters.
 */
public class KPoint {
    private final float x;
    private final float y;

    public KPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
