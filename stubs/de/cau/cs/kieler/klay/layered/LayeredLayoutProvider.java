// Stand-in for KIELER KLay/KIML (not the real library): the layered layout, handed on to ELK's layered algorithm.
package de.cau.cs.kieler.klay.layered;

import de.cau.cs.kieler.core.alg.IKielerProgressMonitor;
import de.cau.cs.kieler.core.kgraph.KEdge;
import de.cau.cs.kieler.core.kgraph.KNode;
import de.cau.cs.kieler.core.kgraph.KPort;
import de.cau.cs.kieler.kiml.AbstractLayoutProvider;
import de.cau.cs.kieler.kiml.klayoutdata.KEdgeLayout;
import de.cau.cs.kieler.kiml.klayoutdata.KPoint;
import de.cau.cs.kieler.kiml.klayoutdata.KShapeLayout;
import de.cau.cs.kieler.kiml.options.LayoutOptions;
import de.cau.cs.kieler.kiml.options.PortSide;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.eclipse.elk.alg.layered.options.LayeredMetaDataProvider;
import org.eclipse.elk.alg.layered.options.LayeredOptions;
import org.eclipse.elk.core.RecursiveGraphLayoutEngine;
import org.eclipse.elk.core.data.LayoutMetaDataService;
import org.eclipse.elk.core.options.CoreOptions;
import org.eclipse.elk.core.options.SizeConstraint;
import org.eclipse.elk.core.util.BasicProgressMonitor;
import org.eclipse.elk.graph.ElkBendPoint;
import org.eclipse.elk.graph.ElkEdge;
import org.eclipse.elk.graph.ElkEdgeSection;
import org.eclipse.elk.graph.ElkGraphElement;
import org.eclipse.elk.graph.ElkNode;
import org.eclipse.elk.graph.ElkPort;
import org.eclipse.elk.graph.properties.IProperty;
import org.eclipse.elk.graph.util.ElkGraphUtil;

/**
 * Builds an ELK graph from the children, their ports and the edges between ports, runs ELK's
 * layered algorithm on it and copies node positions, parent size and bend points back; KLay runs
 * its own layered algorithm instead.
 */
public class LayeredLayoutProvider extends AbstractLayoutProvider {
    static {
        LayoutMetaDataService.getInstance().registerLayoutMetaDataProviders(new LayeredMetaDataProvider());
    }

    @Override
    public void doLayout(KNode parentNode, IKielerProgressMonitor progressMonitor) {
        KShapeLayout parentLayout = parentNode.getData(KShapeLayout.class);
        ElkNode root = ElkGraphUtil.createGraph();
        root.setProperty(CoreOptions.ALGORITHM, LayeredOptions.ALGORITHM_ID);
        copyOptions(parentLayout, root);
        Float spacing = parentLayout.getProperty(LayoutOptions.SPACING);
        if (spacing != null) {
            root.setProperty(CoreOptions.SPACING_NODE_NODE, spacing.doubleValue());
            root.setProperty(LayeredOptions.SPACING_NODE_NODE_BETWEEN_LAYERS, spacing.doubleValue());
        }

        Map<KPort, ElkPort> ports = new HashMap<>();
        for (KNode child : parentNode.getChildren()) {
            KShapeLayout layout = child.getData(KShapeLayout.class);
            ElkNode node = ElkGraphUtil.createNode(root);
            node.setDimensions(layout.getWidth(), layout.getHeight());
            // ELK reads alignment per node, so the parent's alignment is the children's default.
            node.setProperty(CoreOptions.ALIGNMENT, root.getProperty(CoreOptions.ALIGNMENT));
            copyOptions(layout, node);
            for (KPort kport : child.getPorts()) {
                KShapeLayout portLayout = kport.getData(KShapeLayout.class);
                ElkPort port = ElkGraphUtil.createPort(node);
                port.setLocation(portLayout.getXpos(), portLayout.getYpos());
                port.setDimensions(portLayout.getWidth(), portLayout.getHeight());
                copyOptions(portLayout, port);
                // Without a border offset ELK snaps the port onto the border (the east port sits
                // 50 outside, on the output dot).
                PortSide side = portLayout.getProperty(LayoutOptions.PORT_SIDE);
                if (side == PortSide.EAST) {
                    port.setProperty(CoreOptions.PORT_BORDER_OFFSET,
                            (double) (portLayout.getXpos() - layout.getWidth()));
                } else if (side == PortSide.WEST) {
                    port.setProperty(CoreOptions.PORT_BORDER_OFFSET,
                            (double) (-portLayout.getXpos() - portLayout.getWidth()));
                }
                ports.put(kport, port);
            }
        }

        // KlayLayout connects every edge port to port.
        Map<KEdge, ElkEdge> edges = new HashMap<>();
        for (KNode child : parentNode.getChildren()) {
            for (KEdge kedge : child.getOutgoingEdges()) {
                ElkPort source = ports.get(kedge.getSourcePort());
                ElkPort target = ports.get(kedge.getTargetPort());
                // Edges lacking a port on either end are left out here, while KLay also lays out
                // edges attached straight to nodes.
                if (source != null && target != null) {
                    edges.put(kedge, ElkGraphUtil.createSimpleEdge(source, target));
                }
            }
        }

        // The given monitor is never used and ELK gets a fresh one, whereas KLay reports its
        // progress to the monitor passed in.
        new RecursiveGraphLayoutEngine().layout(root, new BasicProgressMonitor());

        // Only x and y of the children are written back, so port positions and edge end points
        // keep their old values, unlike KLay, which sets them too.
        for (int i = 0; i < root.getChildren().size(); i++) {
            KShapeLayout layout = parentNode.getChildren().get(i).getData(KShapeLayout.class);
            layout.setXpos((float) root.getChildren().get(i).getX());
            layout.setYpos((float) root.getChildren().get(i).getY());
        }
        parentLayout.setWidth((float) root.getWidth());
        parentLayout.setHeight((float) root.getHeight());
        // Edges between children belong to the root, so their points are relative to it, like nodes.
        for (Map.Entry<KEdge, ElkEdge> entry : edges.entrySet()) {
            List<KPoint> bendPoints = entry.getKey().getData(KEdgeLayout.class).getBendPoints();
            bendPoints.clear();
            for (ElkEdgeSection section : entry.getValue().getSections()) {
                for (ElkBendPoint point : section.getBendPoints()) {
                    bendPoints.add(new KPoint((float) point.getX(), (float) point.getY()));
                }
            }
        }
    }

    private static void copyOptions(KShapeLayout from, ElkGraphElement to) {
        set(to, CoreOptions.DIRECTION, from.getProperty(LayoutOptions.DIRECTION));
        set(to, CoreOptions.EDGE_ROUTING, from.getProperty(LayoutOptions.EDGE_ROUTING));
        set(to, CoreOptions.ALIGNMENT, from.getProperty(LayoutOptions.ALIGNMENT));
        set(to, CoreOptions.PORT_CONSTRAINTS, from.getProperty(LayoutOptions.PORT_CONSTRAINTS));
        set(to, CoreOptions.PORT_SIDE, from.getProperty(LayoutOptions.PORT_SIDE));
        if (Boolean.TRUE.equals(from.getProperty(LayoutOptions.FIXED_SIZE))) {
            to.setProperty(CoreOptions.NODE_SIZE_CONSTRAINTS, EnumSet.noneOf(SizeConstraint.class));
        }
    }

    /** Sets the ELK constant of the same name, if given; the key's (non-null) default gives the type. */
    private static <E extends Enum<E>> void set(ElkGraphElement to, IProperty<E> key, Enum<?> value) {
        if (value != null) {
            to.setProperty(key, Enum.valueOf(key.getDefault().getDeclaringClass(), value.name()));
        }
    }
}
