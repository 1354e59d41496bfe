// Stand-in for AppLovin's MaxAdListener: full-screen ad callbacks.
package com.applovin.mediation;

public interface MaxAdListener {
	public void onAdLoaded(MaxAd pAd);

	public void onAdDisplayed(MaxAd pAd);

	public void onAdHidden(MaxAd pAd);

	public void onAdClicked(MaxAd pAd);

	public void onAdLoadFailed(String pAdUnitId, MaxError pError);

	public void onAdDisplayFailed(MaxAd pAd, MaxError pError);
}
