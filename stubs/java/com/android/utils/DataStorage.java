// Stand-in for the com.android toolkit's key-value storage (outside library, not served): strings and booleans kept in one SharedPreferences file.
package com.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class DataStorage {

    private final SharedPreferences prefs;

    private DataStorage(Context context) {
        prefs = context.getSharedPreferences("data_storage", Context.MODE_PRIVATE);
    }

    // A light wrapper; the context caches the preferences file itself.
    public static DataStorage getInstance(Context context) {
        return new DataStorage(context);
    }

    public void setString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void setBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public Map<String, ?> getAll() {
        return prefs.getAll();
    }
}
