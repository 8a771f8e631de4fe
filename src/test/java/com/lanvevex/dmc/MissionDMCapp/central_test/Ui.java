package com.lanvevex.dmc.MissionDMCapp.central_test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvevex.dmc.MissionDMCapp.TestSupport;
import com.lanvevex.dmc.MissionDMCapp.utils.PreferenceData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import dmcserver.ApiServer;

/** Steps shared by the central-test and performance tests. */
public final class Ui {
    private Ui() {
    }

    /** The stand-in, with a user logged in on course 1. */
    public static ApiServer start(String phone, String password) throws Exception {
        ApiServer server = TestSupport.startServer();
        TestSupport.logIn(phone, password);
        new PreferenceData(RuntimeEnvironment.getApplication()).setIntValue("SELECTED_COURSE_ID", 1);
        return server;
    }

    /** Runs the main looper, its clock too (cached replies come 300 ms later), until the condition holds. */
    public static void until(Callable<Boolean> condition) throws Exception {
        TestSupport.waitFor(() -> {
            TestSupport.idle(50);
            return condition.call();
        });
    }

    /** The screen the app started last, opened as the system would. */
    public static Activity next() throws Exception {
        return open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    public static Activity open(Intent intent) throws Exception {
        return Robolectric.buildActivity(TestSupport.activityClass(intent), intent).setup().get();
    }

    public static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Row i of a list, laid out tall enough to hold every row. */
    public static View row(RecyclerView rv, int i) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 30000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks a button of the dialog shown last. */
    public static Dialog answer(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((AlertDialog) d).getButton(which).performClick();
        TestSupport.idle(100);
        return d;
    }

    public static final int YES = DialogInterface.BUTTON_POSITIVE, NO = DialogInterface.BUTTON_NEGATIVE;

    public static boolean isShown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    public static int count(Activity a, int listId) {
        RecyclerView.Adapter<?> ad = ((RecyclerView) a.findViewById(listId)).getAdapter();
        return ad == null ? -1 : ad.getItemCount();
    }
}
