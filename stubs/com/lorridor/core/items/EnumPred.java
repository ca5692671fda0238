// Stand-in for the IDE host (not the real IDE): a property chosen from a list.
package com.lorridor.core.items;

import java.util.List;

public abstract class EnumPred extends InspItem {

    private final List<String> values;

    protected EnumPred(String symbol, String value, String... values) {
        super(symbol, value);
        this.values = List.of(values);
    }

    /** Allowed values. */
    public List<String> getDropDownTextValues() {
        return values;
    }

    @Override
    protected String parse(String newText) {
        if (!values.contains(newText)) {
            throw new IllegalArgumentException("Value not allowed: " + newText);
        }
        return newText;
    }
}
