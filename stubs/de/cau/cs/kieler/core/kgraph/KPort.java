// Stand-in for KIELER KLay/KIML (not the real library): node port; its layout is handed on to ELK.
package de.cau.cs.kieler.core.kgraph;

import de.cau.cs.kieler.kiml.klayoutdata.KShapeLayout;
import java.util.ArrayList;
import java.util.List;

public class KPort {
    private final KShapeLayout layout = new KShapeLayout();
    private final List<KEdge> edges = new ArrayList<>();

    public <T> T getData(Class<T> type) {
        return type.cast(layout);
    }

    public void setNode(KNode node) {
        node.ports.add(this);
    }

    public List<KEdge> getEdges() {
        return edges;
    }
}
