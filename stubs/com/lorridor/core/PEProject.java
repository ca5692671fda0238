// Stand-in for the IDE host (not the real IDE): a project holding the active processor.
package com.lorridor.core;

public class PEProject implements PEinterface.IPEProject {

    private CPU activeCpu;
    private boolean codeGenerationFrozen;

    @Override
    public CPU getActiveCpu() {
        return activeCpu;
    }

    public void setActiveCpu(CPU cpu) {
        activeCpu = cpu;
    }

    @Override
    public boolean isCodeGenerationFrozen() {
        return codeGenerationFrozen;
    }

    public void setCodeGenerationFrozen(boolean frozen) {
        codeGenerationFrozen = frozen;
    }

    /** Nothing is ever pending here. */
    @Override
    public void waitForUpdated(boolean dispatchEvents, int timeoutMs) {
    }
}
