// Stand-in for the flowchart editor (not the real one): link implementation and its routing.
package com.freescale.flowchart.api.impl;

import com.freescale.flowchart.api.IFlowchart.HorizontalAlignment;
import com.freescale.flowchart.api.IFlowchart.VerticalAlignment;
import com.freescale.flowchart.api.interaction.IFlowchartLink;
import com.freescale.flowchart.api.interaction.IFlowchartShape;

import java.util.*;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

final class LinkImpl implements IFlowchartLink {
    record Label(String text, HorizontalAlignment hAlign, VerticalAlignment vAlign) { }

    /** Where a link meets a shape; horizontal when on the left or right side. */
    private record Anchor(Point p, boolean horizontal) { }

    final FlowchartImpl fc;
    final SymbolImpl symbol;
    final ShapeImpl from, to;
    final List<Point> points = new ArrayList<>();
    /** 0 = the symbol's pen width. */
    int penWidth;
    final Map<Integer, Label> labels = new TreeMap<>();

    LinkImpl(FlowchartImpl fc, SymbolImpl symbol, ShapeImpl from, ShapeImpl to) {
        this.fc = fc;
        this.symbol = symbol;
        this.from = from;
        this.to = to;
    }

    @Override public boolean isShape() { return false; }
    @Override public void addIntermediatePoint(int x, int y) { points.add(new Point(x, y)); fc.changed(); }
    @Override public void setPenWidth(int w) { penWidth = w; fc.changed(); }
    @Override public void resetPenWidth() { penWidth = 0; fc.changed(); }
    @Override public IFlowchartShape getMostInnerDestinationShape() { return to; }

    @Override
    public void setSegmentName(int percent, String text, HorizontalAlignment h, VerticalAlignment v) {
        labels.put(percent, new Label(text == null ? "" : text, h, v));
        fc.changed();
    }

    /** The drawn path: source edge, intermediate points, destination edge; elbows where orthogonal. */
    List<Point> route() {
        Anchor a = anchor(from, points.isEmpty() ? to.center() : points.get(0));
        Anchor b = anchor(to, points.isEmpty() ? from.center() : points.get(points.size() - 1));
        List<Point> raw = new ArrayList<>(points), out = new ArrayList<>();
        raw.add(0, a.p());
        raw.add(b.p());
        if (!fc.orthogonal) return raw;
        out.add(a.p());
        int n = raw.size();
        for (int i = 1; i < n; i++) {
            Point p = out.get(out.size() - 1), q = raw.get(i);
            if (p.x != q.x && p.y != q.y) {
                if (n == 2 && a.horizontal() == b.horizontal()) { // edge to edge: a Z through the middle
                    int mx = (p.x + q.x) / 2, my = (p.y + q.y) / 2;
                    out.add(a.horizontal() ? new Point(mx, p.y) : new Point(p.x, my));
                    out.add(a.horizontal() ? new Point(mx, q.y) : new Point(q.x, my));
                } else { // an L that leaves and enters the shapes' sides straight
                    boolean horizontalFirst = i == 1 ? a.horizontal() : i < n - 1 || !b.horizontal();
                    out.add(horizontalFirst ? new Point(q.x, p.y) : new Point(p.x, q.y));
                }
            }
            out.add(q);
        }
        return out;
    }

    /** The point on the shape's border facing p (circles are met at their middle line). */
    private static Anchor anchor(ShapeImpl s, Point p) {
        Rectangle r = s.bounds();
        Point c = s.center();
        boolean inX = p.x >= r.x && p.x <= r.x + r.width, inY = p.y >= r.y && p.y <= r.y + r.height;
        if (inX && inY) return new Anchor(c, true);
        if (inX) return new Anchor(new Point(s.isCircle() ? c.x : p.x, p.y < r.y ? r.y : r.y + r.height), false);
        return new Anchor(new Point(p.x > r.x ? r.x + r.width : r.x, inY && !s.isCircle() ? p.y : c.y), true);
    }

    /** The point at the given percentage of the path's length. */
    static Point along(List<Point> path, int percent) {
        double total = 0;
        for (int i = 1; i < path.size(); i++) total += dist(path.get(i - 1), path.get(i));
        double rest = total * Math.max(0, Math.min(100, percent)) / 100;
        for (int i = 1; i < path.size(); i++) {
            Point p = path.get(i - 1), q = path.get(i);
            double d = dist(p, q);
            if (rest <= d && d > 0) {
                return new Point((int) Math.round(p.x + (q.x - p.x) * rest / d), (int) Math.round(p.y + (q.y - p.y) * rest / d));
            }
            rest -= d;
        }
        return path.get(path.size() - 1);
    }

    private static double dist(Point p, Point q) {
        return Math.hypot(q.x - p.x, q.y - p.y);
    }
}
