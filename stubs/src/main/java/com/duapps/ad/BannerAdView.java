// Stand-in for the ad SDK's banner: the ad service is not rebuilt, so it shows a plain placeholder
// that fills at once on load and reports a click on it.
package com.duapps.ad;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class BannerAdView extends TextView {
    private BannerAdListener listener;
    private int placementId;

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(0, 90, 160));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }

    public void setBannerListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void setPlacementIdAndLoad(int placementId) {
        this.placementId = placementId;
        load();
    }

    public void load() {
        if (listener == null) {
            return;
        }
        if (placementId <= 0) {
            listener.onError("no placement id");
        } else {
            listener.onAdLoaded();
        }
    }
}
