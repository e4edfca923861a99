// Stand-in for the web engine's chrome client interface; a client overrides what it handles.
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {
    default void onProgressChanged(IX5WebViewBase webView, int progress) {
    }

    default void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
    }
}
