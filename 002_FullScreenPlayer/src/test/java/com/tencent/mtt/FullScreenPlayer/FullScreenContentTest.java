/*
 * Robolectric tests for FullScreenContent, a view that creates its web view through the
 * WebViewWrapper singleton and adds it as its first child. setUp initialises the wrapper and
 * attaches a new content to a plain activity. It then idles the main looper so layout runs before
 * the measured frame is copied onto the WebView. Tests call the content and read results from the
 * WebView or its ShadowWebView: settings, history, scrolling, visibility handling, snapshots and
 * offline saving. The last test clears the wrapper instance and checks the empty answers given
 * with no engine.
 */
package com.tencent.mtt.FullScreenPlayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.tencent.mtt.fullscreenframework.utils.WebViewWrapper;
import com.tencent.smtt.export.external.interfaces.DownloadListener;
import com.tencent.smtt.export.external.interfaces.IX5WebSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FullScreenContentTest {
    private Activity activity;
    private FullScreenContent content;
    private WebView view;
    private ShadowWebView shadow;

    @Before
    public void setUp() {
        // Must run before any FullScreenContent is built; the last test shows that with no wrapper
        // instance the content gets no web view.
        WebViewWrapper.getInstance().init();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A null second argument means no caller settings, so the content applies its own:
        // JavaScript, file access and saved passwords are enabled.
        content = new FullScreenContent(activity, null);
        activity.setContentView(content);
        // Lets the pending layout pass run so the content and the WebView have measured sizes.
        ShadowLooper.idleMainLooper();
        view = (WebView) content.getView();
        shadow = shadowOf(view);
        // Robolectric's WebView takes no frame from layout: give it the one layout measured.
        view.setRight(view.getMeasuredWidth());
        view.setBottom(view.getMeasuredHeight());
    }

    @Test
    public void creationAppliesSettingsAndFillsLayout() {
        // The web view is the content's first child, and the host height is the content's laid-out
        // height.
        assertSame(view, content.getChildAt(0));
        assertEquals(content.getHeight(), content.getHostHeight());
        IX5WebSettings s = content.getSettings();
        assertTrue(s.getJavaScriptEnabled() && s.getAllowFileAccess() && s.getSavePassword());
        // Settings from a second web view, where only savePassword is changed, are copied in place
        // of the content's own: JavaScript stays off and savePassword stays on.
        IX5WebSettings caller = WebViewWrapper.getInstance().creatWebView(activity).getSettings();
        caller.setSavePassword(true);
        s = new FullScreenContent(activity, caller).getSettings();
        assertFalse(s.getJavaScriptEnabled());
        assertTrue(s.getSavePassword() && view.isFocusableInTouchMode());
    }

    @Test
    public void navigation() {
        // Extra headers passed with the URL reach the WebView's loadUrl unchanged.
        content.loadUrl("http://a/", Collections.singletonMap("k", "v"));
        assertEquals("v", shadow.getLastAdditionalHttpHeaders().get("k"));
        content.reload();
        assertEquals(1, shadow.getReloadInvocations());
        // With empty history the back event is not consumed and gives false; after two entries it
        // goes back one and gives true.
        assertFalse(content.onBackEvent());
        shadow.pushEntryToHistory("http://a/");
        shadow.pushEntryToHistory("http://b/");
        assertTrue(content.canGoBack() && content.onBackEvent());
        assertEquals("http://a/", content.getUrl());
        assertTrue(content.canGoForward());
        content.goForward();
        // Forward then back returns to the first entry.
        content.goBack();
        assertEquals("http://a/", content.getUrl());
        // pageDown moves down by one host height, which depends on the frame set in setUp; paging
        // up from there returns to the top.
        content.pageDown(false);
        assertEquals(content.getHostHeight(), view.getScrollY());
        content.pageUp(true);
        assertEquals(0, view.getScrollY());
    }

    @Test
    public void pageFacts() {
        content.loadUrl("http://a/");
        assertEquals("http://a/", content.getUrl());
        assertEquals("http://a/", content.getOriginUrl());
        assertEquals("http://a/", content.getTitle());
        // The hit-test result set on the shadow comes back through the content; its extra is the
        // anchor's URL.
        shadow.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://b/"));
        assertEquals("http://b/", content.getHitTestResult().getExtra());
        assertEquals(view.getMeasuredWidth(), content.getHostWidth());
        assertNotNull(content.getSettingsExtension());
        // getWebView wraps the same WebView that getView returns.
        assertSame(view, content.getWebView().getView());
    }

    @Test
    public void engineExtensionCalls() {
        content.active();
        assertTrue(content.isActive());
        content.deactive();
        assertFalse(content.isActive());
        // Selection mode maps to the WebView's selected state.
        content.enterSelectionMode(true);
        assertTrue(view.isSelected());
        content.leaveSelectionMode();
        assertFalse(view.isSelected());
        // Pasted text is kept and returned as the focus candidate text.
        content.pasteText("abc");
        assertEquals("abc", content.getFocusCandidateText());
        // The touch-down goes to the WebView itself and is still recorded by the content; the
        // single press point is the event's x 5 and y 7.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 7, 0));
        assertEquals(new Point(5, 7), content.getSinglePressPoint());
        shadow.pushEntryToHistory("http://a/");
        shadow.pushEntryToHistory("http://b/");
        content.removeHistoryItem(0);
        assertEquals("http://b/", content.getHistoryItem(0).getUrl());
        ColorDrawable track = new ColorDrawable();
        // setVerticalTrackDrawable sets the WebView's scrollbar thumb drawable, as the assertion
        // checks.
        content.setVerticalTrackDrawable(track);
        assertSame(track, view.getVerticalScrollbarThumbDrawable());
        DownloadListener listener = (url, agent, disposition, mime, length) -> { };
        // The listener reaches the WebView as the same object, without a wrapper.
        content.setDownloadListener(listener);
        assertSame(listener, shadow.getDownloadListener());
    }

    @Test
    public void windowVisibilityPausesAndReplaysAudio() {
        // Hiding the window pauses the WebView and runs a script that calls v[0].pause().
        content.dispatchWindowVisibilityChanged(View.GONE);
        assertTrue(shadow.wasOnPauseCalled());
        assertTrue(shadow.getLastEvaluatedJavascript().contains("v[0].pause()"));
        // Showing it again resumes the WebView at once but delays the play script. At 999 ms the
        // last script is still the pause one; one more millisecond reaches 1000 ms and runs
        // v[0].play().
        content.dispatchWindowVisibilityChanged(View.VISIBLE);
        assertTrue(shadow.wasOnResumeCalled());
        ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS);
        assertTrue(shadow.getLastEvaluatedJavascript().contains("v[0].pause()"));
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertTrue(shadow.getLastEvaluatedJavascript().contains("v[0].play()"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void takeSnapshotDrawsPageThenRunsCallback() {
        view.setBackground(new ColorDrawable(Color.RED));
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        boolean[] ran = new boolean[1];
        // The callback has run by the time takeSnapshot returns, since ran is checked right after.
        // It sees the red background at the bitmap's far corner (9, 9).
        content.takeSnapshot(bitmap, () -> ran[0] = bitmap.getPixel(9, 9) == Color.RED);
        assertTrue(ran[0]);
    }

    @Test
    public void saveOfflinePageWritesFreeNameAndOpensBrowser() throws Exception {
        File dir = activity.getCacheDir();
        // News.mht already exists, so the page name News is saved as News(1).mht and then as
        // News(2).mht, each save taking the next free number.
        new File(dir, "News.mht").createNewFile();
        PackageInfo browser = new PackageInfo();
        browser.packageName = "com.tencent.mtt";
        // Installs the browser package so the save can hand the file to it.
        shadowOf(activity.getPackageManager()).installPackage(browser);
        content.loadUrl("News");
        content.saveOfflinePage(dir.getPath(), null);
        content.saveOfflinePage(dir.getPath(), null);
        assertTrue(new File(dir, "News(1).mht").exists() && new File(dir, "News(2).mht").exists());
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The first recorded start carries posId 72. The next targets the browser package with
        // args naming the second saved file.
        assertEquals("72", app.getNextStartedActivity().getStringExtra("posId"));
        Intent saved = app.getNextStartedActivity();
        assertEquals("com.tencent.mtt", saved.getPackage());
        assertEquals("cmd=saveofflinepage,path=" + dir + "/News(2).mht", saved.getStringExtra("args"));
    }

    @Test
    public void saveOfflinePageKeepsFileOfStrippedName() throws Exception {
        File dir = activity.getCacheDir();
        File old = new File(dir, "Sale.mht");
        Files.write(old.toPath(), new byte[]{1});
        // The % is dropped from the file name. The old one-byte Sale.mht is left untouched and the
        // save goes to Sale(1).mht.
        content.loadUrl("Sale%");
        content.saveOfflinePage(dir.getPath(), null);
        assertEquals(1, old.length());
        assertTrue(new File(dir, "Sale(1).mht").exists());
    }

    @Test
    public void saveOfflinePageFailureSendsArg1ZeroAndNoBrowserStarts() {
        Handler handler = new Handler(Looper.getMainLooper());
        Message message = handler.obtainMessage(1);
        message.arg1 = 1;
        content.loadUrl("News");
        // Writing into the missing /missing folder fails: arg1 goes from 1 to 0 and no browser is
        // started. The message is sent to the handler and stays queued because the looper is not
        // idled.
        content.saveOfflinePage("/missing", message);
        assertEquals(0, message.arg1);
        assertTrue(handler.hasMessages(1));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void destroyRemovesViewAndNoEngineGivesEmptyAnswers() throws Exception {
        // destroy detaches the WebView from its parent and destroys it.
        content.destroy();
        assertNull(view.getParent());
        assertTrue(shadow.wasDestroyCalled());
        // Clears WebViewWrapper's static instance by reflection so the next content is built with
        // no engine.
        Field instance = WebViewWrapper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        FullScreenContent none = new FullScreenContent(activity, null);
        // Without an engine the visibility change completes without throwing, and the calls below
        // answer with false, null or an empty Point.
        none.dispatchWindowVisibilityChanged(View.GONE);
        assertFalse(none.canGoBack() || none.canGoForward() || none.onBackEvent() || none.isActive()
                || none.inputNodeIsPasswordType());
        // The three sizes are checked as one sum, so only their total of 0 is pinned.
        assertEquals(0, none.getContentHeight() + none.getHostHeight() + none.getHostWidth());
        assertNull(none.getSettingsExtension());
        assertNull(none.getUrl());
        assertNull(none.getHistoryItem(0));
        assertEquals(new Point(), none.getSinglePressPoint());
    }
}
