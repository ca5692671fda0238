// Stand-in for the IDE host (not the real IDE): holder of hardware-specific items.
package com.lorridor.core;

import com.lorridor.core.items.EnumPred;

public final class HWitems {

    /** Prescaler choice from a fixed list. */
    public static class PrescalerItem extends EnumPred {

        public PrescalerItem(String symbol, String value, String... values) {
            super(symbol, value, values);
        }
    }
}
