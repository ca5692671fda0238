// Stand-in for the flowchart editor (not the real one): symbol implementation.
package com.freescale.flowchart.api.impl;

import com.freescale.flowchart.api.IFlowchart.HorizontalAlignment;
import com.freescale.flowchart.api.customization.IExpression;
import com.freescale.flowchart.api.customization.IFlowchartSymbol;
import com.freescale.flowchart.api.customization.predefined.IFlowchartSymbolSwitch;

import java.util.ArrayList;
import java.util.List;

class SymbolImpl implements IFlowchartSymbol {
    record Inner(SymbolImpl symbol, int id, int xPercent, int yPercent) { }

    final FlowchartImpl fc;
    final FlowchartSymbolType type;
    final int id;
    int width, height, penWidth = 1;
    int[] pen = {0, 0, 0};
    ShapeOrientation orientation;
    String name = "", description = "";
    boolean displayName, autoResizable;
    Integer textTop;
    ExpressionImpl expression;
    HorizontalAlignment expressionAlignment;
    final List<Inner> inners = new ArrayList<>();

    SymbolImpl(FlowchartImpl fc, FlowchartSymbolType type, int id) {
        this.fc = fc;
        this.type = type;
        this.id = id;
        boolean small = type == FlowchartSymbolType.FlowchartSymbolType_ShapeCircle;
        width = small ? 10 : 60;
        height = small ? 10 : 40;
    }

    @Override public void setSize(int w, int h) { width = w; height = h; fc.changed(); }
    @Override public int getWidth() { return width; }
    @Override public int getHeight() { return height; }
    @Override public void setPenColor(int r, int g, int b) { pen = new int[] {r, g, b}; fc.changed(); }
    @Override public void setPenWidth(int w) { penWidth = w; fc.changed(); }
    @Override public void setOrientation(ShapeOrientation o) { orientation = o; fc.changed(); }
    @Override public void setDefaultName(String n) { name = n == null ? "" : n; fc.changed(); }
    @Override public void setDefaultDescription(String d) { description = d == null ? "" : d; }
    @Override public void setDisplayName(boolean d) { displayName = d; fc.changed(); }
    @Override public void setTextTopBoundary(int offset) { textTop = offset; fc.changed(); }
    @Override public void setExpression(IExpression e) { expression = (ExpressionImpl) e; fc.changed(); }
    @Override public void setExpressionHorizontalAlignment(HorizontalAlignment a) { expressionAlignment = a; }
    /** A new shape of an auto-resizable box is widened to fit its name and expression. */
    @Override public void setAutoResizable(boolean r) { autoResizable = r; }

    @Override
    public void addInnerSymbolPercentCoordinates(IFlowchartSymbol inner, int id, int xPercent, int yPercent) {
        inners.add(new Inner((SymbolImpl) inner, id, xPercent, yPercent));
    }

    // Accepted and ignored: the stand-in neither edits shapes nor draws these options.
    @Override public void setDisplayHorizontallyCenteredName(boolean c) { }
    @Override public void setDisplayObjectId(boolean d) { }
    @Override public void setTextRightBoundary(int offset) { }
    @Override public void setDeletable(boolean d) { }
    @Override public void setDuplicable(boolean d) { }
    @Override public void setSelectable(boolean s) { }
    @Override public void setMovable(boolean m) { }
    @Override public void setSymmetricResizable(boolean r) { }
    @Override public void setProportionalResizable(boolean r) { }

    /** A FlowchartSymbolType_Switch symbol. */
    static final class Switch extends SymbolImpl implements IFlowchartSymbolSwitch {

        Switch(FlowchartImpl fc, int id) {
            super(fc, FlowchartSymbolType.FlowchartSymbolType_Switch, id);
            width = 20;
            height = 10;
        }

        @Override public void setSwitchActionAreaWidth(int percent) { }
    }
}
