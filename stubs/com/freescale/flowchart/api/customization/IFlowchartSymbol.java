// Stand-in for the flowchart editor (not the real one): a symbol, the template shapes and links are made from.
package com.freescale.flowchart.api.customization;

import com.freescale.flowchart.api.IFlowchart;

public interface IFlowchartSymbol {
    enum FlowchartSymbolType {
        FlowchartSymbolType_ShapeRectangle, FlowchartSymbolType_ShapeTrapezoid, FlowchartSymbolType_ShapeCircle,
        FlowchartSymbolType_Switch, FlowchartSymbolType_LinkArrow, FlowchartSymbolType_LinkLine
    }

    enum ShapeOrientation { Vertical_Right }

    void setSize(int width, int height);
    int getWidth();
    int getHeight();
    void setPenColor(int red, int green, int blue);
    void setPenWidth(int width);
    void setOrientation(ShapeOrientation orientation);
    void setDefaultName(String name);
    void setDefaultDescription(String description);
    void setDisplayName(boolean display);
    void setDisplayHorizontallyCenteredName(boolean centered);
    void setDisplayObjectId(boolean display);
    /** Top of the name relative to the shape's top; without it the name is drawn inside the shape. */
    void setTextTopBoundary(int offset);
    void setTextRightBoundary(int offset);
    void setExpression(IExpression expression);
    void setExpressionHorizontalAlignment(IFlowchart.HorizontalAlignment alignment);
    /** Adds an inner symbol whose top-left corner lies at (xPercent, yPercent) of the outer size. */
    void addInnerSymbolPercentCoordinates(IFlowchartSymbol inner, int id, int xPercent, int yPercent);
    void setDeletable(boolean deletable);
    void setDuplicable(boolean duplicable);
    void setSelectable(boolean selectable);
    void setMovable(boolean movable);
    void setAutoResizable(boolean resizable);
    void setSymmetricResizable(boolean resizable);
    void setProportionalResizable(boolean resizable);
}
