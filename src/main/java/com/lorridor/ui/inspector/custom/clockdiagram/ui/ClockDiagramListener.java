/*
 * Handles flowchart editor callbacks for one clock diagram page, and only two of them have bodies.
 * Toolbar commands either save the diagram layout or set the page's edit mode from the edit
 * button's selection state. Capture-shape and switch-action events on a shape go to the diagram
 * object that owns that shape, and the page's flows are refreshed when that object accepts the
 * selection. Operand changes on an expression are handed to the diagram object that owns the
 * event's shape. Every lookup goes through the page's findObject, so the page is the only state
 * shared between handlers.
 */
package com.lorridor.ui.inspector.custom.clockdiagram.ui;

import com.freescale.flowchart.api.FlowchartFactory;
import com.freescale.flowchart.api.IFlowchart;
import com.freescale.flowchart.api.customization.IExpression;
import com.freescale.flowchart.api.customization.IFlowchartToolbarItem;
import com.freescale.flowchart.api.interaction.IFlowchartEvent;
import com.freescale.flowchart.api.interaction.IFlowchartLink;
import com.freescale.flowchart.api.interaction.IFlowchartListener;
import com.freescale.flowchart.api.interaction.IFlowchartObject;
import com.freescale.flowchart.api.interaction.IFlowchartSettings;
import com.freescale.flowchart.api.interaction.IFlowchartShape;
import com.lorridor.ui.inspector.custom.clockdiagram.ClockDiagramPage;

import org.eclipse.swt.widgets.ToolItem;

public class ClockDiagramListener implements IFlowchartListener{

	/**
	 * The page is set once in the constructor; every handled command or event reads or updates it.
	 */
	private ClockDiagramPage clockDiagramPage;
	
	public ClockDiagramListener( ClockDiagramPage clockDiagramPage) {
		this.clockDiagramPage = clockDiagramPage;
	}

	@Override
	public void onSettingsChanged( IFlowchartSettings fwcSettings) {
	}

	@Override
	public void onAddNewShape( IFlowchartShape fwcShape) {
	}

	@Override
	public void onCopyShape( IFlowchartShape srcFwcShape, IFlowchartShape dstFwcShape) {
	}

	@Override
	public void onRemoveShape( IFlowchartShape fwcShape) {
	}

	@Override
	public void onShapeRemoved( IFlowchartShape fwcShape) {
	}

	@Override
	public void onAddNewLink( IFlowchartLink fwcLink) {
	}

	@Override
	public void onRemoveLink( IFlowchartLink fwcLink) {
	}

	@Override
	public void onLinkRemoved( IFlowchartLink fwcLink) {
	}

	@Override
	public void onAddIntermediatePoint( IFlowchartLink fwcLink, int pointXpos, int pointYpos) {
	}

	@Override
	public void onFlowchartObjectAttributeChanged( IFlowchartObject fwcObj, FlowchartObjectAttribute fwcObjAttr) {
	}

	@Override
	public void onCopyObject( IFlowchartObject fwcObj) {
	}

	@Override
	public void onToolbarCommand( int commandId) {
		// Command ids other than save-layout and edit match no case and are ignored.
		switch(commandId){
		// save diagram layout command
		case ClockDiagramPage.FLOWCHART_CMD_SAVE_LAYOUT:
			clockDiagramPage.saveDiagramLayout();
			break;
		// edit mode toggle command
		case ClockDiagramPage.FLOWCHART_CMD_EDIT:
		{
			// Looks up the flowchart under a key built from the page's hash code as a decimal
			// string; for example, hash code 12345 gives the key "12345".
			IFlowchart itsFlowchart = FlowchartFactory.getInstance(String.valueOf(clockDiagramPage.hashCode()));
			// The assert is checked only when assertions are enabled; otherwise a null flowchart
			// fails with a NullPointerException on the next line.
			assert (itsFlowchart != null);
			
			IFlowchartToolbarItem itsToolbarItem= itsFlowchart.getToolbarItemByCommand(commandId);
			ToolItem toolItem = itsToolbarItem.getToolItem(clockDiagramPage);
			// The edit button's current selection becomes the page's edit mode, so a pressed
			// toggle sets edit mode on. If there is no SWT tool item for this page, the mode stays
			// as it was.
			if(toolItem != null)
				clockDiagramPage.setEditMode(toolItem.getSelection());
			break;
		}
		}
	}
	
	@Override
	public void onDrawingModeChanged( String drawingMode) {
	}

	@Override
	public void onCommandObject( IFlowchartObject fwcObj, int cmdId) {
	}

	
	@Override
	public void onCommandMultipleConfiguration( int nCrtConfigCompId) {
	}

	@Override
	public void onFlowchartEvent( IFlowchartEvent fwcEvent) {
		com.freescale.flowchart.api.interaction.IFlowchartEvent.TargetType type = fwcEvent.getTargetType();
		Object target = fwcEvent.getTarget();
		// The target's runtime type follows the reported target type, and each case casts the
		// target accordingly.
		switch (type) {
			case TargetType_IFlowchartObject:
				IFlowchartObject flowChartObj = (IFlowchartObject)target;
				// A null target ends handling of the event.
				if(flowChartObj == null) 
					break;
				//Checking only shapes
				if ( flowChartObj.isShape() && 
					( fwcEvent.getEventType() == com.freescale.flowchart.api.interaction.IFlowchartEvent.FlowchartEventType.FlowchartEventType_CaptureShape ||
					  fwcEvent.getEventType() == com.freescale.flowchart.api.interaction.IFlowchartEvent.FlowchartEventType.FlowchartEventType_SwitchAction) ) {
					 IFlowchartShape selectedShape = (IFlowchartShape)flowChartObj;
					 ClockDiagramObject diagramObj = clockDiagramPage.findObject(selectedShape);
					 // Flows are refreshed only when an owning diagram object exists and its
					 // selectShape returns true.
					 if ( (diagramObj != null) && (diagramObj.selectShape(selectedShape) == true) ) {
						 clockDiagramPage.refreshDiagramFlows();
					 }
				}				
				break;
			case TargetType_IExpression:
				// Here the target is the changed expression, so the shape is taken from the
				// event's flowchart object instead.
				if ( fwcEvent.getEventType() == com.freescale.flowchart.api.interaction.IFlowchartEvent.FlowchartEventType.FlowchartEventType_OperandChanged ) {
					IFlowchartObject flowchartObj = fwcEvent.getFlowchartObject();
					// The instanceof test also skips a null flowchart object and any object that
					// is not a shape.
					if (flowchartObj instanceof IFlowchartShape) {
						IFlowchartShape selectedShape = (IFlowchartShape)flowchartObj;
						ClockDiagramObject diagramObj = clockDiagramPage.findObject(selectedShape);
						if (diagramObj != null) {
							IExpression expression = (IExpression)target;
							diagramObj.expressionChanged(expression);
						}
					}
				}
				break;
			default:
				// Other target types are only reported on standard output.
				System.out.println("ClockDiagramListener: Unknown target type for flowchart event "+type.toString());
				break;
		}
		
	}
}
