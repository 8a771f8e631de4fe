package com.lanvevex.dmc.MissionDMCapp.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.lanvevex.dmc.MissionDMCapp.R;

/**
 * A progress dialog that the user cannot dismiss; one at a time for the whole app.
 */
public class Loader {

    private static Dialog loaderDialog;

    public static void showLoader(Activity activity) {
        // A loader still showing is replaced, so it can't be left on screen with no reference.
        hideLoader();
        loaderDialog = new Dialog(activity);
        loaderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loaderDialog.setContentView(R.layout.loader_layout);
        loaderDialog.setCancelable(false);
        loaderDialog.show();
    }

    public static void hideLoader() {
        if (loaderDialog != null && loaderDialog.isShowing()) {
            loaderDialog.dismiss();
        }
        loaderDialog = null;
    }
}
