// Stand-in for the web engine's chrome client proxy: passes every callback on to the wrapped client.
package com.tencent.smtt.export.external.proxy;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;

public class X5ProxyWebChromeClient implements IX5WebChromeClient {
    private final IX5WebChromeClient client;

    public X5ProxyWebChromeClient(IX5WebChromeClient client) {
        this.client = client;
    }

    @Override
    public void onProgressChanged(IX5WebViewBase webView, int progress) {
        client.onProgressChanged(webView, progress);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
        client.onGeolocationPermissionsShowPrompt(origin, callback);
    }
}
