// Stand-in for AppLovin's AppLovinSdk: initialization always succeeds (the listener is called from the main looper); no network.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {
	private static AppLovinSdk sInstance;

	public static synchronized AppLovinSdk getInstance(final Context pContext) {
		if(sInstance == null) {
			sInstance = new AppLovinSdk();
		}
		return sInstance;
	}

	/**
	 * The provider is ignored here, whereas the real SDK stores it for mediation.
	 */
	public void setMediationProvider(final String pMediationProvider) {
	}

	public static void initializeSdk(final Context pContext, final SdkInitializationListener pListener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				pListener.onSdkInitialized(new AppLovinSdkConfiguration());
			}
		});
	}

	public interface SdkInitializationListener {
		public void onSdkInitialized(AppLovinSdkConfiguration pConfiguration);
	}
}
