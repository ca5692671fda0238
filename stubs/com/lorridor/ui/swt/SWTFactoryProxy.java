// Stand-in for the IDE host (not the real IDE): creates tooltips.
package com.lorridor.ui.swt;

import org.eclipse.jface.window.DefaultToolTip;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.widgets.Control;

public class SWTFactoryProxy {

    public static final SWTFactoryProxy INSTANCE = new SWTFactoryProxy();

    /** Tooltip on the control showing the text, shown by the caller. */
    public HtmlTooltip createHtmlTooltip(Control control, String text) {
        DefaultToolTip tooltip = new DefaultToolTip(control, ToolTip.NO_RECREATE, true);
        tooltip.setText(text);
        return new HtmlTooltip(tooltip);
    }
}
