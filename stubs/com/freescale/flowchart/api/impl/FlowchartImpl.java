// Stand-in for the flowchart editor (not the real one): the flowchart behind FlowchartFactory, with test hooks.
package com.freescale.flowchart.api.impl;

import static com.freescale.flowchart.api.interaction.IFlowchartEvent.FlowchartEventType.*;
import static com.freescale.flowchart.api.interaction.IFlowchartEvent.TargetType.*;

import com.freescale.flowchart.api.IFlowchart;
import com.freescale.flowchart.api.customization.*;
import com.freescale.flowchart.api.customization.IFlowchartSymbol.FlowchartSymbolType;
import com.freescale.flowchart.api.customization.IFlowchartToolbarItem.ToolbarItemStyle;
import com.freescale.flowchart.api.interaction.*;
import com.freescale.flowchart.api.interaction.IFlowchartEvent.*;

import java.util.*;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolItem;

public class FlowchartImpl implements IFlowchart, IFlowchartSettings {
    record EventImpl(FlowchartEventType getEventType, TargetType getTargetType, Object getTarget,
            IFlowchartObject getFlowchartObject) implements IFlowchartEvent { }

    static final class ToolbarItemImpl implements IFlowchartToolbarItem {
        final ToolbarItemStyle style;
        int commandId;
        String name = "", tooltip;
        /** One tool item per view owner. */
        final Map<Object, ToolItem> toolItems = new HashMap<>();

        ToolbarItemImpl(ToolbarItemStyle style) { this.style = style; }
        @Override public void setCommandId(int id) { commandId = id; }
        @Override public void setName(String n) { name = n == null ? "" : n; }
        @Override public void setTooltip(String t) { tooltip = t; }
        @Override public ToolItem getToolItem(Object owner) { return toolItems.get(owner); }
    }

    private static volatile boolean console;

    final List<IFlowchartListener> listeners = new ArrayList<>();
    IHostApplicationProvider provider;
    /** Top-level shapes in creation (drawing) order. */
    final List<ShapeImpl> shapes = new ArrayList<>();
    final List<LinkImpl> links = new ArrayList<>();
    final List<ToolbarItemImpl> toolbarItems = new ArrayList<>();
    final Map<Object, FlowchartView> views = new LinkedHashMap<>();
    int gridGap = 10, designWidth, designHeight;
    boolean orthogonal, linksOverShapes, uiEnabled = true;

    public static void setConsoleOutput(boolean print) {
        console = print;
    }

    static void log(String message) {
        if (console) System.out.println("flowchart: " + message);
    }

    // ---- Test hooks: the SWT input handlers call exactly these ----

    /** A mouse click at design-area coordinates; returns the innermost shape hit, or null. */
    public IFlowchartShape clickAt(int x, int y) {
        ShapeImpl s = hit(x, y);
        if (s != null) click(s);
        return s;
    }

    /**
     * A click on the shape: a switch (or one of its connectors) toggles and sends SwitchAction with
     * the switch as target; any other shape sends CaptureShape with itself as target.
     */
    public void click(IFlowchartShape shape) {
        ShapeImpl s = (ShapeImpl) shape, sw = s;
        while (sw != null && !(sw instanceof ShapeImpl.Switch)) sw = sw.parent;
        if (sw != null) {
            ((ShapeImpl.Switch) sw).toggle();
            fire(new EventImpl(FlowchartEventType_SwitchAction, TargetType_IFlowchartObject, sw, sw));
        } else {
            fire(new EventImpl(FlowchartEventType_CaptureShape, TargetType_IFlowchartObject, s, s.top()));
        }
    }

    /**
     * A committed operand edit: sets the value and, if accepted, sends OperandChanged; if rejected,
     * the operand's widgets show the old value again. Returns whether the value was accepted.
     */
    public boolean commitOperand(IExpression operand, String value) {
        ExpressionImpl op = (ExpressionImpl) operand;
        if (!op.setOperandValue(value)) {
            log("operand " + op.id + " rejects '" + value + "'");
            operandChanged(op);
            return false;
        }
        ShapeImpl owner = null;
        for (ShapeImpl s : allShapes()) {
            if (owner == null && s.symbol.expression == op.root()) owner = s.top();
        }
        fire(new EventImpl(FlowchartEventType_OperandChanged, TargetType_IExpression, op, owner));
        return true;
    }

    /** The top-level shapes, in creation order. */
    public List<IFlowchartShape> getShapes() {
        return new ArrayList<>(shapes);
    }

    /** The error decoration text shown on the shape, null when hidden. */
    public String getDecoration(IFlowchartShape shape) {
        return ((ShapeImpl) shape).error;
    }

    // ---- Internals ----

    ShapeImpl hit(int x, int y) {
        for (int i = shapes.size() - 1; i >= 0; i--) {
            ShapeImpl h = shapes.get(i).hit(x, y);
            if (h != null) return h;
        }
        return null;
    }

    List<ShapeImpl> allShapes() {
        List<ShapeImpl> all = new ArrayList<>();
        for (ShapeImpl s : shapes) {
            all.add(s);
            all.addAll(s.inner);
        }
        return all;
    }

    private void fire(IFlowchartEvent e) {
        log(e.getEventType() + " on " + e.getTarget());
        new ArrayList<>(listeners).forEach(l -> l.onFlowchartEvent(e));
        changed();
    }

    void toolbarCommand(int commandId) {
        log("toolbar command " + commandId);
        new ArrayList<>(listeners).forEach(l -> l.onToolbarCommand(commandId));
    }

    /** Something drawn changed: the views update soon. */
    void changed() {
        views.values().forEach(FlowchartView::scheduleSync);
    }

    void operandChanged(ExpressionImpl op) {
        views.values().forEach(v -> v.showValue(op));
        changed();
    }

    // ---- IFlowchart ----

    // Display options the stand-in does not draw are accepted and ignored.
    @Override public void setZoomingMethod(ZoomMethod method, int step) { }
    @Override public void setGrid(boolean show) { }
    @Override public void setCommandBarButtons(boolean first, boolean second) { }
    @Override public void setShowCommandBar(boolean show) { }
    @Override public void setShowHorizontalToolbar(boolean show) { }
    @Override public void setShowHorizontalToolbarItem(HorizontalToolbarItem item, boolean show) { }
    @Override public void setShowApplicationToolbar(boolean show) { }
    @Override public void setShowLinkIntermediatePoints(boolean show) { }
    @Override public void setShowMultipleConfigurationButton(boolean show) { }
    @Override public void setShowRuler(boolean show) { }
    @Override public void setShowDesignAreaBorder(boolean show) { }
    @Override public void setShowSelectionRectangle(boolean show) { }
    @Override public void setShowLinksOverShapes(boolean show) { linksOverShapes = show; changed(); }

    @Override public void setGridGap(int gap) { gridGap = gap; }
    @Override public IFlowchartSettings getFlowchartSettings() { return this; }
    @Override public void registerFlowchartListener(IFlowchartListener l) { listeners.add(l); }
    @Override public void registerHostApplicationProvider(IHostApplicationProvider p) { provider = p; }
    @Override public void init() { changed(); }
    @Override public void enableFlowchartUI(boolean enable) { uiEnabled = enable; changed(); }

    @Override
    public void exit() {
        new ArrayList<>(views.keySet()).forEach(this::disposeView);
        clearConfigurationComponent(0);
        listeners.clear();
        toolbarItems.clear();
        provider = null;
    }

    @Override
    public IFlowchartSymbol createFlowchartSymbol(FlowchartSymbolType type, int id) {
        return type == FlowchartSymbolType.FlowchartSymbolType_Switch ? new SymbolImpl.Switch(this, id)
                : new SymbolImpl(this, type, id);
    }

    @Override
    public IFlowchartShape createShape(IFlowchartSymbol symbol, int x, int y, boolean selected) {
        SymbolImpl sym = (SymbolImpl) symbol;
        ShapeImpl s = sym instanceof SymbolImpl.Switch ? new ShapeImpl.Switch(this, sym, x, y)
                : new ShapeImpl(this, sym, null, x, y, 0, 0);
        if (sym.autoResizable) FlowchartView.fit(s);
        shapes.add(s);
        changed();
        return s;
    }

    @Override
    public IFlowchartLink createLink(IFlowchartSymbol symbol, IFlowchartShape from, IFlowchartShape to, boolean selected) {
        LinkImpl l = new LinkImpl(this, (SymbolImpl) symbol, (ShapeImpl) from, (ShapeImpl) to);
        links.add(l);
        changed();
        return l;
    }

    @Override public IExpression createExpression(int id) { return new ExpressionImpl(this, id); }
    @Override public int getSelectedConfigurationComponent() { return 0; }

    @Override
    public void clearConfigurationComponent(int component) {
        shapes.clear();
        links.clear();
        changed();
    }

    @Override
    public IFlowchartToolbarItem createToolbarItem(ToolbarItemStyle style) {
        ToolbarItemImpl item = new ToolbarItemImpl(style);
        toolbarItems.add(item);
        return item;
    }

    @Override
    public IFlowchartToolbarItem getToolbarItemByCommand(int commandId) {
        return toolbarItems.stream().filter(i -> i.commandId == commandId).findFirst().orElse(null);
    }

    @Override
    public Composite createView(Composite parent, Object owner) {
        disposeView(owner);
        FlowchartView v = new FlowchartView(this, parent, owner);
        views.put(owner, v);
        return v.root;
    }

    @Override
    public void refreshView(Object owner) {
        FlowchartView v = views.get(owner);
        if (v != null) v.sync(true);
    }

    @Override
    public void disposeView(Object owner) {
        FlowchartView v = views.remove(owner);
        if (v != null && !v.root.isDisposed()) v.root.dispose();
    }

    // ---- IFlowchartSettings ----

    @Override public int getGridGap() { return gridGap; }
    @Override public void setDesignAreaTotalSize(int w, int h) { designWidth = w; designHeight = h; changed(); }
    @Override public void setOrthogonalLinksOn(boolean on) { orthogonal = on; changed(); }
}
