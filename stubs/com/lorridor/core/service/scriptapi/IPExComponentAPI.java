// Stand-in for the IDE host (not the real IDE): script view of a component.
package com.lorridor.core.service.scriptapi;

public interface IPExComponentAPI {

    /** Script variable value, null when unset. */
    String getScriptVariable(String name);
}
