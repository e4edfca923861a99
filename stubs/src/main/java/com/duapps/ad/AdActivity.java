// Part of the ad SDK stand-in: the placeholder screen that shows an interstitial; a click on it is
// the ad's click.
package com.duapps.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdActivity extends Activity {
    static InterstitialAd showing;
    private InterstitialAd ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = showing;
        ad.activity = this;
        TextView view = new TextView(this);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0, 90, 160));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.listener.onAdClicked();
            }
        });
        setContentView(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ad.activity = null;
        ad.listener.onAdDismissed();
    }
}
