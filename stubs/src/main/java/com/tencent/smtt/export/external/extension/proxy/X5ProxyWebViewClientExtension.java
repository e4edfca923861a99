// Stand-in for the web engine's view client extension proxy: passes every callback on to the wrapped client.
package com.tencent.smtt.export.external.extension.proxy;

import android.os.Bundle;
import android.view.View;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewClientExtension;

public class X5ProxyWebViewClientExtension implements IX5WebViewClientExtension {
    private final IX5WebViewClientExtension client;

    public X5ProxyWebViewClientExtension(IX5WebViewClientExtension client) {
        this.client = client;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        client.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt, View view) {
        client.onScrollChanged(l, t, oldl, oldt, view);
    }

    @Override
    public Object onMiscCallBack(String method, Bundle args) {
        return client.onMiscCallBack(method, args);
    }

    @Override
    public Object onMiscCallBack(String method, Bundle args, Object arg1, Object arg2, Object arg3, Object arg4) {
        return client.onMiscCallBack(method, args, arg1, arg2, arg3, arg4);
    }

    @Override
    public void didFirstVisuallyNonEmptyPaint() {
        client.didFirstVisuallyNonEmptyPaint();
    }

    @Override
    public void onReportAdFilterInfo(int markCount, int divCount, String detailInfo, boolean isMainFrame) {
        client.onReportAdFilterInfo(markCount, divCount, detailInfo, isMainFrame);
    }
}
