/*
 * Robolectric tests that launch MainActivity fresh before each test and check what it sets up: the
 * bundled page in its X5WebView, the three JavaScript bridges registered on it, the stored
 * first-call time and the rating prompt. Most tests take a bridge from the web view's shadow and
 * call it the way the page script would. They then read back the last javascript: URL the activity
 * loaded into the page, a started intent, a dialog or log output. page() re-reads the shadow on
 * each call, so assertions see the latest load.
 */
package com.zalvovo.microclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.duapps.ad.AdActivity;
import com.duapps.ad.video.DuVideoAdsManager;
import com.xmtmtech.crazyfish.R;
import com.zalvovo.utils.Advertisements;
import com.zalvovo.utils.AnalyticsFacebook;
import com.zalvovo.utils.UsersFacebook;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept so a test can drive later lifecycle steps, as the back-press test does when it destroys
     * the activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void launch() {
        // Sets the app package's install and update times to now before the activity is built, so
        // code in MainActivity that reads these times sees a fresh install rather than whatever
        // the shadow package manager holds.
        PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.xmtmtech.crazyfish");
        installed.firstInstallTime = installed.lastUpdateTime = System.currentTimeMillis();
        // setup() runs create, start and resume and makes the activity visible, so the page load,
        // bridge registration and rating prompt have all happened before a test body starts.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private ShadowWebView page() {
        // The view under the webView id must be an X5WebView; its ShadowWebView records the last
        // loaded URL and the registered JavaScript interfaces.
        return shadowOf((X5WebView) activity.findViewById(R.id.webView));
    }

    @Test
    public void launchLoadsPageRegistersBridgesAndAsksForRating() {
        // The page comes from the app's assets, not the network.
        assertEquals("file:///android_asset/index.html", page().getLastLoadedUrl());
        assertTrue(page().getJavascriptInterface("Advertisements") instanceof Advertisements);
        assertTrue(page().getJavascriptInterface("AnalyticsFacebook") instanceof AnalyticsFacebook);
        assertTrue(page().getJavascriptInterface("UsersFacebook") instanceof UsersFacebook);
        // Only the presence of firstCalledTime in the stateStorage preferences is checked, not its
        // value.
        assertTrue(activity.getSharedPreferences("stateStorage", 0).contains("firstCalledTime"));
        AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rating.isShowing());

        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog posts its button click to the main looper, so idle() is needed before the
        // click listener runs and starts the store intent.
        shadowOf(Looper.getMainLooper()).idle();
        // Agreeing opens the store page for the app's own package through a market: URI.
        assertEquals("market://details?id=com.xmtmtech.crazyfish",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Clears the dialog record and launches a second activity in the same app. No new prompt
        // appears because the agreement was saved in shared preferences, which outlive the first
        // activity within the test.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void interstitialClickTellsPageAndHideEndsIt() {
        Advertisements ads = (Advertisements) page().getJavascriptInterface("Advertisements");
        // Showing the interstitial only records a start of AdActivity; Robolectric does not launch
        // it, so the test builds it from the recorded intent.
        ads.showInterstitalAd();
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // AdActivity takes the ad to show from the static field that show() sets, so it has to be
        // built after showInterstitalAd.
        ActivityController<AdActivity> ad = Robolectric.buildActivity(AdActivity.class, shown).setup();
        ((ViewGroup) ad.get().findViewById(android.R.id.content)).getChildAt(0).performClick();
        // A click on the ad's placeholder view reaches the page as onAdsClick().
        assertEquals("javascript:onAdsClick()", page().getLastLoadedUrl());
        // Hiding destroys the ad, which finishes the screen it is showing on.
        ads.hideInterstitalAd();
        assertTrue(ad.get().isFinishing());
    }

    @Test
    public void rewardedVideoPlaysOnceThenReloads() {
        Advertisements ads = (Advertisements) page().getJavascriptInterface("Advertisements");
        assertEquals(1, ads.showVideoAd());
        assertEquals("javascript:onAdsCallback(0, 'success')", page().getLastLoadedUrl());
        // Playing the video ad for placement 161587 directly sends onAdsCallback(1, 'error') to
        // the page.
        DuVideoAdsManager.getVideoAd(activity, 161587).playAd(activity);
        assertEquals("javascript:onAdsCallback(1, 'error')", page().getLastLoadedUrl());
        // After that play, successive calls return 1, 0, 1; the test pins this sequence, not what
        // each value means.
        assertEquals(1, ads.showVideoAd());
        assertEquals(0, ads.showVideoAd());
        assertEquals(1, ads.showVideoAd());
    }

    @Test
    public void bannerTogglesAndReportsClicks() {
        Advertisements ads = (Advertisements) page().getJavascriptInterface("Advertisements");
        View banner = activity.findViewById(R.id.bannerAd);
        // Hide and show only change the bannerAd view's visibility; the click afterwards shows the
        // banner listener is still attached.
        ads.hideBarnerAd();
        assertEquals(View.GONE, banner.getVisibility());
        ads.showBarnerAd();
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        assertEquals("javascript:onAdsClick()", page().getLastLoadedUrl());
    }

    @Test
    public void backShowsExitSceneAdAndDestroyClosesIt() {
        // Clears the rating dialog left by launch, so the latest dialog below is the one opened by
        // the back press.
        ShadowAlertDialog.reset();
        activity.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        // Taking the activity through pause, stop and destroy must dismiss the exit dialog, so it
        // does not outlive the activity.
        controller.pause().stop().destroy();
        assertFalse(exit.isShowing());
    }

    @Test
    public void notificationRewardTellsPage() {
        // notificationReward is static, yet it still reaches the page of the launched activity.
        Advertisements.notificationReward();
        assertEquals("javascript:notificationReward()", page().getLastLoadedUrl());
    }

    @Test
    public void analyticsBridgeLogsWellFormedEventsOnly() {
        AnalyticsFacebook analytics = (AnalyticsFacebook) page().getJavascriptInterface("AnalyticsFacebook");
        // Analytics is set up first, then the log is cleared so only lines from the calls below
        // are counted.
        AnalyticsFacebook.initAnalytics();
        ShadowLog.clear();
        // Arguments are comma-separated key:value pairs. A non-numeric score and a missing level
        // are rejected, so these two calls must log nothing under the AppEventsLogger tag.
        analytics.playerScore("uid:7,level:2,score:abc");
        analytics.watchAdsEachLevel("uid:7");
        assertTrue(ShadowLog.getLogsForTag("AppEventsLogger").isEmpty());
        AnalyticsFacebook.logEvent("start");
        AnalyticsFacebook.onLogin("uid:42");
        analytics.finishWatchingIllustration("uid:42");
        analytics.playFirstLevel("uid:42");
        analytics.watchAdsEachLevel("uid:42,level:3");
        // With t:12:30 the check only needs timeStamp=12 to appear, which holds whether or not the
        // :30 is kept.
        analytics.playGames("uid:42,level:3,t:12:30");
        // The score 150 is logged as the double 150.0 under an event name carrying level 2. Uid 7
        // differs from the logged-in 42 and still logs.
        analytics.playerScore("uid:7,level:2,score:150");
        String logs = ShadowLog.getLogsForTag("AppEventsLogger").toString();
        // Each check is a substring match against the joined log text, with the event name as the
        // failure message.
        for (String event : new String[]{"start", "onLogin", "finishWatchingIllustration", "playFirstLevel",
                "watchAds-3", "timeStamp=12", "playerScore-2 value: 150.0"}) {
            assertTrue(event, logs.contains(event));
        }
    }

    @Test
    public void loginResultGivesUserAndTellsPage() {
        UsersFacebook users = (UsersFacebook) page().getJavascriptInterface("UsersFacebook");
        UsersFacebook.initUser();
        users.userLogin();
        // The login is started for a result. receiveResult matches the recorded intent to its
        // request code, so the same intent must be passed back.
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("user_id", "42"));
        assertEquals("42", users.getUserId());
        assertTrue(users.isLogin());
        // The page gets onCallBack with 64206, the result code -1 (the value of RESULT_OK) and the
        // result intent's text, which varies, so only the start of the URL is checked.
        assertTrue(page().getLastLoadedUrl().startsWith("javascript:onCallBack(64206, -1, 'Intent {"));
    }

    @Test
    public void storageBridgeReadsWhatWasSaved() {
        UsersFacebook users = (UsersFacebook) page().getJavascriptInterface("UsersFacebook");
        // Before any save, readFile gives an empty string rather than null.
        assertEquals("", users.readFile());
        // Text with an equals sign and single quotes comes back unchanged.
        users.saveFile("level=3 'ok'");
        assertEquals("level=3 'ok'", users.readFile());
    }
}
