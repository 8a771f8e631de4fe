package com.lanvevex.dmc.MissionDMCapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.Calendar;

/**
 * Small helpers the screens share: network state, an optional JSON field, logging, toasts, the
 * device and where the downloaded videos live.
 */
public class Utils {

    private Context context;

    public Utils(Context context) {
        this.context = context;
    }

    // Without a context only the context-free helpers (getDeviceInfo) can be used.
    public Utils() {
    }

    /** The field's text, or null where the reply has it null or leaves it out. */
    public static String optString(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public void printLog(String tag, String message) {
        Log.d(tag, message);
    }

    public void showToastLong(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public void showToastShort(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The current hour of the day, 0 to 23.
     */
    public int getHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /**
     * A Bangladeshi mobile number: 01, an operator digit 3 to 9 and 8 more digits, optionally
     * after the country code 88 or +88. For example 01712345678 and +8801712345678.
     */
    public boolean isPhoneNumberCorrect(String phoneNumber) {
        return phoneNumber.matches("(\\+?88)?01[3-9][0-9]{8}");
    }

    public String getDeviceInfo() {
        return "Brand: " + Build.BRAND + ", Manufacturer: " + Build.MANUFACTURER + ", Model: " + Build.MODEL
                + ", Device: " + Build.DEVICE + ", Android: " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")";
    }

    /**
     * True when Build's fields carry the marks of the SDK emulator or Genymotion.
     */
    public boolean isInEmulator() {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.equals("google_sdk")
                || Build.PRODUCT.equals("sdk")
                || Build.PRODUCT.startsWith("sdk_")
                || Build.PRODUCT.contains("emulator")
                || Build.PRODUCT.contains("simulator");
    }

    /**
     * The directory that video downloads go to and the offline list reads, made when missing:
     * the app's external "videos" directory, or files/videos when there is no external storage.
     */
    public String videoFileDirectory() {
        File directory = context.getExternalFilesDir("videos");
        if (directory == null) {
            directory = new File(context.getFilesDir(), "videos");
        }
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory.getAbsolutePath();
    }
}
