/*
 * Holds the diagram objects and the flowchart a layout works on, and declares the three steps
 * subclasses implement: initializeLayout, computeLayout and applyLayout.
 */
package com.lorridor.ui.inspector.custom.clockdiagram.ui;

import com.freescale.flowchart.api.IFlowchart;

import java.util.Collection;

/**
 * Base class for layout algorithms.
 * 
 *
 */
public abstract class LayoutAlgorithm {
	private Collection<ClockDiagramObject> diagramObjects;
	private IFlowchart flowchart;
	
	public LayoutAlgorithm(Collection<ClockDiagramObject> objects, IFlowchart flowchart){
		// The reference is stored as given, so later changes to the caller's collection are seen
		// by the layout.
		this.diagramObjects = objects;
		this.flowchart = flowchart;
	}
	
	protected Collection<ClockDiagramObject> getDiagramObjects() {
		return diagramObjects;
	}
	
	protected IFlowchart getFlowChart() {
		return flowchart;
	}
	
	public abstract void initializeLayout();

	public abstract void computeLayout();
	
	public abstract void applyLayout();
	
}
