// Stand-in for the IDE host (not the real IDE): a property that validates and stores its text.
package com.lorridor.core.items;

import com.lorridor.core.IComponent;
import com.lorridor.core.PEinterface.IPEProject;

import java.util.Objects;

/**
 * Property of a component. A refused text keeps the old value
 * and sets status 1 with the message in the extra text.
 */
public abstract class InspItem {

    private final String symbol;
    private String text;
    private int status;
    private String itemHint;
    private String autoSelectedText;
    private String extraText;
    private IComponent owner;
    private Runnable onChange;

    protected InspItem(String symbol, String text) {
        this.symbol = symbol;
        this.text = text;
    }

    /** The text to store; IllegalArgumentException when refused. */
    protected abstract String parse(String newText);

    public String getSymbol() {
        return symbol;
    }

    /** Called by the component that registers this item. */
    public void setOwner(IComponent component, Runnable changeNotifier) {
        owner = component;
        onChange = changeNotifier;
    }

    /** Project of the owning component, null when none. */
    public IPEProject getProject() {
        return owner == null ? null : owner.getProject();
    }

    public String getText() {
        return text;
    }

    /** Sets the value; the owner is told when something changed. */
    public void setTextOnBackground(String newText) {
        String oldText = text;
        int oldStatus = status;
        String oldExtra = extraText;
        try {
            if (newText == null) {
                throw new IllegalArgumentException("No value given");
            }
            text = CommonStrings.AUTOMATIC_ITEM_VALUE.equals(newText) ? newText : parse(newText);
            if (status == 1) {
                extraText = null; // the old error message
            }
            status = 0;
        } catch (IllegalArgumentException e) {
            status = 1;
            extraText = e.getMessage();
        }
        boolean changed = !Objects.equals(oldText, text) || oldStatus != status
                || !Objects.equals(oldExtra, extraText);
        if (changed && onChange != null) {
            onChange.run();
        }
    }

    /** 0 when fine, 1 on error. */
    public int getStatus() {
        return status;
    }

    public String getItemHint() {
        return itemHint;
    }

    public void setItemHint(String hint) {
        itemHint = hint;
    }

    /** Text chosen when in automatic mode. */
    public String getAutoSelectedText() {
        return autoSelectedText;
    }

    public void setAutoSelectedText(String autoText) {
        autoSelectedText = autoText;
    }

    /** Additional text; the error message when status is 1. */
    public String getExtraText() {
        return extraText;
    }
}
