// Stand-in for the IDE host (not the real IDE): shared item texts.
package com.lorridor.core.items;

public final class CommonStrings {

    /** Text of an item in automatic mode. */
    public static final String AUTOMATIC_ITEM_VALUE = "Automatic";
}
