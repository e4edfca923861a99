// Stand-in for the web engine's web view interface: the members the full-screen view calls.
package com.tencent.smtt.export.external.interfaces;

import android.view.View;
import android.webkit.ValueCallback;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;

import java.util.Map;

public interface IX5WebViewBase {
    View getView();

    IX5WebSettings getSettings();

    IX5WebViewExtension getX5WebViewExtension();

    void setWebChromeClient(IX5WebChromeClient client);

    void setWebViewClient(IX5WebViewClient client);

    void setDownloadListener(DownloadListener listener);

    void loadUrl(String url);

    void loadUrl(String url, Map<String, String> additionalHttpHeaders);

    void reload();

    boolean canGoBack();

    boolean canGoForward();

    void goBack();

    void goForward();

    String getUrl();

    String getOriginalUrl();

    String getTitle();

    int getContentHeight();

    HitTestResult getHitTestResult();

    void pageUp(boolean animation, int height);

    void pageDown(boolean animation, int height);

    void onResume();

    void onPause();

    void destroy();

    void saveWebArchive(String basename, boolean autoname, ValueCallback<String> callback);

    class HitTestResult {
        private final int type;
        private final String extra;

        public HitTestResult(int type, String extra) {
            this.type = type;
            this.extra = extra;
        }

        public int getType() {
            return type;
        }

        public String getExtra() {
            return extra;
        }
    }
}
