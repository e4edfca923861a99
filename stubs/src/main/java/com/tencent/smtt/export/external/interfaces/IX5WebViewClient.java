// Stand-in for the web engine's view client interface; a client overrides what it handles.
package com.tencent.smtt.export.external.interfaces;

import android.graphics.Bitmap;

public interface IX5WebViewClient {
    default void onPageStarted(IX5WebViewBase webView, String url, Bitmap favicon) {
    }

    default void onPageStarted(IX5WebViewBase webView, int webViewUrlType, int unused, String url, Bitmap favicon) {
    }

    default void onPageFinished(IX5WebViewBase webView, String url) {
    }

    default void onPageFinished(IX5WebViewBase webView, int webViewUrlType, int unused, String url) {
    }

    default boolean shouldOverrideUrlLoading(IX5WebViewBase webView, String url) {
        return false;
    }
}
