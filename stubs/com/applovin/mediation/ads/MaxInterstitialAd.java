// Stand-in for AppLovin's MaxInterstitialAd: by default no ad is filled (loadAd reports a failed load); only a test may switch fill on.
// Callbacks come from the main looper to the listener set at that time, as the SDK delivers them later.
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MaxInterstitialAd {
	private static boolean sFillForTest;

	private final String mAdUnitId;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final MaxAd mAd;
	private MaxAdListener mListener;
	private boolean mReady;

	/** For tests only: whether ad requests are filled from now on. */
	public static void setFillForTest(final boolean pFill) {
		sFillForTest = pFill;
	}

	/**
	 * The activity is ignored in this stub; no ad is ever put on screen, unlike the SDK.
	 */
	public MaxInterstitialAd(final String pAdUnitId, final Activity pActivity) {
		this.mAdUnitId = pAdUnitId;
		this.mAd = new MaxAd() {
		};
	}

	public void setListener(final MaxAdListener pListener) {
		this.mListener = pListener;
	}

	public boolean isReady() {
		return this.mReady;
	}

	public void loadAd() {
		final boolean fill = sFillForTest;
		this.mHandler.post(new Runnable() {
			@Override
			public void run() {
				final MaxAdListener listener = MaxInterstitialAd.this.mListener;
				if(fill) {
					MaxInterstitialAd.this.mReady = true;
					if(listener != null) {
						listener.onAdLoaded(MaxInterstitialAd.this.mAd);
					}
				} else if(listener != null) {
					listener.onAdLoadFailed(MaxInterstitialAd.this.mAdUnitId, new MaxError() {
					});
				}
			}
		});
	}

	// Shown and at once closed: displayed, then hidden.
	public void showAd() {
		if(!this.mReady) {
			return;
		}
		this.mReady = false;
		this.mHandler.post(new Runnable() {
			@Override
			public void run() {
				final MaxAdListener listener = MaxInterstitialAd.this.mListener;
				if(listener != null) {
					listener.onAdDisplayed(MaxInterstitialAd.this.mAd);
					listener.onAdHidden(MaxInterstitialAd.this.mAd);
				}
			}
		});
	}
}
