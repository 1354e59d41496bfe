// Stand-in for AppLovin's MaxError: why an ad failed to load or show.
package com.applovin.mediation;

public interface MaxError {
}
