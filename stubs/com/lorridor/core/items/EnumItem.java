// Stand-in for the IDE host (not the real IDE): an enumeration property.
package com.lorridor.core.items;

public class EnumItem extends EnumPred {

    public EnumItem(String symbol, String value, String... values) {
        super(symbol, value, values);
    }
}
