// Stand-in for the host framework's bridge to the browser app, which is another program: it asks the
// package manager whether the browser is installed and starts it with a view intent.
package com.tencent.mtt.fullscreenframework.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.ValueCallback;

import com.tencent.common.utils.IntentUtils;

public class QBHelp {
    private static QBHelp instance;

    public static synchronized QBHelp getInstance(Context context) {
        if (instance == null) {
            instance = new QBHelp();
        }
        return instance;
    }

    /** Answers the browser's package name when it is installed, else null. */
    public void enableQBForSaveDynamicOfflinePage(Context context, ValueCallback<String> callback) {
        String installed;
        try {
            installed = context.getPackageManager().getPackageInfo(IntentUtils.BROWSER_PACKAGE, 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            installed = null;
        }
        callback.onReceiveValue(installed);
    }

    public void startQBToSaveOfflinePage(Context context, String url, String channel, String posId, String args) {
        IntentUtils.openUrlInQQBrowserWithReport(context, url, channel, context.getPackageName(), posId, args);
    }

    /** The browser's statistics service is not rebuilt: the key is not sent anywhere. */
    public void userBehaviorStatistics(String key) {
    }
}
