package com.duapps.ad;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class UserState {

    /**
     * A fresh install, not an update: the package was never updated since it was installed.
     */
    public static boolean isNewUser(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.firstInstallTime == info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            LogHelper.e("UserState", "own package not found", e);
            return true;
        }
    }
}
