// Stand-in for the web engine's settings interface: the settings the full-screen view reads and sets.
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebSettings {
    enum PluginState { ON_DEMAND }

    enum RenderPriority { HIGH }

    void setMediaPlaybackRequiresUserGesture(boolean require);

    void setSupportZoom(boolean support);

    void setBuiltInZoomControls(boolean enabled);

    void setUseWideViewPort(boolean use);

    void setSupportMultipleWindows(boolean support);

    void setLoadWithOverviewMode(boolean overview);

    void setAppCacheEnabled(boolean flag);

    void setAppCacheMaxSize(long appCacheMaxSize);

    void setDatabaseEnabled(boolean flag);

    void setDomStorageEnabled(boolean flag);

    void setJavaScriptEnabled(boolean flag);

    boolean getJavaScriptEnabled();

    void setAllowFileAccess(boolean allow);

    boolean getAllowFileAccess();

    void setGeolocationEnabled(boolean flag);

    void setSavePassword(boolean save);

    boolean getSavePassword();

    void setPluginState(PluginState state);

    void setRenderPriority(RenderPriority priority);
}
