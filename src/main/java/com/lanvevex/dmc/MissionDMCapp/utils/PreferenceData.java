package com.lanvevex.dmc.MissionDMCapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values (tokens, user fields, the selected course), in one SharedPreferences
 * file. Absent keys read as "", 0 or false.
 */
public class PreferenceData {

    private static final String PREF_NAME = "dmc_preferences";

    private SharedPreferences preferences;

    public PreferenceData(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    // int values come here too, so USER_ID written with an int reads back with getLongValue.
    public void setValue(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void setValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void setIntValue(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public String getStringValue(String key) {
        return preferences.getString(key, "");
    }

    public Integer getIntegerValue(String key) {
        return preferences.getInt(key, 0);
    }

    public long getLongValue(String key) {
        return preferences.getLong(key, 0);
    }

    public boolean getBooleanValue(String key) {
        return preferences.getBoolean(key, false);
    }
}
