// Stand-in for the IDE host (not the real IDE): project and listener interfaces.
package com.lorridor.core;

public interface PEinterface {

    /** A project: knows its active processor. */
    interface IPEProject {

        /** Active processor, null when none is selected. */
        CPU getActiveCpu();

        boolean isCodeGenerationFrozen();

        /** Waits until pending updates are done (at most timeout ms). */
        void waitForUpdated(boolean dispatchEvents, int timeoutMs);
    }

    /** Told about changes of a component. */
    interface IPEBeanEventsListener {

        /** Type 2: a value, status or readiness changed. */
        void beanChanged(IComponent component, int changeType);
    }
}
