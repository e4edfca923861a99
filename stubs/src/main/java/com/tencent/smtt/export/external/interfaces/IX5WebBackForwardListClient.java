// Stand-in for the web engine's history-list listener interface.
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebBackForwardListClient {
    void onIndexChanged(IX5WebHistoryItem item, int index);

    void onNewHistoryItem(IX5WebHistoryItem item);

    void onRemoveHistoryItem(IX5WebHistoryItem item);
}
