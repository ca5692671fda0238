// Stand-in for KIELER KLay/KIML (not the real library): typed option keys, handed on to ELK options.
package de.cau.cs.kieler.kiml.options;

public final class LayoutOptions {
    /** A typed option key. */
    public static final class Option<T> {
    }

    public static final Option<Direction> DIRECTION = new Option<>();
    public static final Option<Float> SPACING = new Option<>();
    public static final Option<EdgeRouting> EDGE_ROUTING = new Option<>();
    public static final Option<Alignment> ALIGNMENT = new Option<>();
    public static final Option<Boolean> FIXED_SIZE = new Option<>();
    public static final Option<PortConstraints> PORT_CONSTRAINTS = new Option<>();
    public static final Option<PortSide> PORT_SIDE = new Option<>();

    private LayoutOptions() {
    }
}
