package com.duapps.ad;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random key made on first use and kept, so it names this install.
 */
public class KeyProvider {
    private static final String STORAGE = "iplKey";
    private static final String KEY = "key";

    public static synchronized String getKey(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
        String key = preferences.getString(KEY, null);
        if (key == null) {
            key = UUID.randomUUID().toString();
            preferences.edit().putString(KEY, key).apply();
        }
        return key;
    }
}
