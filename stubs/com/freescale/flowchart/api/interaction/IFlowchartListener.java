// Stand-in for the flowchart editor (not the real one): callbacks from a flowchart to the application.
package com.freescale.flowchart.api.interaction;

public interface IFlowchartListener {
    /** The stand-in reports no attribute changes. */
    enum FlowchartObjectAttribute { }

    void onSettingsChanged(IFlowchartSettings settings);
    void onAddNewShape(IFlowchartShape shape);
    void onCopyShape(IFlowchartShape source, IFlowchartShape copy);
    void onRemoveShape(IFlowchartShape shape);
    void onShapeRemoved(IFlowchartShape shape);
    void onAddNewLink(IFlowchartLink link);
    void onRemoveLink(IFlowchartLink link);
    void onLinkRemoved(IFlowchartLink link);
    void onAddIntermediatePoint(IFlowchartLink link, int x, int y);
    void onFlowchartObjectAttributeChanged(IFlowchartObject object, FlowchartObjectAttribute attribute);
    void onCopyObject(IFlowchartObject object);
    void onToolbarCommand(int commandId);
    void onDrawingModeChanged(String drawingMode);
    void onCommandObject(IFlowchartObject object, int commandId);
    void onCommandMultipleConfiguration(int configurationId);
    void onFlowchartEvent(IFlowchartEvent event);
}
