// Stand-in for the web engine's download listener: it takes Android's download callback as it is.
package com.tencent.smtt.export.external.interfaces;

public interface DownloadListener extends android.webkit.DownloadListener {
}
