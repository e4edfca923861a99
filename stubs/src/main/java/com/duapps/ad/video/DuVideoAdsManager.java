// Stand-in for the ad SDK's video manager: one video ad per placement id.
package com.duapps.ad.video;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class DuVideoAdsManager {
    private static final Map<Integer, DuVideoAd> videoAds = new HashMap<Integer, DuVideoAd>();

    public static synchronized DuVideoAd getVideoAd(Context context, int placementId) {
        DuVideoAd videoAd = videoAds.get(placementId);
        if (videoAd == null) {
            videoAd = new DuVideoAd();
            videoAds.put(placementId, videoAd);
        }
        return videoAd;
    }
}
