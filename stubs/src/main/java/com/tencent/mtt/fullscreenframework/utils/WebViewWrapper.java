// Stand-in for the host framework's bridge to the web engine: once the host has called init() it makes
// stand-in engine views (EngineWebView) and plain default clients, and draws snapshots of them.
package com.tencent.mtt.fullscreenframework.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebSettingsExtension;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewClientExtension;
import com.tencent.smtt.export.external.extension.proxy.ProxyWebViewClientExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
import com.tencent.smtt.export.external.interfaces.IX5WebViewClient;

public class WebViewWrapper {
    private static WebViewWrapper instance;
    private boolean inited;

    public static synchronized WebViewWrapper getInstance() {
        if (instance == null) {
            instance = new WebViewWrapper();
        }
        return instance;
    }

    public void init() {
        inited = true;
    }

    public boolean isInited() {
        return inited;
    }

    public IX5WebViewBase creatWebView(Context context) {
        return new EngineWebView(context);
    }

    public IX5WebChromeClient createWebChromeClient() {
        return new IX5WebChromeClient() {
        };
    }

    public IX5WebViewClient createWebViewClient() {
        return new IX5WebViewClient() {
        };
    }

    public IX5WebViewClientExtension createWebViewClientExtension() {
        return new ProxyWebViewClientExtension();
    }

    /** The stand-in engine has no misc methods (such as "useSurfaceView"): it keeps its normal view. */
    public Object invokeMiscMethod(IX5WebViewBase webView, String method, Bundle args) {
        return null;
    }

    /** Draws the engine's view into bitmap at the given scale, then runs callback; the flags are unused here. */
    public void snapshotVisibleWithBitmap(IX5WebViewBase webView, Bitmap bitmap, boolean flag1, boolean flag2,
            boolean flag3, float scaleX, float scaleY, Runnable callback) {
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scaleX, scaleY);
        webView.getView().draw(canvas);
        callback.run();
    }

    public IX5WebSettingsExtension getSettingsExtension(IX5WebViewBase webView) {
        return webView == null ? null : (IX5WebSettingsExtension) webView.getSettings();
    }
}
