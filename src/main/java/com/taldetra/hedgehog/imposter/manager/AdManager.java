/*
 * Initialises the Audience Network and AppLovin SDKs for an activity and keeps one AppLovin MAX
 * interstitial loaded for display. The first load starts from the SDK initialisation callback, and
 * the load listener sets the shared static isAdsAvailable flag. showInterstitial shows the ad when
 * it is ready; otherwise it clears the flag and starts another load. After a shown ad is hidden,
 * the flag is cleared and a fresh ad is loaded, so each display is followed by a new load.
 */
package com.taldetra.hedgehog.imposter.manager;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.taldetra.hedgehog.imposter.R;
import com.facebook.ads.AudienceNetworkAds;

public class AdManager {

	/**
	 * Static, so the ad and isAdsAvailable are shared by every AdManager. Each load that passes
	 * the guard replaces this reference with a new MaxInterstitialAd.
	 */
	private static com.applovin.mediation.ads.MaxInterstitialAd interstitialAdAPL;
	public boolean isActivityVisible;
	private Activity activity;
	/**
	 * Set true only by the load listener's onAdLoaded. It is cleared on load failure, after a
	 * shown ad is hidden, and whenever showInterstitial finds nothing ready. It gates both new
	 * loads and display.
	 */
	private static boolean isAdsAvailable;
	private RelativeLayout relativeLayout;
	private RelativeLayout.LayoutParams fullLayoutParams;
	private RelativeLayout.LayoutParams wrapLayoutParams;

	/**
	 * The activity is kept for resource lookups, for posting to the UI thread and for later loads.
	 * No ad is requested here; the first request waits for onSdkInitialized.
	 */
	public AdManager(final Activity context) {
		activity = context;
		isActivityVisible = true;

		relativeLayout = new RelativeLayout(context);
		fullLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		wrapLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		wrapLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
				RelativeLayout.TRUE);
		wrapLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);

		// initalise facebook audience network sdk
		AudienceNetworkAds.initialize(activity);

		// initalise applovin sdk  
		AppLovinSdk.getInstance(activity).setMediationProvider("max");
		AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
		    @Override
			public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
			   {
			       // AppLovin SDK is initialized, start loading ads
			       loadInterstitial(activity);
			      
			   }
			});
	}

	/*
	 * 
	 * FULL SCREEN ADS
	 * 
	 */

	// load applovin interstital ads
	private void loadInterstitial(Activity activity) {
		// only load when no ad is available yet and an ad unit id is set
		if ( ! isAdsAvailable && activity.getResources().getString(R.string.intersID_applovin) != null){
			// A fresh ad object is built for every load. Its listener reacts only to load success
			// or failure; the display callbacks are left empty.
			interstitialAdAPL = new MaxInterstitialAd(activity.getResources().getString(R.string.intersID_applovin), activity);
		      interstitialAdAPL.setListener(new MaxAdViewAdListener() {
				@Override
				public void onAdLoaded(MaxAd maxAd) {
			             isAdsAvailable = true;
			        }
				@Override
				public void onAdLoadFailed(String s, MaxError maxError) {
		           isAdsAvailable = false;

					
				}
				@Override
				public void onAdHidden(MaxAd ad) {
					
				}
				@Override
				public void onAdClicked(MaxAd ad) {
					
				}
				@Override
				public void onAdDisplayed(MaxAd ad) {
					
				}
				@Override
				public void onAdDisplayFailed(MaxAd ad, MaxError error) {
					
				}
				@Override
				public void onAdCollapsed(MaxAd ad) {
					
				}
				@Override
				public void onAdExpanded(MaxAd ad) {
					
				} });
			// Loading is asynchronous, so isAdsAvailable stays false until onAdLoaded fires.
			interstitialAdAPL.loadAd();
	     }

	}

	/**
	 * Posts the work to the UI thread. The ad is shown only if it exists, reports isReady and the
	 * flag is set. In any other case the flag is cleared and a load is requested, so a call with
	 * nothing ready just prepares the next ad.
	 */
	public void showInterstitial() {

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				
					if  ( interstitialAdAPL != null && interstitialAdAPL.isReady() && isAdsAvailable ){
	                    interstitialAdAPL.showAd();
	                    // The listener is swapped after showAd so that dismissal drives the next
	                    // step. onAdHidden clears the flag and calls loadInterstitial, which
	                    // builds a new ad with the load listener again.
	                    interstitialAdAPL.setListener(new MaxAdViewAdListener() {

							@Override
							public void onAdLoaded(MaxAd ad) {
								
							}

							@Override
							public void onAdLoadFailed(String adUnitId, MaxError error) {
								
							}

							@Override
							public void onAdHidden(MaxAd ad) {
								isAdsAvailable = false;
		                    	loadInterstitial(activity);
								
							}

							@Override
							public void onAdClicked(MaxAd ad) {
								
							}

							@Override
							public void onAdDisplayed(MaxAd ad) {
								
							}

							@Override
							public void onAdDisplayFailed(MaxAd ad, MaxError error) {
								
							}

							@Override
							public void onAdCollapsed(MaxAd ad) {
								
							}

							@Override
							public void onAdExpanded(MaxAd ad) {
								
							} });
					}else {

						isAdsAvailable = false;
                    	loadInterstitial(activity);
                    
					}				
			}
		});

	}

/*
 * 
 * BANNER ADS
 * 
 */
	public void showBanner() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			
			};
		});
	}

	public void HideBanner() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

		         };
		});
	}

}
