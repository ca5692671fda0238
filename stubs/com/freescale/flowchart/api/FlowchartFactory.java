// Stand-in for the flowchart editor (not the real one): keeps one flowchart per id.
package com.freescale.flowchart.api;

import com.freescale.flowchart.api.impl.FlowchartImpl;

import java.util.HashMap;
import java.util.Map;

public final class FlowchartFactory {
    private static final Map<String, IFlowchart> INSTANCES = new HashMap<>();

    private FlowchartFactory() {
    }

    /** Returns the flowchart registered under the id, creating it on first use. */
    public static synchronized IFlowchart getInstance(String id) {
        return INSTANCES.computeIfAbsent(id, k -> new FlowchartImpl());
    }

    public static synchronized void removeInstance(String id) {
        INSTANCES.remove(id);
    }

    /** Switches the stand-in's event trace on standard output on or off. */
    public static void printConsoleOutputMessages(boolean print) {
        FlowchartImpl.setConsoleOutput(print);
    }
}
