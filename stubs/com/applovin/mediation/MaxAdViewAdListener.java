// Stand-in for AppLovin's MaxAdViewAdListener: banner callbacks on top of MaxAdListener.
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
	public void onAdExpanded(MaxAd pAd);

	public void onAdCollapsed(MaxAd pAd);
}
