// Stand-in for KIELER KLay/KIML (not the real library): progress monitor that does nothing.
package de.cau.cs.kieler.core.alg;

/**
 * Has no methods here; KIELER's monitor tracks tasks and progress.
 */
public class BasicProgressMonitor implements IKielerProgressMonitor {
}
