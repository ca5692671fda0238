// Stand-in for the IDE host (not the real IDE): an enumeration property heading a group.
package com.lorridor.core.items;

public class EnumGroupItem extends EnumPred {

    public EnumGroupItem(String symbol, String value, String... values) {
        super(symbol, value, values);
    }
}
