// Stand-in for the web engine's view client extension interface; a client overrides what it handles.
package com.tencent.smtt.export.external.extension.interfaces;

import android.os.Bundle;
import android.view.View;

public interface IX5WebViewClientExtension {
    default void onScrollChanged(int l, int t, int oldl, int oldt) {
    }

    default void onScrollChanged(int l, int t, int oldl, int oldt, View view) {
    }

    default Object onMiscCallBack(String method, Bundle args) {
        return null;
    }

    default Object onMiscCallBack(String method, Bundle args, Object arg1, Object arg2, Object arg3, Object arg4) {
        return null;
    }

    default void didFirstVisuallyNonEmptyPaint() {
    }

    default void onReportAdFilterInfo(int markCount, int divCount, String detailInfo, boolean isMainFrame) {
    }
}
