// Stand-in for KIELER KLay/KIML (not the real library): progress monitor; ELK gets its own.
package de.cau.cs.kieler.core.alg;

/**
 * Declares no methods here, unlike KIELER's progress monitor interface.
 */
public interface IKielerProgressMonitor {
}
