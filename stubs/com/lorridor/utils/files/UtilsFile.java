// Stand-in for the IDE host (not the real IDE): file name helpers.
package com.lorridor.utils.files;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.regex.Pattern;

public final class UtilsFile {

    /** Turns / and \ into the OS separator. */
    public static String convertToOSPathFormat(String path) {
        return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
    }

    /** Removes "." and "dir/.." segments. */
    public static String removeRelativePath(String path) {
        String sep = File.separator;
        Deque<String> kept = new ArrayDeque<>();
        for (String segment : path.split(Pattern.quote(sep))) {
            if (segment.equals(".")) {
                continue;
            }
            if (segment.equals("..") && !kept.isEmpty()
                    && !kept.peekLast().equals("..") && !kept.peekLast().isEmpty()) {
                kept.removeLast();
            } else {
                kept.addLast(segment);
            }
        }
        return String.join(sep, kept);
    }

    /** "CLK.xml" with "" gives "CLK", with "txt" gives "CLK.txt". */
    public static String changeFileExtension(String name, String extension) {
        int dot = name.lastIndexOf('.');
        int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        String base = dot > slash ? name.substring(0, dot) : name;
        return extension.isEmpty() ? base : base + "." + extension;
    }
}
