// Stand-in for the flowchart editor (not the real one): settings of one flowchart.
package com.freescale.flowchart.api.interaction;

public interface IFlowchartSettings {
    int getGridGap();
    /** Minimum size of the scrollable design area. */
    void setDesignAreaTotalSize(int width, int height);
    void setOrthogonalLinksOn(boolean on);
}
