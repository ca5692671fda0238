// Stand-in for the IDE host (not the real IDE): error beep.
package com.lorridor.utils;

import org.eclipse.swt.widgets.Display;

public final class ErrorBeep {

    /** Beeps through the current display, if any. */
    public static void beep() {
        Display display = Display.getCurrent();
        if (display != null) {
            display.beep();
        }
    }
}
