// Stand-in for the flowchart editor (not the real one): a link between two shapes.
package com.freescale.flowchart.api.interaction;

import com.freescale.flowchart.api.IFlowchart;

public interface IFlowchartLink extends IFlowchartObject {
    void addIntermediatePoint(int x, int y);
    void setPenWidth(int width);
    /** Back to the link symbol's pen width. */
    void resetPenWidth();
    /** Label drawn at the given percentage of the path length. */
    void setSegmentName(int percent, String text, IFlowchart.HorizontalAlignment hAlign,
            IFlowchart.VerticalAlignment vAlign);
    IFlowchartShape getMostInnerDestinationShape();
}
