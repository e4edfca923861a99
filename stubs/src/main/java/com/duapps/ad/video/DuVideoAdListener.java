// Stand-in for the ad SDK's video listener.
package com.duapps.ad.video;

import com.duapps.ad.AdError;

public interface DuVideoAdListener {
    void onAdEnd(AdResult result);

    void onAdStart();

    void onAdError(AdError error);

    void onAdPlayable();
}
