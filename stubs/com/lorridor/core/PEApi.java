// Stand-in for the IDE host (not the real IDE): access to the application object.
package com.lorridor.core;

public final class PEApi {

    private static final PEApplication APPLICATION = new PEApplication();

    public static PEApplication getPEApplicationNonNull() {
        return APPLICATION;
    }
}
