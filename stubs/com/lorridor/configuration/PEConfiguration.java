// Stand-in for the IDE host (not the real IDE): where the system data folder is.
package com.lorridor.configuration;

public final class PEConfiguration {

    /** System data folder (property lorridor.systemDirectory, default "."). */
    public static String SystemDirectory = System.getProperty("lorridor.systemDirectory", ".");
}
