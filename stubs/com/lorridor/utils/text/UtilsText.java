// Stand-in for the IDE host (not the real IDE): text helpers.
package com.lorridor.utils.text;

public final class UtilsText {

    /** The text, or "" for null. */
    public static String safeString(String text) {
        return text == null ? "" : text;
    }

    /** True for null or "". */
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
