// Stand-in for AppLovin's MaxAd: the ad a listener callback is about.
package com.applovin.mediation;

public interface MaxAd {
}
