// Stand-in for KIELER KLay/KIML (not the real library): graph element factory; layout is handed on to ELK.
package de.cau.cs.kieler.kiml.util;

import de.cau.cs.kieler.core.kgraph.KEdge;
import de.cau.cs.kieler.core.kgraph.KNode;
import de.cau.cs.kieler.core.kgraph.KPort;

public final class KimlUtil {
    private KimlUtil() {
    }

    public static KNode createInitializedNode() {
        return new KNode();
    }

    public static KPort createInitializedPort() {
        return new KPort();
    }

    public static KEdge createInitializedEdge() {
        return new KEdge();
    }
}
