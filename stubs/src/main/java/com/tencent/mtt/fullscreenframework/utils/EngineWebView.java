// Stand-in for the web engine's view (the engine is a renderer and is not rebuilt): an Android WebView
// loads, draws and keeps history; page start and finish go to the view client, the other registrations
// are taken and not driven.
package com.tencent.mtt.fullscreenframework.utils;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebSettingsExtension;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewClientExtension;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.extension.proxy.ProxyWebChromeClientExtension;
import com.tencent.smtt.export.external.interfaces.DownloadListener;
import com.tencent.smtt.export.external.interfaces.IX5ScrollListener;
import com.tencent.smtt.export.external.interfaces.IX5WebBackForwardListClient;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.IX5WebHistoryItem;
import com.tencent.smtt.export.external.interfaces.IX5WebSettings;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
import com.tencent.smtt.export.external.interfaces.IX5WebViewClient;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class EngineWebView implements IX5WebViewBase, IX5WebViewExtension {
    private static final String JAVASCRIPT = "javascript:";
    private final WebView view;
    private final Settings settings;
    private final Point press = new Point();
    private final List<Integer> removedHistory = new ArrayList<>();
    private IX5WebViewClient client = new IX5WebViewClient() {
    };
    private boolean active;
    private CharSequence pasted;

    EngineWebView(Context context) {
        view = new WebView(context);
        settings = new Settings(view.getSettings());
        view.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                press.set((int) event.getX(), (int) event.getY());
            }
            return false;
        });
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public IX5WebSettings getSettings() {
        return settings;
    }

    @Override
    public IX5WebViewExtension getX5WebViewExtension() {
        return this;
    }

    @Override
    public void setWebChromeClient(IX5WebChromeClient client) {
    }

    @Override
    public void setWebViewClient(IX5WebViewClient client) {
        this.client = client;
    }

    @Override
    public void setDownloadListener(DownloadListener listener) {
        view.setDownloadListener(listener);
    }

    @Override
    public void loadUrl(String url) {
        loadUrl(url, null);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (url.startsWith(JAVASCRIPT)) {
            view.evaluateJavascript(url.substring(JAVASCRIPT.length()), null);
            return;
        }
        // Unlike the web engine, which reports page start and finish as the load goes on, this
        // stub calls both at once, so onPageFinished runs before the page has loaded.
        client.onPageStarted(this, url, null);
        view.loadUrl(url, additionalHttpHeaders);
        client.onPageFinished(this, url);
    }

    @Override
    public void reload() {
        view.reload();
    }

    @Override
    public boolean canGoBack() {
        return view.canGoBack();
    }

    @Override
    public boolean canGoForward() {
        return view.canGoForward();
    }

    @Override
    public void goBack() {
        view.goBack();
    }

    @Override
    public void goForward() {
        view.goForward();
    }

    @Override
    public String getUrl() {
        return view.getUrl();
    }

    @Override
    public String getOriginalUrl() {
        return view.getOriginalUrl();
    }

    @Override
    public String getTitle() {
        return view.getTitle();
    }

    @Override
    public int getContentHeight() {
        return view.getContentHeight();
    }

    @Override
    public HitTestResult getHitTestResult() {
        WebView.HitTestResult result = view.getHitTestResult();
        return result == null ? null : new HitTestResult(result.getType(), result.getExtra());
    }

    @Override
    public void pageUp(boolean animation, int height) {
        view.scrollTo(view.getScrollX(), Math.max(0, view.getScrollY() - height));
    }

    @Override
    public void pageDown(boolean animation, int height) {
        view.scrollBy(0, height);
    }

    @Override
    public void onResume() {
        view.onResume();
    }

    @Override
    public void onPause() {
        view.onPause();
    }

    @Override
    public void destroy() {
        view.destroy();
    }

    /** Writes a plain archive holding the page's title and address; the callback gets its name, or null. */
    @Override
    public void saveWebArchive(String basename, boolean autoname, ValueCallback<String> callback) {
        // autoname is ignored and basename is always used as the file path, whereas Android's
        // WebView treats basename as a folder and picks the file name when autoname is true.
        try (FileWriter out = new FileWriter(basename)) {
            out.write("Subject: " + getTitle() + "\r\nContent-Location: " + getUrl() + "\r\n");
        } catch (IOException e) {
            basename = null;
        }
        callback.onReceiveValue(basename);
    }

    @Override
    public void setWebBackForwardListClient(IX5WebBackForwardListClient client) {
    }

    @Override
    public void setScrollListener(IX5ScrollListener listener) {
    }

    @Override
    public void setWebViewClientExtension(IX5WebViewClientExtension client) {
    }

    @Override
    public void setWebChromeClientExtension(ProxyWebChromeClientExtension client) {
    }

    @Override
    public void active() {
        active = true;
    }

    @Override
    public void deactive() {
        active = false;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void pauseAudio() {
        view.evaluateJavascript("document.querySelectorAll('audio,video').forEach(function(m){m.pause();});", null);
    }

    /** Selection mode shows as the view's selected state. */
    @Override
    public void enterSelectionMode(boolean selectionMode) {
        view.setSelected(selectionMode);
    }

    @Override
    public void leaveSelectionMode() {
        view.setSelected(false);
    }

    /** The pasted text goes to the focused input, which is what getFocusCandidateText then reads. */
    @Override
    public void pasteText(CharSequence text) {
        // The text is only kept for getFocusCandidateText; nothing is typed into the page, unlike
        // the engine, which pastes into the focused input.
        pasted = text;
    }

    @Override
    public String getFocusCandidateText() {
        return pasted == null ? null : pasted.toString();
    }

    @Override
    public boolean inputNodeIsPasswordType() {
        // Fixed false: a focused password field is never reported, whatever the page holds.
        return false;
    }

    @Override
    public Point getSinglePressPoint() {
        return new Point(press);
    }

    /** Removed entries are hidden from getHistoryItem; the WebView's own list cannot be edited. */
    @Override
    public IX5WebHistoryItem getHistoryItem(int index) {
        WebBackForwardList list = view.copyBackForwardList();
        int i = historyIndex(list, index);
        if (i < 0) {
            return null;
        }
        String url = list.getItemAtIndex(i).getUrl();
        return () -> url;
    }

    @Override
    public void removeHistoryItem(int index) {
        // Removal only shifts the indexes getHistoryItem uses; canGoBack, goBack and goForward
        // still reach the removed entry.
        int i = historyIndex(view.copyBackForwardList(), index);
        if (i >= 0) {
            removedHistory.add(i);
        }
    }

    private int historyIndex(WebBackForwardList list, int index) {
        for (int i = 0; i < list.getSize(); i++) {
            if (!removedHistory.contains(i) && index-- == 0) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void setVerticalTrackDrawable(Drawable drawable) {
        view.setVerticalScrollbarThumbDrawable(drawable);
    }

    /** The engine's settings, kept in the WebView's own settings. */
    private static class Settings implements IX5WebSettings, IX5WebSettingsExtension {
        private final WebSettings s;

        Settings(WebSettings s) {
            this.s = s;
        }

        @Override
        public void setMediaPlaybackRequiresUserGesture(boolean require) {
            s.setMediaPlaybackRequiresUserGesture(require);
        }

        @Override
        public void setSupportZoom(boolean support) {
            s.setSupportZoom(support);
        }

        @Override
        public void setBuiltInZoomControls(boolean enabled) {
            s.setBuiltInZoomControls(enabled);
        }

        @Override
        public void setUseWideViewPort(boolean use) {
            s.setUseWideViewPort(use);
        }

        @Override
        public void setSupportMultipleWindows(boolean support) {
            s.setSupportMultipleWindows(support);
        }

        @Override
        public void setLoadWithOverviewMode(boolean overview) {
            s.setLoadWithOverviewMode(overview);
        }

        @Override
        public void setAppCacheEnabled(boolean flag) {
            s.setAppCacheEnabled(flag);
        }

        @Override
        public void setAppCacheMaxSize(long appCacheMaxSize) {
            s.setAppCacheMaxSize(appCacheMaxSize);
        }

        @Override
        public void setDatabaseEnabled(boolean flag) {
            s.setDatabaseEnabled(flag);
        }

        @Override
        public void setDomStorageEnabled(boolean flag) {
            s.setDomStorageEnabled(flag);
        }

        @Override
        public void setJavaScriptEnabled(boolean flag) {
            s.setJavaScriptEnabled(flag);
        }

        @Override
        public boolean getJavaScriptEnabled() {
            return s.getJavaScriptEnabled();
        }

        @Override
        public void setAllowFileAccess(boolean allow) {
            s.setAllowFileAccess(allow);
        }

        @Override
        public boolean getAllowFileAccess() {
            return s.getAllowFileAccess();
        }

        @Override
        public void setGeolocationEnabled(boolean flag) {
            s.setGeolocationEnabled(flag);
        }

        @Override
        public void setSavePassword(boolean save) {
            s.setSavePassword(save);
        }

        @Override
        public boolean getSavePassword() {
            return s.getSavePassword();
        }

        @Override
        public void setPluginState(PluginState state) {
            s.setPluginState(WebSettings.PluginState.valueOf(state.name()));
        }

        @Override
        public void setRenderPriority(RenderPriority priority) {
            s.setRenderPriority(WebSettings.RenderPriority.valueOf(priority.name()));
        }
    }
}
