// Stand-in for the ad SDK's exit-scene ad: the ad service is not rebuilt, so it shows a plain
// dialog asking whether to leave, with the ad as its third button.
package com.duapps.ad.games;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class ExitSceneAd {
    private final Activity activity;
    private final int placementId;
    private ExitSceneAdListener listener;
    private boolean loaded;
    private AlertDialog dialog;

    public interface ExitSceneAdListener {
        void onAdFail(int errorCode);

        void onAdLoaded();

        void onAdDismissed();

        void onAdPresent();

        void onAdClicked();

        void onExit();

        void onCancel();
    }

    public ExitSceneAd(Activity activity, int placementId) {
        this.activity = activity;
        this.placementId = placementId;
    }

    public void setAdListener(ExitSceneAdListener listener) {
        this.listener = listener;
    }

    public void fill() {
        loaded = true;
    }

    public void load() {
        loaded = true;
        listener.onAdLoaded();
    }

    public void show() {
        if (!loaded) {
            listener.onAdFail(placementId);
            return;
        }
        dialog = new AlertDialog.Builder(activity)
                .setMessage("Leave the game?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onExit();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onCancel();
                    }
                })
                .setNeutralButton("Ad", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onAdClicked();
                    }
                })
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onAdDismissed();
            }
        });
        dialog.show();
        listener.onAdPresent();
    }

    public void close() {
        loaded = false;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
