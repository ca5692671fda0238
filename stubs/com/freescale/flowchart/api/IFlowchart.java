// Stand-in for the flowchart editor (not the real one): a flowchart, its model and its views.
package com.freescale.flowchart.api;

import com.freescale.flowchart.api.customization.*;
import com.freescale.flowchart.api.interaction.*;

import org.eclipse.swt.widgets.Composite;

public interface IFlowchart {
    enum HorizontalToolbarItem { HorizontalToolbarItem_ZoomIn, HorizontalToolbarItem_ZoomOut, HorizontalToolbarItem_Zoom1x }

    enum ZoomMethod { ZoomMethod_Percentage }

    enum HorizontalAlignment { HorizontalAlignment_Left, HorizontalAlignment_Right }

    enum VerticalAlignment { VerticalAlignment_Bottom }

    // Display options (accepted; the stand-in does not draw them)
    void setZoomingMethod(ZoomMethod method, int step);
    void setGrid(boolean show);
    void setCommandBarButtons(boolean first, boolean second);
    void setShowCommandBar(boolean show);
    void setShowHorizontalToolbar(boolean show);
    void setShowHorizontalToolbarItem(HorizontalToolbarItem item, boolean show);
    void setShowApplicationToolbar(boolean show);
    void setShowLinkIntermediatePoints(boolean show);
    void setShowLinksOverShapes(boolean show);
    void setShowMultipleConfigurationButton(boolean show);
    void setShowRuler(boolean show);
    void setShowDesignAreaBorder(boolean show);
    void setShowSelectionRectangle(boolean show);

    void setGridGap(int gap);
    IFlowchartSettings getFlowchartSettings();
    void registerFlowchartListener(IFlowchartListener listener);
    void registerHostApplicationProvider(IHostApplicationProvider provider);
    void init();
    void enableFlowchartUI(boolean enable);
    void exit();

    // Model
    IFlowchartSymbol createFlowchartSymbol(IFlowchartSymbol.FlowchartSymbolType type, int id);
    IFlowchartShape createShape(IFlowchartSymbol symbol, int x, int y, boolean selected);
    IFlowchartLink createLink(IFlowchartSymbol symbol, IFlowchartShape from, IFlowchartShape to, boolean selected);
    IExpression createExpression(int id);
    int getSelectedConfigurationComponent();
    void clearConfigurationComponent(int component);

    // Toolbar and view
    IFlowchartToolbarItem createToolbarItem(IFlowchartToolbarItem.ToolbarItemStyle style);
    IFlowchartToolbarItem getToolbarItemByCommand(int commandId);
    Composite createView(Composite parent, Object owner);
    void refreshView(Object owner);
    void disposeView(Object owner);
}
