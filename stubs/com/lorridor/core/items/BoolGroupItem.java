// Stand-in for the IDE host (not the real IDE): a two-state property heading a group.
package com.lorridor.core.items;

public class BoolGroupItem extends EnumPred {

    public BoolGroupItem(String symbol, String value, String... values) {
        super(symbol, value, values);
    }
}
