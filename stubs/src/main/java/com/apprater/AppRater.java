// Replacement for the rating-prompt library: from the given showing on, each call asks the user to
// rate the app until they agree, which opens the app's store page and stops the prompts.
package com.apprater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppRater {
    private static final String PREFS = "apprater";
    private static final String CALLS = "calls";
    private static final String AGREED = "agreed";
    private static int firstShowTime = 1;

    public static void setFirstShowTime(int showTime) {
        firstShowTime = showTime;
    }

    public static void showRatingDialogUntilPermit(final Activity activity) {
        final SharedPreferences prefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
        if (prefs.getBoolean(AGREED, false)) {
            return;
        }
        int calls = prefs.getInt(CALLS, 0) + 1;
        prefs.edit().putInt(CALLS, calls).apply();
        if (calls < firstShowTime) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("Enjoying the game? Please rate it.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(AGREED, true).apply();
                        String packageName = activity.getPackageName();
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                        } catch (ActivityNotFoundException e) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                        }
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }
}
