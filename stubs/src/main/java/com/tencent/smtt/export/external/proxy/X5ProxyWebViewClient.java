// Stand-in for the web engine's view client proxy: passes every callback on to the wrapped client.
package com.tencent.smtt.export.external.proxy;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
import com.tencent.smtt.export.external.interfaces.IX5WebViewClient;

public class X5ProxyWebViewClient implements IX5WebViewClient {
    private final IX5WebViewClient client;

    public X5ProxyWebViewClient(IX5WebViewClient client) {
        this.client = client;
    }

    @Override
    public void onPageStarted(IX5WebViewBase webView, String url, Bitmap favicon) {
        client.onPageStarted(webView, url, favicon);
    }

    @Override
    public void onPageStarted(IX5WebViewBase webView, int webViewUrlType, int unused, String url, Bitmap favicon) {
        client.onPageStarted(webView, webViewUrlType, unused, url, favicon);
    }

    @Override
    public void onPageFinished(IX5WebViewBase webView, String url) {
        client.onPageFinished(webView, url);
    }

    @Override
    public void onPageFinished(IX5WebViewBase webView, int webViewUrlType, int unused, String url) {
        client.onPageFinished(webView, webViewUrlType, unused, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(IX5WebViewBase webView, String url) {
        return client.shouldOverrideUrlLoading(webView, url);
    }
}
