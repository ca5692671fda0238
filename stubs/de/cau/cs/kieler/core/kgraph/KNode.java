// Stand-in for KIELER KLay/KIML (not the real library): graph node; its layout is handed on to ELK.
package de.cau.cs.kieler.core.kgraph;

import de.cau.cs.kieler.kiml.klayoutdata.KShapeLayout;
import java.util.ArrayList;
import java.util.List;

public class KNode {
    private final KShapeLayout layout = new KShapeLayout();
    private final List<KNode> children = new ArrayList<>();
    final List<KPort> ports = new ArrayList<>();
    final List<KEdge> outgoingEdges = new ArrayList<>();

    public <T> T getData(Class<T> type) {
        return type.cast(layout);
    }

    /**
     * Unlike KIELER, the former parent keeps this child.
     */
    public void setParent(KNode newParent) {
        newParent.children.add(this);
    }

    public List<KNode> getChildren() {
        return children;
    }

    public List<KPort> getPorts() {
        return ports;
    }

    public List<KEdge> getOutgoingEdges() {
        return outgoingEdges;
    }
}
