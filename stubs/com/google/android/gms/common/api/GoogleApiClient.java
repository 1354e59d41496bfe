// Stand-in for Google Play services' GoogleApiClient (legacy Games API): by default the user is not signed in, so connect()
// never connects and isConnected() stays false; only a test may sign in. A connection completes from the main looper.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GoogleApiClient {
	private static boolean sSignedInForTest;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mConnected;

	/** For tests only: whether the user counts as signed in to Play Games from the next connect() on. */
	public static void setSignedInForTest(final boolean pSignedIn) {
		sSignedInForTest = pSignedIn;
	}

	private GoogleApiClient() {
	}

	public void connect() {
		if(!sSignedInForTest) {
			return;
		}
		this.mHandler.post(new Runnable() {
			@Override
			public void run() {
				GoogleApiClient.this.mConnected = true;
			}
		});
	}

	public boolean isConnected() {
		return this.mConnected;
	}

	public static final class Builder {
		public Builder(final Context pContext) {
		}

		public Builder addApi(final Api pApi) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient();
		}
	}
}
