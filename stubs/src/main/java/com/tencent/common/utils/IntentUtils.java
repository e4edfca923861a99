// Stand-in for the browser app's launch helper: the browser is another program, so this starts a view
// intent for its package carrying the url and the given values.
package com.tencent.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtils {
    public static final String BROWSER_PACKAGE = "com.tencent.mtt";

    public static void openUrlInQQBrowserWithReport(Context context, String url, String channel, String packageName,
            String posId, String args) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(BROWSER_PACKAGE)
                .putExtra("channel", channel).putExtra("packageName", packageName).putExtra("posId", posId)
                .putExtra("args", args).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
