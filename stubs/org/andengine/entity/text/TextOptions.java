// Stand-in for AndEngine's TextOptions: the lines' horizontal alignment (nothing is drawn, so it is not kept).
package org.andengine.entity.text;

import org.andengine.util.adt.align.HorizontalAlign;

public class TextOptions {
	public TextOptions(final HorizontalAlign pHorizontalAlign) {
	}
}
