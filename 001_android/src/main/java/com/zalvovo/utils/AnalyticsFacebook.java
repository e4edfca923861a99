/*
 * Passes analytics events from page script to the Facebook App Events logger. setAct must come
 * before initAnalytics, which turns on SDK debug logging for app events and creates the single
 * static AppEventsLogger that all logging methods use. Most event methods take one string of
 * comma-separated key:value pairs, read the values by position and put them in a Bundle; parse
 * errors are caught and logged, so a malformed string drops that event.
 */
package com.zalvovo.utils;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.zalvovo.microclient.X5WebView;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;

public class AnalyticsFacebook {
    public static final String TAG = "MicroClient";
    private static Activity act;
    private static X5WebView mWebView = null;
    private static AppEventsLogger mLogger = null;
    public static void setAct(Activity actparam) {
        act = actparam;
    }
    public static void setWebView(X5WebView webview){
        mWebView = webview;
    }

    @JavascriptInterface
    public static void initAnalytics(){
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        mLogger = AppEventsLogger.newLogger(act);
    }

    @JavascriptInterface
    public static void logEvent(String event){
        // There is no try here, so calling this before initAnalytics throws NullPointerException
        // instead of being logged.
        mLogger.logEvent(event);
    }

    @JavascriptInterface
    public static void onLogin(String string) {
        try {
            // Keeps the text between the first and second colon, so "uid:42" gives "42" and the
            // key itself is ignored; a string with no colon throws ArrayIndexOutOfBoundsException,
            // which is caught.
            String uid = string.split(":")[1];
            Bundle localBundle = new Bundle();
            localBundle.putString("uid",uid);
            mLogger.logEvent("onLogin",localBundle);
        } catch (Exception e) {
            Log.e(TAG, "onLogin error: "+e );
        }
    }

    @JavascriptInterface
    public void finishWatchingIllustration(String string) {
        try {
            // Parses the string the same way as onLogin and logs under a fixed event name.
            String uid = string.split(":")[1];
            Bundle localBundle = new Bundle();
            localBundle.putString("uid",uid);
            mLogger.logEvent("finishWatchingIllustration",localBundle);
        } catch (Exception e) {
            Log.e(TAG, "playFirstLevel error: "+e );
        }
    }

    @JavascriptInterface
    public void playFirstLevel(String string) {
        try {
            String uid = string.split(":")[1];
            Bundle localBundle = new Bundle();
            localBundle.putString("uid",uid);
            mLogger.logEvent("playFirstLevel",localBundle);
        } catch (Exception e) {
            Log.e(TAG, "playFirstLevel error: "+e );
        }
    }

    @JavascriptInterface
    public void watchAdsEachLevel(String string) {
        try {
            // "uid:7,levelId:3" gives uid 7 and level 3 and logs "watchAds-3"; the level becomes
            // part of the event name, so each level counts as a separate event.
            String[] arr = string.split(",");
            String uid = arr[0].split(":")[1];
            String levelId = arr[1].split(":")[1];
            Bundle localBundle = new Bundle();
            localBundle.putString("uid",uid);
            localBundle.putString("levelId",levelId);
            mLogger.logEvent("watchAds-"+levelId,localBundle);
        } catch (Exception e) {
            Log.e(TAG, "playFirstLevel error: "+e );
        }
    }

    @JavascriptInterface
    public void playGames(String string) {
        try {
            String[] arr = string.split(",");
            String uid = arr[0].split(":")[1];
            String levelId = arr[1].split(":")[1];
            String timeStamp = arr[2].split(":")[1];
            Bundle localBundle = new Bundle();
            localBundle.putString("uid",uid);
            localBundle.putString("levelId",levelId);
            localBundle.putString("timeStamp",timeStamp);
            mLogger.logEvent("playGames-"+levelId,localBundle);
        } catch (Exception e) {
            Log.e(TAG, "playGames error: "+e );
        }
    }

    @JavascriptInterface
    public void playerScore(String string){
        Log.d(TAG, "start to record player score.");
        try {
            String[] arr = string.split(",");
            String uid = arr[0].split(":")[1];
            String levelId = arr[1].split(":")[1];
            String score = arr[2].split(":")[1];
            Bundle localBundle = new Bundle();
            localBundle.putString("uid",uid);
            localBundle.putString("levelId",levelId);
            localBundle.putString("score",score);
            // A non-numeric score throws NumberFormatException before logging, so nothing is sent;
            // "uid:7,levelId:3,score:120" logs "playerScore-3" with value 120.0 and score "120" in
            // the bundle.
            Double scoreMony = Double.parseDouble(score);
            mLogger.logEvent("playerScore-"+levelId,scoreMony,localBundle);
        } catch (Exception e) {
            Log.e(TAG, "playerScore error: "+e );
        }
    }

}
