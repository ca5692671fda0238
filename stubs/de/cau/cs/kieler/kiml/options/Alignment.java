// Stand-in for KIELER KLay/KIML (not the real library): handed on to ELK's Alignment by name.
package de.cau.cs.kieler.kiml.options;

/**
 * Only CENTER here; KIELER's Alignment has further constants.
 */
public enum Alignment {
    CENTER
}
