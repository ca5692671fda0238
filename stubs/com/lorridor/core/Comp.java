// Stand-in for the IDE host (not the real IDE): a component with items, script variables, listeners.
package com.lorridor.core;

import com.lorridor.core.PEinterface.IPEBeanEventsListener;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.service.scriptapi.IPExComponentAPI;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.internal.runtime.AdapterManager;
import org.eclipse.core.runtime.IAdapterFactory;

/**
 * Component; listeners get beanChanged(this, 2) when an item
 * changes value or status, or when the component becomes ready.
 */
public class Comp implements IComponent {

    static {
        // Script variables, reachable through the adapter manager.
        AdapterManager.getDefault().registerAdapters(new IAdapterFactory() {
            @Override
            public <T> T getAdapter(Object adaptable, Class<T> adapterType) {
                if (adapterType != IPExComponentAPI.class || !(adaptable instanceof Comp)) {
                    return null;
                }
                IPExComponentAPI api = ((Comp)adaptable)::getScriptVariable;
                return adapterType.cast(api);
            }

            @Override
            public Class<?>[] getAdapterList() {
                return new Class<?>[] { IPExComponentAPI.class };
            }
        }, Comp.class);
    }

    private final IPEProject project;
    private final String name;
    private final String type;
    private final Map<String, InspItem> items = new HashMap<>();
    private final Map<String, String> scriptVariables = new HashMap<>();
    private final List<IPEBeanEventsListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean readyToEdit;

    /** New component, not yet ready to edit. */
    public Comp(IPEProject project, String name, String type) {
        this.project = project;
        this.name = name;
        this.type = type;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public IPEProject getProject() {
        return project;
    }

    /** Registers the item by its symbol; it then belongs here. */
    public void addItem(InspItem item) {
        items.put(item.getSymbol(), item);
        item.setOwner(this, this::fireBeanChanged);
    }

    @Override
    public InspItem findBySymbol(String symbol) {
        return items.get(symbol);
    }

    public void setScriptVariable(String varName, String value) {
        scriptVariables.put(varName, value);
    }

    @Override
    public String getScriptVariable(String varName) {
        return scriptVariables.get(varName);
    }

    @Override
    public boolean isReadyToEdit() {
        return readyToEdit;
    }

    /** Becoming ready notifies the listeners. */
    public void setReadyToEdit(boolean ready) {
        boolean becameReady = ready && !readyToEdit;
        readyToEdit = ready;
        if (becameReady) {
            fireBeanChanged();
        }
    }

    /** Nothing is ever pending here. */
    @Override
    public void waitForUpdated(boolean dispatchEvents, int timeoutMs) {
    }

    public void addListener(IPEBeanEventsListener listener) {
        listeners.add(listener);
    }

    public void removeListener(IPEBeanEventsListener listener) {
        listeners.remove(listener);
    }

    private void fireBeanChanged() {
        for (IPEBeanEventsListener listener : listeners) {
            listener.beanChanged(this, 2);
        }
    }
}
