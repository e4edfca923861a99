// Stand-in for the ad SDK's interstitial: the ad service is not rebuilt, so load fills at once and
// show presents a placeholder screen (AdActivity) that reports a click on it.
package com.duapps.ad;

import android.content.Context;
import android.content.Intent;

public class InterstitialAd {
    private final Context context;
    private final int placementId;
    InterstitialListener listener;
    private boolean loaded;
    AdActivity activity;

    public InterstitialAd(Context context, int placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void fill() {
        loaded = true;
    }

    public void load() {
        loaded = true;
        listener.onAdReceive();
    }

    public void show() {
        if (!loaded) {
            listener.onAdFail(placementId);
            return;
        }
        AdActivity.showing = this;
        context.startActivity(new Intent(context, AdActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        listener.onAdPresent();
    }

    public void destroy() {
        loaded = false;
        if (activity != null) {
            activity.finish();
        }
    }
}
