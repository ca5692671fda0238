// Stand-in for the flowchart editor (not the real one): an application item on the view's toolbar.
package com.freescale.flowchart.api.customization;

import org.eclipse.swt.widgets.ToolItem;

public interface IFlowchartToolbarItem {
    enum ToolbarItemStyle { ToolbarItemStyle_Check, ToolbarItemStyle_CommandMenu }

    void setCommandId(int commandId);
    void setName(String name);
    void setTooltip(String tooltip);
    /** The tool item in the view created for this owner, or null. */
    ToolItem getToolItem(Object owner);
}
