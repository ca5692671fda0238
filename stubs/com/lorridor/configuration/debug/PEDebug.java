// Stand-in for the IDE host (not the real IDE): debug switches from system properties.
package com.lorridor.configuration.debug;

public final class PEDebug {

    public static boolean isFSLdebug() {
        return Boolean.getBoolean("lorridor.debug.fsl");
    }

    public static boolean isCDEdebug() {
        return Boolean.getBoolean("lorridor.debug.cde");
    }

    public static boolean isDebugClockDiagramStatus() {
        return Boolean.getBoolean("lorridor.debug.clockDiagramStatus");
    }

    /** Prints the trace only in a debug mode. */
    public static void printStackTraceForDebug(Throwable t) {
        if (isFSLdebug() || isCDEdebug()) {
            t.printStackTrace();
        }
    }
}
