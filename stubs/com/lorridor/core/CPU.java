// Stand-in for the IDE host (not the real IDE): a processor component with a family.
package com.lorridor.core;

import com.lorridor.core.PEinterface.IPEProject;

public class CPU extends Comp {

    private final String cpuFamily;

    public CPU(IPEProject project, String name, String type, String cpuFamily) {
        super(project, name, type);
        this.cpuFamily = cpuFamily;
    }

    public String getCpuFamily() {
        return cpuFamily;
    }
}
