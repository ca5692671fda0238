// Stand-in for the IDE host (not the real IDE): a custom page of the inspector.
package com.lorridor.ui.inspector.ui;

import com.lorridor.core.IComponent;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public interface IInspectorCustomPage {

    String getName();

    void dispose();

    Control createControl(Composite parent);

    /** Whether the page is offered for that component. */
    boolean showFor(IComponent component);

    void setInput(IComponent input);

    IStatus getStatus();
}
