package com.duapps.ad;

import android.content.Context;

import com.alvarex.iplclient.basic.IPLLib;
import com.facebook.applinks.AppLinkData;

/**
 * Asks Facebook for the deferred app link that brought this install.
 */
public class DefaultDeeplinkDataSource implements IPLLib.DeeplinkDataSource {
    @Override
    public void fetchDeeplink(Context context, String facebookAppId,
                              AppLinkData.CompletionHandler handler) {
        AppLinkData.fetchDeferredAppLinkData(context, facebookAppId, handler);
    }
}
