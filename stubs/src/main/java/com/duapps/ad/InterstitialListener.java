// Stand-in for the ad SDK's interstitial listener.
package com.duapps.ad;

public interface InterstitialListener {
    void onAdFail(int errcode);

    void onAdReceive();

    void onAdDismissed();

    void onAdPresent();

    void onAdClicked();
}
