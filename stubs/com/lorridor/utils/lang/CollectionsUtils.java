// Stand-in for the IDE host (not the real IDE): collection helpers.
package com.lorridor.utils.lang;

import java.util.Iterator;

public final class CollectionsUtils {

    /** First element, null when empty. */
    public static <T> T first(Iterable<? extends T> items) {
        Iterator<? extends T> it = items.iterator();
        return it.hasNext() ? it.next() : null;
    }
}
