// Stand-in for the ad SDK's rewarded video: the ad service is not rebuilt, so load fills at once,
// and a played video starts and ends with a successful view on the UI thread; it is then spent
// until loaded again.
package com.duapps.ad.video;

import android.app.Activity;

import com.duapps.ad.AdError;

public class DuVideoAd {
    public static final int NO_FILL = 1001;
    private DuVideoAdListener listener;
    private boolean playable;

    public void setListener(DuVideoAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        playable = true;
        listener.onAdPlayable();
    }

    public boolean isAdPlayable() {
        return playable;
    }

    public void playAd(Activity activity) {
        final boolean play = playable;
        playable = false;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!play) {
                    listener.onAdError(new AdError(NO_FILL, "no video ad loaded"));
                    return;
                }
                listener.onAdStart();
                listener.onAdEnd(new AdResult(true));
            }
        });
    }
}
