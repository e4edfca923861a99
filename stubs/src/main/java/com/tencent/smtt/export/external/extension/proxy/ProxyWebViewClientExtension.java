// Stand-in for the web engine's base view client extension: every callback does nothing until overridden.
package com.tencent.smtt.export.external.extension.proxy;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewClientExtension;

public class ProxyWebViewClientExtension implements IX5WebViewClientExtension {
}
