// Stand-in for the flowchart editor (not the real one): questions a flowchart asks the application.
package com.freescale.flowchart.api.interaction;

import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;

public interface IHostApplicationProvider {
    String getContextualName(IFlowchartObject object);
    String getContextualDescription(IFlowchartObject object);
    boolean isShapeValidAsSource(IFlowchartLink link, IFlowchartShape source);
    boolean isShapeValidAsDestination(IFlowchartLink link, IFlowchartShape source, IFlowchartShape destination);
    boolean isContextMenuEntryEnabled(int commandId, int objectId, int symbolId);
    Image getImage(String imageName);
    /** Tooltip shown while the mouse is over the object; null shows none. */
    ToolTip createCustomTooltip(Control control, IFlowchartObject object, String name, String description);
}
