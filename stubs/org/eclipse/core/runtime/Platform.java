// Stand-in for the IDE host (not the real IDE): the adapter manager without a started platform.
package org.eclipse.core.runtime;

import org.eclipse.core.internal.runtime.AdapterManager;

public final class Platform {

    public static IAdapterManager getAdapterManager() {
        return AdapterManager.getDefault();
    }
}
