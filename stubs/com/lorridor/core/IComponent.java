// Stand-in for the IDE host (not the real IDE): a configured component with properties.
package com.lorridor.core;

import com.lorridor.core.items.InspItem;

public interface IComponent {

    String getName();

    String getType();

    PEinterface.IPEProject getProject();

    /** Script variable value, null when unset. */
    String getScriptVariable(String name);

    /** Property with that symbol, null when none. */
    InspItem findBySymbol(String symbol);

    boolean isReadyToEdit();

    /** Waits until pending updates are done (at most timeout ms). */
    void waitForUpdated(boolean dispatchEvents, int timeoutMs);
}
