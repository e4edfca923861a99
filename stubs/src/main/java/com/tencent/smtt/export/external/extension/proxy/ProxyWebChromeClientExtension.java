// Stand-in for the web engine's base chrome client extension: the callback does nothing until overridden.
package com.tencent.smtt.export.external.extension.proxy;

public class ProxyWebChromeClientExtension {
    public void onBackforwardFinished(int steps) {
    }
}
