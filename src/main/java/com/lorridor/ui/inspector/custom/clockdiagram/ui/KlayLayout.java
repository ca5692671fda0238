/*
 * Arranges clock diagram shapes from left to right with the KLay layered layout of the KIELER
 * library, then writes the result back into the flowchart. initializeLayout builds a graph with
 * one fixed-size node per diagram object, cached as that object's layout data. For every input
 * signal it adds an edge from an east port on the object owning the connected output to a west
 * port on the receiving object, and stores the edge on the diagram link. computeLayout runs the
 * layered provider on that graph. applyLayout then moves the shapes and output dots, copies bend
 * points into the links and sizes the design area. The three calls must run in that order on one
 * instance, since each reads what the previous one left in parentNode and in the layout data.
 */
package com.lorridor.ui.inspector.custom.clockdiagram.ui;

import com.freescale.flowchart.api.IFlowchart;
import com.freescale.flowchart.api.interaction.IFlowchartSettings;
import com.freescale.flowchart.api.interaction.IFlowchartShape;
import com.lorridor.ui.inspector.custom.clockdiagram.model.ClockDiagramElement;
import com.lorridor.ui.inspector.custom.clockdiagram.model.InputSignal;
import com.lorridor.ui.inspector.custom.clockdiagram.model.OutputSignal;
import com.lorridor.utils.lang.CollectionsUtils;

import de.cau.cs.kieler.core.alg.BasicProgressMonitor;
import de.cau.cs.kieler.core.alg.IKielerProgressMonitor;
import de.cau.cs.kieler.core.kgraph.KEdge;
import de.cau.cs.kieler.core.kgraph.KNode;
import de.cau.cs.kieler.core.kgraph.KPort;
import de.cau.cs.kieler.kiml.AbstractLayoutProvider;
import de.cau.cs.kieler.kiml.klayoutdata.KEdgeLayout;
import de.cau.cs.kieler.kiml.klayoutdata.KPoint;
import de.cau.cs.kieler.kiml.klayoutdata.KShapeLayout;
import de.cau.cs.kieler.kiml.options.Alignment;
import de.cau.cs.kieler.kiml.options.Direction;
import de.cau.cs.kieler.kiml.options.EdgeRouting;
import de.cau.cs.kieler.kiml.options.LayoutOptions;
import de.cau.cs.kieler.kiml.options.PortConstraints;
import de.cau.cs.kieler.kiml.options.PortSide;
import de.cau.cs.kieler.kiml.util.KimlUtil;
import de.cau.cs.kieler.klay.layered.LayeredLayoutProvider;

import java.util.Collection;
import java.util.List;

/**
 * Class for layouting clock diagram using Kieler package.
 * 
 *
 */
public class KlayLayout extends LayoutAlgorithm {
	/**
	 * Gap between elements, passed to the layout as a float for the whole graph.
	 */
	private static final int LAYOUT_SPACING = 80;
	/**
	 * Root of the layout graph and parent of every node. initializeLayout sets it, and
	 * computeLayout and applyLayout read it afterwards.
	 */
	private KNode parentNode;
	/**
	 * Horizontal gap from a shape's right edge to its output dot. It sets the east port position
	 * and the fallback position of the dot.
	 */
	private static final int OUT_DOT_OFFSET = 50;

	public KlayLayout(Collection<ClockDiagramObject> objects, IFlowchart flowchart) {
		super(objects, flowchart);
	}

	@Override
	public void initializeLayout() {
		
		Collection<ClockDiagramObject> objects = getDiagramObjects();
		
		//Ensure, that there are bound shapes for objects. It is needed for detection their sizes.
		for(ClockDiagramObject clockDiagramObj : objects){
			// Every shape must exist before any edge is built, because an edge's east port reads
			// the size of another object's shape, which may come later in the collection.
			clockDiagramObj.createShape(0, 0);
		}
		
		//Parent node representing the whole clock diagram
		parentNode = KimlUtil.createInitializedNode();
		KShapeLayout parentLayout = parentNode.getData(KShapeLayout.class);
		// RIGHT places layers from left to right, so owners of output signals land left of the
		// objects reading them. Orthogonal routing yields right-angled bend points, which
		// applyLayout copies into the links.
		parentLayout.setProperty(LayoutOptions.DIRECTION, Direction.RIGHT);
		parentLayout.setProperty(LayoutOptions.SPACING, (float)LAYOUT_SPACING);
		parentLayout.setProperty(LayoutOptions.EDGE_ROUTING, EdgeRouting.ORTHOGONAL);
		parentLayout.setProperty(LayoutOptions.ALIGNMENT, Alignment.CENTER);
		
		//Now create nodes
		for(ClockDiagramObject clockDiagramObj : objects){
			
			clockDiagramObj.createShape(0, 0);
			KNode node = getNodeForDiagramObject(clockDiagramObj);
			
			//Creating edges between objects
			Collection<InputSignal> elementInputs = clockDiagramObj.getElement().getInputs();
			for (InputSignal input : elementInputs) {
				// Each input must have a diagram link; its layoutData slot receives the edge, and
				// applyLayout reads the edge back from there.
				ClockDiagramObject.DiagramLink linkDiagram = clockDiagramObj.getLink(input);
				
				//Creating links to existing element that are on left
				ClockDiagramElement otherEndElement = input.getOutputSignal().getParent();
				// The other end's node is created on demand by getNodeForDiagramObject, so the
				// order of objects in the collection does not matter.
				ClockDiagramObject otherEndDiagramObject = otherEndElement.getDiagramObject(getFlowChart());
				
				//Getting the ending dot from link diagram editor and put it to the input port of the target
				IFlowchartShape destination = linkDiagram.link.getMostInnerDestinationShape();
				
				// The east port sits past the source node's right edge by OUT_DOT_OFFSET, at the
				// shape's centre height measured from its top. For example, a shape 100 wide with
				// top 40 and centre 65 gives the port (150, 25).
				KPort eastPort = KimlUtil.createInitializedPort();
				eastPort.setNode(getNodeForDiagramObject(otherEndDiagramObject));
				KShapeLayout eastPortLayout = eastPort.getData(KShapeLayout.class);
				IFlowchartShape leftSideShape = otherEndDiagramObject.getShape();
				eastPortLayout.setXpos(leftSideShape.getWidth() + OUT_DOT_OFFSET);
				eastPortLayout.setYpos(leftSideShape.getCenterPositionY() - leftSideShape.getTopLeftCornerPositionY());
				eastPortLayout.setProperty(LayoutOptions.PORT_SIDE, PortSide.EAST);
				
				KPort westPort = KimlUtil.createInitializedPort();
				westPort.setNode(node);
				
				KShapeLayout westPortLayout = westPort.getData(KShapeLayout.class);
				westPortLayout.setProperty(LayoutOptions.PORT_SIDE, PortSide.WEST);
				westPortLayout.setXpos (0);
				// The west port sits on the node's left edge at the height of the destination dot.
				// A nested dot is measured from its parent shape's top, otherwise from its own
				// top; for example, a dot centred at 120 inside a parent with top 100 gives y 20.
				if ( destination.getParentShape() != null) {
					westPortLayout.setYpos( destination.getCenterPositionY() - destination.getParentShape().getTopLeftCornerPositionY());
				}
				else {
					westPortLayout.setYpos( destination.getCenterPositionY() - destination.getTopLeftCornerPositionY());
				}
				
				// The edge is registered on both ends: it gets source, target and both ports, and
				// is also added to each port's edge list.
				KEdge edge = KimlUtil.createInitializedEdge();
				edge.setSource(getNodeForDiagramObject(otherEndDiagramObject));
				edge.setTarget(node);
				
				
				edge.setSourcePort(eastPort);
				eastPort.getEdges().add(edge);
				
				edge.setTargetPort(westPort);
				westPort.getEdges().add(edge);
				
				//Store layout edges
				linkDiagram.layoutData = edge;
			}
		}
	}

	/**
	 * Returns the node cached in the object's layout data, or creates one under parentNode and
	 * caches it on first use. Repeated calls for the same object therefore return the same node,
	 * and the cast assumes any layout data already set is a KNode.
	 */
	private KNode getNodeForDiagramObject(ClockDiagramObject obj) {
		Object data = obj.getLayoutData();
		KNode node;
		if(data != null){
			node = (KNode)data;
		}
		else{
			node = KimlUtil.createInitializedNode();
			
			node.setParent(parentNode);
			
			IFlowchartShape shape = obj.getShape();
			int objectWidth = shape.getWidth();
			int objectHeight = shape.getHeight();
			
			KShapeLayout nodeLayout = node.getData(KShapeLayout.class);
			nodeLayout.setWidth(objectWidth);
			nodeLayout.setHeight(objectHeight);
			// FIXED_SIZE keeps each node at its shape's measured size, and FIXED_POS keeps the
			// port positions set in initializeLayout.
			nodeLayout.setProperty(LayoutOptions.FIXED_SIZE, Boolean.TRUE);
			nodeLayout.setProperty(LayoutOptions.PORT_CONSTRAINTS, PortConstraints.FIXED_POS);
			nodeLayout.setProperty(LayoutOptions.DIRECTION, Direction.RIGHT);
			obj.setLayoutData(node);
			
		}
		return node;
	}
	
	@Override
	public void computeLayout() {
		IKielerProgressMonitor progressMonitor = new BasicProgressMonitor();

		AbstractLayoutProvider layoutProvider = new LayeredLayoutProvider();
		// Runs synchronously and writes positions and bend points into the layout data of
		// parentNode, its nodes and its edges.
		layoutProvider.doLayout(parentNode, progressMonitor);
	}

	@Override
	public void applyLayout() {
		Collection<ClockDiagramObject> objects = getDiagramObjects();
		//Move all nodes from parent coordinates to absolute coordinates
		for(ClockDiagramObject clockDiagramObj : objects){
			KNode node = getNodeForDiagramObject(clockDiagramObj);
			KShapeLayout nodeLayout = node.getData(KShapeLayout.class);
			IFlowchartShape shape = clockDiagramObj.getShape();
			// Node coordinates are truncated to int when copied to the shape.
			shape.setTopLeftCornerPosition((int)nodeLayout.getXpos(), (int)nodeLayout.getYpos());
			
			// Only objects with an output dot place it, based on the first bend points of edges
			// leaving the object's first output.
			IFlowchartShape outShape = clockDiagramObj.getOutShape(); 
			if(outShape != null){
				// Assumes an object with an out shape has at least one output; only the first
				// output's connected inputs are examined.
				OutputSignal outSig = CollectionsUtils.first(clockDiagramObj.getElement().getOutputs());
				List<InputSignal> connectedInputs = outSig.getConnectedInputs();
				boolean foundCommonBendPoint = false;
				KPoint firstCommonBendPoint = null;
				// The first bend point of the first edge that has one becomes the candidate. Later
				// first bend points at exactly the same y set the flag, and the leftmost of them
				// is kept. For example, (300, 80), (260, 80), (300, 140) leave (260, 80) with the
				// flag set, while a single edge never sets it.
				for (InputSignal input : connectedInputs) {
					//Calculate the position of the outshape as an intersection point of all first points
					ClockDiagramElement otherEndElement = input.getParent();
					ClockDiagramObject otherEndDiagramObject = otherEndElement.getDiagramObject(getFlowChart());
					ClockDiagramObject.DiagramLink linkDiagram = otherEndDiagramObject.getLink(input);
					KEdgeLayout edgeLayout =((KEdge) linkDiagram.layoutData).getData(KEdgeLayout.class);
					
					List<KPoint> bendPoints = edgeLayout.getBendPoints();
					if(bendPoints.size() > 0){
						KPoint firstBendPointForInSig = bendPoints.get(0);
						if(firstCommonBendPoint == null){
							firstCommonBendPoint = firstBendPointForInSig;
						} 
						else{
							if(firstBendPointForInSig.getY() == firstCommonBendPoint.getY()){
								//Get the most left point from common bend points
								if(firstCommonBendPoint.getX() > firstBendPointForInSig.getX())
									firstCommonBendPoint = firstBendPointForInSig;
								foundCommonBendPoint = true;
							}
						}
					}
				}
				
				// Without a shared point, the dot goes OUT_DOT_OFFSET right of the shape, centred
				// on its centre height. For example, a shape at x 200, 100 wide, centred at y 90,
				// with a dot 10 high, gives (350, 85); with a shared point (260, 80) and a 10 by
				// 10 dot, the dot goes to (255, 75).
				if(foundCommonBendPoint == false){
					//choose the standard position to ensure, that the shape is not positioned on the edge
					outShape.setTopLeftCornerPosition(shape.getTopLeftCornerPositionX() + shape.getWidth() + OUT_DOT_OFFSET, 
							shape.getCenterPositionY() - outShape.getHeight() / 2);
				}
				else{
					//position on intersection point
					outShape.setTopLeftCornerPosition((int)firstCommonBendPoint.getX() - outShape.getWidth() / 2,
							(int)firstCommonBendPoint.getY() - outShape.getHeight() / 2);
				}
			}
		}

		//Copying layout edges into flowchart edges
		for(ClockDiagramObject clockDiagramObj : objects){
			Collection<InputSignal> elementInputs = clockDiagramObj.getElement().getInputs();
			for (InputSignal input : elementInputs) {
				ClockDiagramObject.DiagramLink linkDiagram = clockDiagramObj.getLink(input);
				
				KEdgeLayout edgeLayout =((KEdge) linkDiagram.layoutData).getData(KEdgeLayout.class);
				List<KPoint> bendPoints = edgeLayout.getBendPoints();
				for (KPoint bendPoint : bendPoints) {
					// Each bend point becomes an intermediate point on the link, in the order the
					// layout lists them, truncated to int.
					linkDiagram.link.addIntermediatePoint((int)bendPoint.getX(), (int)bendPoint.getY());
				}
			}
		}
		
		//Set diagram bounds
		KShapeLayout parentLayout = parentNode.getData(KShapeLayout.class);
		IFlowchartSettings flowChartSettings = getFlowChart().getFlowchartSettings();
		// The design area takes the width and height the layout computed for the parent node,
		// truncated to int.
		flowChartSettings.setDesignAreaTotalSize((int)parentLayout.getWidth(), (int)parentLayout.getHeight());
	}
}
