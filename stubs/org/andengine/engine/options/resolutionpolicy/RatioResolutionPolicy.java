// Stand-in for AndEngine's RatioResolutionPolicy: keeps the given width:height ratio (nothing is sized here).
package org.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy implements IResolutionPolicy {
	/**
	 * The ratios are ignored in this stub; AndEngine's keeps them.
	 */
	public RatioResolutionPolicy(final float pWidthRatio, final float pHeightRatio) {
	}
}
