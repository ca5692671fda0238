// Stand-in for the IDE host (not the real IDE): runs work on the UI thread.
package com.lorridor.ui.progress;

import org.eclipse.swt.widgets.Display;

public final class UIJobHelper {

    /** Runs later on the display's UI thread; the flag is not used here. */
    public static void runUIJob(Runnable job, String name, boolean system, Display display) {
        if (!display.isDisposed()) {
            display.asyncExec(job);
        }
    }
}
