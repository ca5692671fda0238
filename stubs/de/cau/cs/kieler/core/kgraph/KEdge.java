// Stand-in for KIELER KLay/KIML (not the real library): edge between two ports; its layout is handed on to ELK.
package de.cau.cs.kieler.core.kgraph;

import de.cau.cs.kieler.kiml.klayoutdata.KEdgeLayout;

public class KEdge {
    private final KEdgeLayout layout = new KEdgeLayout();
    private KPort sourcePort;
    private KPort targetPort;

    public <T> T getData(Class<T> type) {
        return type.cast(layout);
    }

    public void setSource(KNode source) {
        source.outgoingEdges.add(this);
    }

    /** The target is known through the target port. */
    public void setTarget(KNode target) {
    }

    public void setSourcePort(KPort port) {
        sourcePort = port;
    }

    public KPort getSourcePort() {
        return sourcePort;
    }

    public void setTargetPort(KPort port) {
        targetPort = port;
    }

    public KPort getTargetPort() {
        return targetPort;
    }
}
