// Stand-in for KIELER KLay/KIML (not the real library): edge bend points, as computed by ELK.
package de.cau.cs.kieler.kiml.klayoutdata;

import java.util.ArrayList;
import java.util.List;

/**
 * Only bend points here; KIELER also holds source and target points.
 */
public class KEdgeLayout {
    private final List<KPoint> bendPoints = new ArrayList<>();

    public List<KPoint> getBendPoints() {
        return bendPoints;
    }
}
