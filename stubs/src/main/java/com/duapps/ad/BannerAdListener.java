// Stand-in for the ad SDK's banner listener.
package com.duapps.ad;

public interface BannerAdListener {
    void onAdLoaded();

    void onClick();

    void onError(String msg);
}
