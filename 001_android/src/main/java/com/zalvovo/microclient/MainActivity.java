/*
 * Builds the game screen: inflates the layout, turns on JavaScript and passes the activity, the
 * web view and a Facebook CallbackManager to three bridge classes. It registers the bridges as
 * JavaScript interfaces named Advertisements, AnalyticsFacebook and UsersFacebook. It then starts
 * ads, configures and starts IPLLib attribution, and loads the page last. Back presses, activity
 * results and destruction are forwarded to the bridges.
 */
package com.zalvovo.microclient;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Log;

import com.alvarex.iplclient.basic.IPLLib;
import com.duapps.ad.IplConfig;
import com.facebook.CallbackManager;
import com.xmtmtech.crazyfish.R;
import com.zalvovo.utils.Advertisements;
import com.zalvovo.utils.AnalyticsFacebook;
import com.zalvovo.utils.UsersFacebook;

import java.security.MessageDigest;
import java.util.Locale;

/**
 * Lays out the game's web view and banner, hands them to the bridges, sets up ads and install
 * attribution, then loads the game's page.
 */
public class MainActivity extends Activity {
    public static final String TAG = "MicroClient";
    private static final String ENVIRONMENT = "production";
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        X5WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        callbackManager = CallbackManager.Factory.create();

        Advertisements.setAct(this);
        Advertisements.setWebView(webView);
        AnalyticsFacebook.setAct(this);
        AnalyticsFacebook.setWebView(webView);
        UsersFacebook.setAct(this);
        UsersFacebook.setWebView(webView);
        UsersFacebook.setCallbackManager(callbackManager);
        // The interfaces are added before loadUrl so that the page sees them on its first load.
        webView.addJavascriptInterface(new Advertisements(), "Advertisements");
        webView.addJavascriptInterface(new AnalyticsFacebook(), "AnalyticsFacebook");
        webView.addJavascriptInterface(new UsersFacebook(), "UsersFacebook");

        Advertisements.initAds();
        startAttribution();
        webView.loadUrl(getString(R.string.page_url));
    }

    private void startAttribution() {
        // Set before init, since DefaultSender reads this address whenever it posts.
        IplConfig.reportUrl = getString(R.string.report_server_url);
        IPLLib.InitParameter parameter = new IPLLib.InitParameter(this);
        parameter.environment = ENVIRONMENT;
        // The bare language code, such as "en", without the country.
        parameter.languageCode = Locale.getDefault().getLanguage();
        parameter.facebookEnabled = true;
        parameter.autoContextReport = true;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            parameter.firstActiveTime = info.firstInstallTime;
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // All signatures are hashed in returned order into one digest; with none, it is the
            // hash of empty input.
            if (info.signatures != null) {
                for (Signature signature : info.signatures) {
                    digest.update(signature.toByteArray());
                }
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Two lowercase hex digits per byte, so a SHA-256 digest gives a 64-character
                // string.
                hex.append(String.format("%02x", b));
            }
            parameter.signDigest = hex.toString();
        } catch (Exception e) {
            // On failure firstActiveTime and signDigest keep their defaults, and init still runs
            // with them.
            Log.e(TAG, "package info unavailable: " + e);
        }
        IPLLib.init(parameter);
        // Called after init, which sets up the instance this call uses.
        IPLLib.applicationStarted();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back only shows the exit ad and does not finish the activity.
        Advertisements.showExitSceneAd();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SDK's CallbackManager gets the result first, then the users bridge.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        UsersFacebook.onCallback(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Ad cleanup runs before the activity's own teardown.
        Advertisements.onDestroy();
        super.onDestroy();
    }
}
