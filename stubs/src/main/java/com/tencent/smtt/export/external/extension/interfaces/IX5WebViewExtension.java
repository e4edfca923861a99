// Stand-in for the web engine's web view extension interface: the members the full-screen view calls.
package com.tencent.smtt.export.external.extension.interfaces;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.tencent.smtt.export.external.extension.proxy.ProxyWebChromeClientExtension;
import com.tencent.smtt.export.external.interfaces.IX5ScrollListener;
import com.tencent.smtt.export.external.interfaces.IX5WebBackForwardListClient;
import com.tencent.smtt.export.external.interfaces.IX5WebHistoryItem;

public interface IX5WebViewExtension {
    void setWebBackForwardListClient(IX5WebBackForwardListClient client);

    void setScrollListener(IX5ScrollListener listener);

    void setWebViewClientExtension(IX5WebViewClientExtension client);

    void setWebChromeClientExtension(ProxyWebChromeClientExtension client);

    void active();

    void deactive();

    boolean isActive();

    void pauseAudio();

    void enterSelectionMode(boolean selectionMode);

    void leaveSelectionMode();

    void pasteText(CharSequence text);

    String getFocusCandidateText();

    boolean inputNodeIsPasswordType();

    Point getSinglePressPoint();

    IX5WebHistoryItem getHistoryItem(int index);

    void removeHistoryItem(int index);

    void setVerticalTrackDrawable(Drawable drawable);
}
