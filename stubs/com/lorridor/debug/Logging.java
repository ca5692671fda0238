// Stand-in for the IDE host (not the real IDE): console logging.
package com.lorridor.debug;

import com.lorridor.configuration.debug.PEDebug;

public final class Logging {

    /** Level from which debug messages are shown. */
    private static final int DEBUG_LEVEL = 30;
    private static volatile int consoleVerboseLevel;

    public static void setConsoleVerboseLevel(int level) {
        consoleVerboseLevel = level;
    }

    /** Prints the message; the category may be null. */
    public static void log(String message, String category) {
        System.out.println(category == null ? message : "[" + category + "] " + message);
    }

    /** Prints only at a high verbose level or in FSL debug mode. */
    public static void logDebug(String message, String category) {
        if (consoleVerboseLevel >= DEBUG_LEVEL || PEDebug.isFSLdebug()) {
            log(message, category);
        }
    }
}
