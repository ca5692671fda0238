// Stand-in for the IDE host (not the real IDE): wrapper of a tooltip.
package com.lorridor.ui.swt;

import org.eclipse.jface.window.DefaultToolTip;

public class HtmlTooltip {

    private final DefaultToolTip tooltip;

    HtmlTooltip(DefaultToolTip tooltip) {
        this.tooltip = tooltip;
    }

    /** The JFace tooltip. */
    public Object getTooltip() {
        return tooltip;
    }
}
