/*
 * Holds static references to an Activity and an X5WebView, given through setAct and setWebView,
 * which must be set before initAds because every init method and every callback into the page
 * reads them. initAds creates an interstitial, a rewarded video, an exit-scene and a banner ad,
 * starts loading each, then hands the activity to AppRater. The @JavascriptInterface instance
 * methods let page script show or hide these ads, but they act on the static ad objects, so
 * initAds must have run first or they throw NullPointerException. Ad outcomes reach the page by
 * loading javascript: URLs such as onAdsCallback and onAdsClick on the stored web view.
 */
package com.zalvovo.utils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.apprater.AppRater;
import com.zalvovo.microclient.X5WebView;
import com.duapps.ad.AdError;
import com.duapps.ad.BannerAdListener;
import com.duapps.ad.BannerAdView;
import com.duapps.ad.InterstitialAd;
import com.duapps.ad.InterstitialListener;
import com.duapps.ad.games.ExitSceneAd;
import com.duapps.ad.video.AdResult;
import com.duapps.ad.video.DuVideoAd;
import com.duapps.ad.video.DuVideoAdListener;
import com.duapps.ad.video.DuVideoAdsManager;
import com.xmtmtech.crazyfish.R;

public class Advertisements {
    public static final String TAG = "MicroClient";
    private static Activity act;
    private static X5WebView mWebView = null;
    private static BannerAdView bannerAd;
    private static ExitSceneAd mExitSceneAd;
    public static void setWebView(X5WebView webview){
        mWebView = webview;
    }
    public static void setAct(Activity actparam) {
        act = actparam;
    }
    public static void notificationReward(){
        Log.d(TAG, "notificationReward: ");
        // Runs the page's global notificationReward function; mWebView must have been set, or this
        // throws NullPointerException.
        mWebView.loadUrl("javascript:notificationReward()");
    }
    public static void initAds(){
        initInterstitialAD();
        initVideoAd();
        initExitSceneAd();
        initBarnerAd();

        AppRater.setFirstShowTime(1);
        // Triggers the rating dialog for the current activity
        AppRater.showRatingDialogUntilPermit(act);
    }
    private static InterstitialAd iad;
    /**
     * Builds the interstitial on the application context with id 161588; its listener only logs,
     * except clicks, which are passed on to the page through onAdsClick.
     */
    private static void initInterstitialAD(){
        iad = new InterstitialAd(act.getApplicationContext(), 161588);
        Log.d(TAG, "initInterstitialAD SID_INTERSTITIAL: 161588");
        iad.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onAdFail(int errcode) {
                Log.d(TAG, "InterstitialAD,onAdFail: "+errcode);
            }

            @Override
            public void onAdReceive() {
                Log.d(TAG, "InterstitialAD,onAdReceive: ");
            }

            @Override
            public void onAdDismissed() {
                Log.d(TAG, "InterstitialAD,onAdDismissed: ");
            }

            @Override
            public void onAdPresent() {
                Log.d(TAG, "InterstitialAD,onAdPresent: ");
            }

            @Override
            public void onAdClicked() {
                Log.d(TAG, "InterstitialAD,onAdClicked: ");
                onAdsClick();
            }
        });
        iad.fill();
        iad.load();
    }

    @JavascriptInterface
    public void showInterstitalAd() {
        Log.d(TAG, "showInterstitalAd: ");
        iad.load();
        iad.fill();
        iad.show();
    }

    private static void testShowInterstitalAd() {
        iad.show();
    }

    @JavascriptInterface
    public  void hideInterstitalAd() {
        iad.destroy();
    }

    private static DuVideoAd duVideoAd;
    /**
     * Gets the video ad for the activity with id 161587 from DuVideoAdsManager.
     */
    private static void initVideoAd() {
        duVideoAd = DuVideoAdsManager.getVideoAd(act, 161587);
        Log.d(TAG, "initVideoAd SID_VIDEO: 161587");

        // The try guards only setListener; if that throws, the error is logged and loading still
        // goes ahead with no listener.
        try {
            duVideoAd.setListener(new DuVideoAdListener() {
                @Override
                public void onAdEnd(AdResult result) {
                    Log.d(TAG, "VideoAd,onAdEnd: "+result);
                    // The page gets onAdsCallback(flag, msg), with flag 0 and 'success' only when
                    // isSuccessfulView is true, otherwise flag 1 and 'failed'; a completed view
                    // loads javascript:onAdsCallback(0, 'success').
                    int flag=1;
                    String msg="failed";
                    if (result.isSuccessfulView()) {
                        Log.d(TAG, "VideoAd,onAdEnd: isSuccessfulView");
                        flag=0;
                        msg="success";
                    }else{
                        Log.d(TAG, "VideoAd,onAdEnd: not successful");
                    }

                    mWebView.loadUrl("javascript:onAdsCallback("+flag+", '"+msg+"')");
                }

                @Override
                public void onAdStart() {
                    Log.d(TAG, "VideoAd,onAdStart: ");
                }

                @Override
                public void onAdError(AdError error) {
                    Log.d(TAG, "VideoAd,onAdError-->code: " + error.getErrorCode() + ", msg: " + error.getErrorMessage());
                    // A new ad is requested before reporting, so a later showVideoAd may find one
                    // playable; the page receives onAdsCallback(1, 'error'), the same flag as a
                    // failed view but a different message.
                    duVideoAd.load();
                    int flag=1;
                    String msg="error";
                    mWebView.loadUrl("javascript:onAdsCallback("+flag+", '"+msg+"')");
                }
                @Override
                public void onAdPlayable() {
                    Log.d(TAG, "VideoAd,onAdPlayable: ");
                }
            });
        }
        catch (Exception e) {
            Log.e(TAG, "watch video ads went wrong." );
        }
        // Request the first video ad
        duVideoAd.load();
    }

    @JavascriptInterface
    public int showVideoAd() {
        boolean isLoaded = duVideoAd.isAdPlayable();

        int result = 0;
        if (isLoaded) {
            duVideoAd.playAd(act);
            result = 1;
        } else {
            duVideoAd.load();
        }
        return result;
    }

    /**
     * Builds the exit-scene ad with id 161585; only its exit callback does more than log.
     */
    private static void initExitSceneAd() {
        mExitSceneAd = new ExitSceneAd(act,161585);
        mExitSceneAd.setAdListener(new ExitSceneAd.ExitSceneAdListener() {
            @Override
            public void onAdFail(int errorCode) {
                Log.d(TAG, "ExitSceneAd,onAdFail: "+errorCode);
            }

            @Override
            public void onAdLoaded() {
                Log.d(TAG, "ExitSceneAd,onAdLoaded: ");
            }

            @Override
            public void onAdDismissed() {
                Log.d(TAG, "ExitSceneAd,onAdDismissed: ");
            }

            @Override
            public void onAdPresent() {
                Log.d(TAG, "ExitSceneAd,onAdPresent: ");
            }

            @Override
            public void onAdClicked() {
                Log.d(TAG, "ExitSceneAd,onAdClicked: ");
            }

            @Override
            public void onExit(){
                //点击退出时回调,建议添加日志或其他逻辑，勿删除退出逻辑以避免出现僵尸进程
                Log.d(TAG, "ExitSceneAd,onExit: ");
                // finish closes only this activity; System.exit(0) then ends the whole process.
                act.finish();
                System.exit(0);
            }

            @Override
            public void onCancel(){
                //点击取消按钮时回调
                Log.d(TAG, "ExitSceneAd,onCancel: ");
            }
        });
        mExitSceneAd.fill();
        mExitSceneAd.load();
    }

    public static void initBarnerAd() {
        // The activity's layout must already contain R.id.bannerAd; otherwise findViewById returns
        // null and setBannerListener throws.
        bannerAd = act.findViewById(R.id.bannerAd);
        bannerAd.setBannerListener(new BannerAdListener() {
            @Override
            public void onAdLoaded() {
                Log.d(TAG, "BarnerAd,onAdLoaded: ");
            }

            @Override
            public void onClick() {
                Log.d(TAG, "BarnerAd,onClick: ");
                onAdsClick();
            }

            @Override
            public void onError(String msg) {
                Log.d(TAG, "BarnerAd,banner:"+msg);
            }
        });
        bannerAd.setPlacementIdAndLoad(161583);
        Log.d(TAG, "initBarnerAd bannerAd: 161583");
        bannerAd.load();
    }

    @JavascriptInterface
    public void showBarnerAd() {
        Log.d(TAG, "show banner");
        // Views may only be changed on the UI thread and bridge calls arrive on another thread, so
        // the visibility change is posted through runOnUiThread.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "run banner");
                bannerAd.setVisibility(View.VISIBLE);
            }
        });
    }
    @JavascriptInterface
    public void hideBarnerAd() {
        // Posted to the UI thread for the same reason as in showBarnerAd; GONE also frees the
        // banner's layout space.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerAd.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Not exposed to the page; mExitSceneAd must be non-null, so this cannot run after onDestroy
     * or before initAds.
     */
    public static void showExitSceneAd(){
        mExitSceneAd.show();
    }

    /**
     * iad is null-checked but mExitSceneAd is not, and it is cleared afterwards, so this must run
     * once and only after initAds.
     */
    public static void onDestroy() {
        if (iad != null) {
            iad.destroy();
        }
        mExitSceneAd.close();
        mExitSceneAd = null;
    }

    /**
     * Shared by the interstitial and banner click listeners, so the page gets the same onAdsClick
     * call for both.
     */
    public static void onAdsClick() {
        mWebView.loadUrl("javascript:onAdsClick()");
    }

}
