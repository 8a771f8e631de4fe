package com.lanvevex.dmc.MissionDMCapp.utils;

import android.util.Log;

/**
 * Debug logging. A null message is logged as "null" (Log refuses null).
 */
public class Logger {

    private static final String TAG = "DMC";

    // Logcat cuts an entry at about 4 KB, so logDump writes long text in pieces of this size.
    private static final int CHUNK_SIZE = 4000;

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void log(String message) {
        log(TAG, message);
    }

    /**
     * Logs the whole message, however long, in consecutive pieces.
     */
    public static void logDump(String tag, String message) {
        String text = String.valueOf(message);
        for (int start = 0; start < text.length(); start += CHUNK_SIZE) {
            Log.d(tag, text.substring(start, Math.min(text.length(), start + CHUNK_SIZE)));
        }
    }
}
