// Stand-in for the IDE host (not the real IDE): a two-state property.
package com.lorridor.core.items;

public class BoolItem extends EnumPred {

    public BoolItem(String symbol, String value, String... values) {
        super(symbol, value, values);
    }
}
