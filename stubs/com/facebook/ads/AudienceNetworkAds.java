// Stand-in for Facebook's AudienceNetworkAds: initialization does nothing.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
	public static void initialize(final Context pContext) {
	}
}
