// Stand-in for the flowchart editor (not the real one): shape implementation.
package com.freescale.flowchart.api.impl;

import com.freescale.flowchart.api.customization.IExpression;
import com.freescale.flowchart.api.customization.IFlowchartSymbol.FlowchartSymbolType;
import com.freescale.flowchart.api.interaction.IFlowchartShape;
import com.freescale.flowchart.api.interaction.predefined.IFlowchartSwitch;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

class ShapeImpl implements IFlowchartShape {
    final FlowchartImpl fc;
    final SymbolImpl symbol;
    final ShapeImpl parent;
    /** A child's corner lies at (xPercent, yPercent) of its parent's size plus the offset (x, y). */
    final int xPercent, yPercent;
    int x, y, width, height;
    int[] background;
    String error;
    final List<ShapeImpl> inner = new ArrayList<>();

    ShapeImpl(FlowchartImpl fc, SymbolImpl symbol, ShapeImpl parent, int x, int y, int xPercent, int yPercent) {
        this.fc = fc;
        this.symbol = symbol;
        this.parent = parent;
        this.x = x;
        this.y = y;
        this.xPercent = xPercent;
        this.yPercent = yPercent;
        width = symbol.width;
        height = symbol.height;
        for (SymbolImpl.Inner in : symbol.inners) {
            inner.add(new ShapeImpl(fc, in.symbol(), this, 0, 0, in.xPercent(), in.yPercent()));
        }
    }

    /** Child shapes, hit before their parent. */
    List<ShapeImpl> parts() {
        return inner;
    }

    /** The innermost shape containing the point, or null. */
    ShapeImpl hit(int px, int py) {
        List<ShapeImpl> parts = parts();
        for (int i = parts.size() - 1; i >= 0; i--) {
            ShapeImpl h = parts.get(i).hit(px, py);
            if (h != null) return h;
        }
        Rectangle r = bounds();
        int tol = parent == null ? 0 : 2;
        r = new Rectangle(r.x - tol, r.y - tol, r.width + 2 * tol + 1, r.height + 2 * tol + 1);
        return r.contains(px, py) ? this : null;
    }

    Rectangle bounds() {
        return new Rectangle(getTopLeftCornerPositionX(), getTopLeftCornerPositionY(), width, height);
    }

    Point center() {
        return new Point(getTopLeftCornerPositionX() + width / 2, getCenterPositionY());
    }

    ShapeImpl top() {
        return parent == null ? this : parent.top();
    }

    boolean isCircle() {
        return symbol.type == FlowchartSymbolType.FlowchartSymbolType_ShapeCircle;
    }

    @Override public boolean isShape() { return true; }

    @Override
    public int getTopLeftCornerPositionX() {
        return parent == null ? x : parent.getTopLeftCornerPositionX() + xPercent * parent.width / 100 + x;
    }

    @Override
    public int getTopLeftCornerPositionY() {
        return parent == null ? y : parent.getTopLeftCornerPositionY() + yPercent * parent.height / 100 + y;
    }

    @Override public int getCenterPositionY() { return getTopLeftCornerPositionY() + height / 2; }
    @Override public int getWidth() { return width; }
    @Override public int getHeight() { return height; }
    @Override public void setSize(int w, int h) { width = w; height = h; fc.changed(); }

    @Override
    public void setTopLeftCornerPosition(int nx, int ny) {
        x += nx - getTopLeftCornerPositionX();
        y += ny - getTopLeftCornerPositionY();
        fc.changed();
    }

    @Override public IFlowchartShape getParentShape() { return parent; }
    @Override public IFlowchartShape getInnerShape(int index) { return inner.get(index); }
    @Override public void setBackgroundColor(int r, int g, int b) { background = new int[] {r, g, b}; fc.changed(); }
    @Override public void resetBackgroundColor() { background = null; fc.changed(); }
    @Override public void hideDecoration() { error = null; fc.changed(); }
    @Override public IExpression getExpression() { return symbol.expression; }

    @Override
    public void showDecoration(FlowchartDecorationType type, String text, boolean show) {
        error = show ? (text == null ? "" : text) : null;
        fc.changed();
    }

    /** A switch: Common connector on the left middle, L1 on the right middle. */
    static final class Switch extends ShapeImpl implements IFlowchartSwitch {
        SwitchState state = SwitchState.SwitchState_OFF;
        final ShapeImpl common, l1;

        Switch(FlowchartImpl fc, SymbolImpl symbol, int x, int y) {
            super(fc, symbol, null, x, y, 0, 0);
            SymbolImpl dot = new SymbolImpl(fc, FlowchartSymbolType.FlowchartSymbolType_ShapeCircle, -1);
            dot.width = dot.height = 4;
            common = new ShapeImpl(fc, dot, this, -2, -2, 0, 50);
            l1 = new ShapeImpl(fc, dot, this, -2, -2, 100, 50);
        }

        @Override List<ShapeImpl> parts() { return List.of(common, l1); }
        @Override public SwitchState getSwitchState() { return state; }
        @Override public void setSwitchState(SwitchState s) { state = s; fc.changed(); }

        @Override
        public IFlowchartShape getSwitchConnector(SwitchConnector c) {
            return c == SwitchConnector.SwitchConnector_L1 ? l1 : common;
        }

        void toggle() {
            setSwitchState(state == SwitchState.SwitchState_ON ? SwitchState.SwitchState_OFF : SwitchState.SwitchState_ON);
        }
    }
}
