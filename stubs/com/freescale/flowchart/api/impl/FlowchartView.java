// Stand-in for the flowchart editor (not the real one): the SWT view (toolbar, canvas, operand widgets, input).
package com.freescale.flowchart.api.impl;

import static com.freescale.flowchart.api.IFlowchart.HorizontalAlignment.*;
import static com.freescale.flowchart.api.customization.IFlowchartSymbol.FlowchartSymbolType.*;

import com.freescale.flowchart.api.customization.IExpression.ExpressionOperand;
import com.freescale.flowchart.api.customization.IFlowchartSymbol.ShapeOrientation;
import com.freescale.flowchart.api.customization.IFlowchartToolbarItem.ToolbarItemStyle;
import com.freescale.flowchart.api.interaction.IHostApplicationProvider;
import com.freescale.flowchart.api.interaction.predefined.IFlowchartSwitch.SwitchState;

import java.util.*;
import java.util.List;

import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.*;
import org.eclipse.swt.layout.*;
import org.eclipse.swt.widgets.*;

final class FlowchartView {
    private static final int GAP = 3, MARGIN = 60, TEXT = SWT.DRAW_DELIMITER | SWT.DRAW_TRANSPARENT;
    private static final Color BLACK = new Color(0, 0, 0), WHITE = new Color(255, 255, 255), RED = new Color(255, 0, 0);

    /** A piece of a laid-out expression: text, or the place of an operand widget. */
    private static final class Tok {
        final String text;
        final ExpressionImpl op;
        int x, y, w, h;

        Tok(String text, ExpressionImpl op) { this.text = text; this.op = op; }
    }

    private record Key(ShapeImpl shape, ExpressionImpl op) { }

    final FlowchartImpl fc;
    final Composite root;
    final ScrolledComposite scroll;
    final Canvas canvas;
    private final Map<Key, Control> widgets = new HashMap<>();
    private boolean pending;
    private ShapeImpl hovered;
    private ToolTip tip;

    FlowchartView(FlowchartImpl fc, Composite parent, Object owner) {
        this.fc = fc;
        root = new Composite(parent, SWT.NONE);
        root.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = layout.marginHeight = 0;
        root.setLayout(layout);
        ToolBar bar = new ToolBar(root, SWT.FLAT);
        GridData barData = new GridData(SWT.FILL, SWT.TOP, true, false);
        barData.exclude = fc.toolbarItems.isEmpty();
        bar.setLayoutData(barData);
        for (FlowchartImpl.ToolbarItemImpl item : fc.toolbarItems) {
            ToolItem ti = new ToolItem(bar, item.style == ToolbarItemStyle.ToolbarItemStyle_Check ? SWT.CHECK : SWT.PUSH);
            ti.setText(item.name);
            ti.setToolTipText(item.tooltip);
            int command = item.commandId;
            ti.addListener(SWT.Selection, e -> fc.toolbarCommand(command));
            ti.addListener(SWT.Dispose, e -> item.toolItems.remove(owner, ti));
            item.toolItems.put(owner, ti);
        }
        scroll = new ScrolledComposite(root, SWT.H_SCROLL | SWT.V_SCROLL);
        scroll.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        scroll.setExpandHorizontal(true);
        scroll.setExpandVertical(true);
        canvas = new Canvas(scroll, SWT.DOUBLE_BUFFERED);
        canvas.setBackground(WHITE);
        scroll.setContent(canvas);
        canvas.addPaintListener(e -> paint(e.gc));
        canvas.addListener(SWT.MouseDown, e -> {
            if (e.button == 1 && fc.uiEnabled) fc.clickAt(e.x, e.y);
        });
        canvas.addListener(SWT.MouseMove, e -> hover(e.x, e.y));
        canvas.addListener(SWT.MouseExit, e -> hover(Integer.MIN_VALUE, 0));
        root.addListener(SWT.Dispose, e -> {
            hideTip();
            fc.views.remove(owner, this);
        });
        sync(true);
    }

    void scheduleSync() {
        if (pending || canvas.isDisposed()) return;
        pending = true;
        canvas.getDisplay().asyncExec(() -> {
            pending = false;
            sync(false);
        });
    }

    /** Sizes the canvas, places the operand widgets (setting their values if asked) and redraws. */
    void sync(boolean values) {
        if (canvas.isDisposed()) return;
        int w = fc.designWidth, h = fc.designHeight;
        for (ShapeImpl s : fc.shapes) {
            w = Math.max(w, s.x + s.width + MARGIN);
            h = Math.max(h, s.y + s.height + MARGIN);
        }
        for (LinkImpl l : fc.links) {
            for (Point p : l.points) {
                w = Math.max(w, p.x + MARGIN);
                h = Math.max(h, p.y + MARGIN);
            }
        }
        scroll.setMinSize(w, h);
        Map<Key, Control> old = new HashMap<>(widgets);
        widgets.clear();
        GC gc = new GC(canvas);
        for (ShapeImpl s : fc.allShapes()) {
            for (Tok t : tokens(gc, s)) {
                if (t.op == null) continue;
                Key key = new Key(s, t.op);
                Control c = old.remove(key);
                if (c == null) {
                    c = createWidget(t.op);
                } else if (values) {
                    if (c instanceof Combo combo) combo.setItems(t.op.options);
                    show(c, t.op.value);
                }
                widgets.put(key, c);
                c.setBounds(t.x, t.y, t.w, t.h);
                c.setEnabled(fc.uiEnabled);
            }
        }
        gc.dispose();
        old.values().forEach(Control::dispose);
        canvas.redraw();
    }

    void showValue(ExpressionImpl op) {
        widgets.forEach((k, c) -> {
            if (k.op() == op && !c.isDisposed()) show(c, op.value);
        });
    }

    private static void show(Control c, String value) {
        if (c instanceof Combo combo) {
            if (combo.indexOf(value) < 0) combo.add(value);
            combo.select(combo.indexOf(value));
        } else if (!((Text) c).getText().equals(value)) {
            ((Text) c).setText(value);
        }
    }

    private Control createWidget(ExpressionImpl op) {
        Control c;
        if (op.kind == ExpressionOperand.DropDownList) {
            Combo combo = new Combo(canvas, SWT.READ_ONLY | SWT.DROP_DOWN);
            combo.setItems(op.options);
            combo.addListener(SWT.Selection, e -> commit(op, combo.getText()));
            c = combo;
        } else {
            Text text = new Text(canvas, SWT.BORDER | SWT.SINGLE);
            text.addListener(SWT.DefaultSelection, e -> commit(op, text.getText()));
            text.addListener(SWT.FocusOut, e -> commit(op, text.getText()));
            c = text;
        }
        show(c, op.value);
        return c;
    }

    private void commit(ExpressionImpl op, String value) {
        if (fc.uiEnabled && !value.equals(op.value)) fc.commitOperand(op, value);
    }

    private void hover(int x, int y) {
        ShapeImpl s = fc.hit(x, y);
        while (s != null && s.symbol.name.isEmpty() && s.symbol.description.isEmpty()) s = s.parent;
        if (s == hovered) return;
        hideTip();
        hovered = s;
        IHostApplicationProvider p = fc.provider;
        if (s == null || p == null) return;
        tip = p.createCustomTooltip(canvas, s, s.symbol.name, s.symbol.description);
        if (tip != null) tip.show(new Point(x + 12, y + 12));
    }

    private void hideTip() {
        if (tip != null) tip.hide();
        tip = null;
    }

    // ---- Expression layout ----

    private static boolean nameInside(SymbolImpl sym) {
        return sym.displayName && !sym.name.isEmpty() && sym.textTop == null;
    }

    /** Widens a box shape of an auto-resizable symbol so that its inner name and expression fit. */
    static void fit(ShapeImpl s) {
        Display display = Display.getCurrent();
        if (display == null || (s.symbol.type != FlowchartSymbolType_ShapeRectangle
                && s.symbol.type != FlowchartSymbolType_ShapeTrapezoid)) return;
        GC gc = new GC(display);
        List<Tok> toks = tokens(gc, s);
        int w = toks.isEmpty() ? 0 : toks.get(toks.size() - 1).x + toks.get(toks.size() - 1).w - toks.get(0).x;
        if (nameInside(s.symbol)) w = Math.max(w, gc.textExtent(s.symbol.name, TEXT).x);
        gc.dispose();
        s.width = Math.max(s.width, w + 10);
    }

    /** The shape's expression as one row of tokens inside the shape, below an inner name. */
    private static List<Tok> tokens(GC gc, ShapeImpl s) {
        List<Tok> toks = new ArrayList<>();
        SymbolImpl sym = s.symbol;
        if (sym.expression == null) return toks;
        flatten(sym.expression, toks, true);
        int fh = gc.getFontMetrics().getHeight(), total = -GAP;
        for (Tok t : toks) {
            if (t.op == null) {
                t.w = gc.textExtent(t.text).x;
                t.h = fh;
            } else {
                int m = gc.textExtent(t.op.value).x;
                if (t.op.kind == ExpressionOperand.DropDownList) {
                    for (String o : t.op.options) m = Math.max(m, gc.textExtent(o).x);
                    m += 40;
                }
                t.w = Math.max(40, m + 16);
                t.h = fh + 12;
            }
            total += t.w + GAP;
        }
        Rectangle r = s.bounds();
        int cy = (r.y + (nameInside(sym) ? fh + 4 : 0) + r.y + r.height) / 2;
        int x = sym.expressionAlignment == HorizontalAlignment_Right ? r.x + r.width - total - 4
                : sym.expressionAlignment == HorizontalAlignment_Left ? r.x + 4 : r.x + (r.width - total) / 2;
        x = Math.max(x, r.x + 2);
        for (Tok t : toks) {
            t.x = x;
            t.y = cy - t.h / 2;
            x += t.w + GAP;
        }
        return toks;
    }

    private static void flatten(ExpressionImpl e, List<Tok> out, boolean top) {
        if (e.kind != null) {
            out.add(e.kind == ExpressionOperand.Const ? new Tok(e.value, null) : new Tok(null, e));
            return;
        }
        boolean paren = !top && e.operands.size() > 1;
        if (paren) out.add(new Tok("(", null));
        for (int i = 0; i < e.operands.size(); i++) {
            if (i > 0 && e.operator != null) {
                out.add(new Tok(switch (e.operator) {
                    case Addition -> "+";
                    case Subtraction -> "-";
                    case Multiplication -> "\u00d7";
                    case Division -> "/";
                }, null));
            }
            flatten(e.operands.get(i), out, false);
        }
        if (paren) out.add(new Tok(")", null));
    }

    // ---- Painting ----

    private static Color rgb(int[] c) {
        return new Color(c[0], c[1], c[2]);
    }

    private void paint(GC gc) {
        gc.setAntialias(SWT.ON);
        if (!fc.linksOverShapes) fc.links.forEach(l -> drawLink(gc, l));
        fc.shapes.forEach(s -> drawShape(gc, s));
        if (fc.linksOverShapes) fc.links.forEach(l -> drawLink(gc, l));
        for (ShapeImpl s : fc.allShapes()) {
            if (s.error == null) continue;
            Rectangle r = s.bounds();
            gc.setForeground(RED);
            gc.setLineWidth(2);
            gc.drawRectangle(r.x - 3, r.y - 3, r.width + 6, r.height + 6);
            int y = r.y + r.height + 5;
            if (s.symbol.displayName && s.symbol.textTop != null && s.symbol.textTop > 0) {
                y = Math.max(y, r.y + s.symbol.textTop + gc.getFontMetrics().getHeight() + 2);
            }
            gc.drawText(s.error, r.x, y, TEXT);
        }
    }

    private void drawShape(GC gc, ShapeImpl s) {
        SymbolImpl sym = s.symbol;
        Rectangle r = s.bounds();
        int x2 = r.x + r.width, y2 = r.y + r.height, cy = r.y + r.height / 2;
        gc.setForeground(rgb(sym.pen));
        gc.setBackground(s.background != null ? rgb(s.background) : WHITE);
        gc.setLineWidth(sym.penWidth);
        switch (sym.type) {
            case FlowchartSymbolType_ShapeCircle -> {
                gc.fillOval(r.x, r.y, r.width, r.height);
                gc.drawOval(r.x, r.y, r.width, r.height);
            }
            case FlowchartSymbolType_ShapeTrapezoid -> {
                int[] p = sym.orientation == ShapeOrientation.Vertical_Right // narrow side right
                        ? new int[] {r.x, r.y, x2, r.y + r.height / 4, x2, y2 - r.height / 4, r.x, y2}
                        : new int[] {r.x + r.width / 4, r.y, x2 - r.width / 4, r.y, x2, y2, r.x, y2};
                gc.fillPolygon(p);
                gc.drawPolygon(p);
            }
            case FlowchartSymbolType_Switch -> { // a lever from Common (left) to L1 (right)
                gc.setBackground(rgb(sym.pen));
                gc.fillOval(r.x - 2, cy - 2, 5, 5);
                gc.fillOval(x2 - 2, cy - 2, 5, 5);
                boolean on = ((ShapeImpl.Switch) s).state == SwitchState.SwitchState_ON;
                gc.drawLine(r.x, cy, on ? x2 : r.x + r.width * 87 / 100, on ? cy : cy - r.width / 2);
            }
            default -> {
                gc.fillRectangle(r);
                gc.drawRectangle(r);
            }
        }
        s.inner.forEach(in -> drawShape(gc, in));
        gc.setForeground(BLACK);
        if (sym.displayName && !sym.name.isEmpty()) {
            Point ext = gc.textExtent(sym.name, TEXT);
            int y = sym.textTop != null ? r.y + sym.textTop : sym.expression != null ? r.y + 3 : cy - ext.y / 2;
            gc.drawText(sym.name, r.x + (r.width - ext.x) / 2, y, TEXT);
        }
        for (Tok t : tokens(gc, s)) {
            if (t.op == null) gc.drawText(t.text, t.x, t.y, true);
        }
    }

    private void drawLink(GC gc, LinkImpl l) {
        List<Point> path = l.route();
        int pw = l.penWidth > 0 ? l.penWidth : l.symbol.penWidth, n = path.size();
        gc.setForeground(rgb(l.symbol.pen));
        gc.setBackground(rgb(l.symbol.pen));
        gc.setLineWidth(pw);
        int[] xy = new int[n * 2];
        for (int i = 0; i < n; i++) {
            xy[2 * i] = path.get(i).x;
            xy[2 * i + 1] = path.get(i).y;
        }
        Point end = path.get(n - 1), prev = null;
        for (int i = n - 2; i >= 0 && prev == null; i--) prev = path.get(i).equals(end) ? null : path.get(i);
        if (l.symbol.type == FlowchartSymbolType_LinkArrow && prev != null) {
            double a = Math.atan2(end.y - prev.y, end.x - prev.x);
            int len = 8 + 2 * pw;
            xy[2 * n - 2] = end.x - (int) Math.round(Math.cos(a) * len / 2); // the line stops inside the head
            xy[2 * n - 1] = end.y - (int) Math.round(Math.sin(a) * len / 2);
            gc.fillPolygon(new int[] {end.x, end.y,
                (int) Math.round(end.x - len * Math.cos(a - 0.4)), (int) Math.round(end.y - len * Math.sin(a - 0.4)),
                (int) Math.round(end.x - len * Math.cos(a + 0.4)), (int) Math.round(end.y - len * Math.sin(a + 0.4))});
        }
        gc.drawPolyline(xy);
        gc.setForeground(BLACK);
        l.labels.forEach((percent, label) -> {
            Point p = LinkImpl.along(path, percent), ext = gc.textExtent(label.text(), TEXT);
            int x = label.hAlign() == HorizontalAlignment_Left ? p.x + 2
                    : label.hAlign() == HorizontalAlignment_Right ? p.x - ext.x - 2 : p.x - ext.x / 2;
            int y = label.vAlign() != null ? p.y - ext.y - pw / 2 - 1 : p.y + pw / 2 + 2; // Bottom: above the line
            gc.drawText(label.text(), x, y, TEXT);
        });
    }
}
