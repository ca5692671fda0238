// Stand-in for KIELER KLay/KIML (not the real library): layout algorithm base; the layered one hands on to ELK.
package de.cau.cs.kieler.kiml;

import de.cau.cs.kieler.core.alg.IKielerProgressMonitor;
import de.cau.cs.kieler.core.kgraph.KNode;

public abstract class AbstractLayoutProvider {
    /** Lays out the children of the given node and writes the result back into its layout data. */
    public abstract void doLayout(KNode parentNode, IKielerProgressMonitor progressMonitor);
}
