// Stand-in for the web engine's history entry interface.
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebHistoryItem {
    String getUrl();
}
