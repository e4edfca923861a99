// Stand-in for the Facebook SDK's deferred app links: the service is not rebuilt, so it answers
// with the deferred link held here, none unless a test or a try sets one.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public class AppLinkData {
    private static Uri deferredTargetUri;
    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    public static synchronized void setDeferredTargetUri(Uri uri) {
        deferredTargetUri = uri;
    }

    public static void fetchDeferredAppLinkData(Context context, String applicationId, CompletionHandler completionHandler) {
        Uri uri;
        synchronized (AppLinkData.class) {
            uri = deferredTargetUri;
        }
        completionHandler.onDeferredAppLinkDataFetched(uri == null ? null : new AppLinkData(uri));
    }

    public Uri getTargetUri() {
        return targetUri;
    }
}
