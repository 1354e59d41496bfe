// Stand-in for AndEngine's HorizontalAlign: how Text lines align within the widest line.
package org.andengine.util.adt.align;

/**
 * Lacks AndEngine's RIGHT.
 */
public enum HorizontalAlign {
	LEFT,
	CENTER;
}
