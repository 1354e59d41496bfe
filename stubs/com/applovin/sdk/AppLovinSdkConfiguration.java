// Stand-in for AppLovin's AppLovinSdkConfiguration: handed to the initialization listener; carries nothing.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
