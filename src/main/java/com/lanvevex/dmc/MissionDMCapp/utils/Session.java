package com.lanvevex.dmc.MissionDMCapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanvevex.dmc.MissionDMCapp.home.MainActivity;
import com.lanvevex.dmc.MissionDMCapp.login.LoginActivity;

/**
 * Sends the user to the login or the home screen as a fresh task, so back does not return to
 * the screens left behind.
 */
public class Session {

    public static void goToLogin(Context context) {
        startFresh(context, LoginActivity.class);
    }

    public static void goToHome(Context context) {
        startFresh(context, MainActivity.class);
    }

    private static void startFresh(Context context, Class<?> screen) {
        Intent intent = new Intent(context, screen);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
