// Stand-in for the flowchart editor (not the real one): a placed shape, possibly inside another one.
package com.freescale.flowchart.api.interaction;

import com.freescale.flowchart.api.customization.IExpression;

public interface IFlowchartShape extends IFlowchartObject {
    int getTopLeftCornerPositionX();
    int getTopLeftCornerPositionY();
    int getCenterPositionY();
    int getWidth();
    int getHeight();
    void setSize(int width, int height);
    void setTopLeftCornerPosition(int x, int y);
    /** The enclosing shape, or null for a top-level shape. */
    IFlowchartShape getParentShape();
    /** Inner shapes in the order their symbols were added. */
    IFlowchartShape getInnerShape(int index);
    void setBackgroundColor(int red, int green, int blue);
    void resetBackgroundColor();
    void showDecoration(FlowchartDecorationType type, String text, boolean show);
    void hideDecoration();
    /** The expression of the shape's symbol, or null. */
    IExpression getExpression();
}
