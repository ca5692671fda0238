// Stand-in for the IDE host (not the real IDE): operating system check.
package com.lorridor.utils.os;

import java.util.Locale;

public final class OSDetect {

    public static boolean isWindows() {
        return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).startsWith("windows");
    }
}
