package com.lanvevex.dmc.MissionDMCapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.provider.FirebaseInitProvider;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvevex.dmc.MissionDMCapp.examprep.ChapterSetActivity;
import com.lanvevex.dmc.MissionDMCapp.home.MainActivity;
import com.lanvevex.dmc.MissionDMCapp.rest_services.ApiWrapper;
import com.lanvevex.dmc.MissionDMCapp.subject.SubjectWiseActivity;
import com.lanvevex.dmc.MissionDMCapp.utils.PreferenceData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import java.time.Duration;
import java.util.concurrent.Callable;

import dmcserver.ApiServer;

/** Shared steps of the tests: the stand-in and the user, the device's network, waiting, screens, lists and dialogs. */
public final class TestSupport {
    public static final int YES = DialogInterface.BUTTON_POSITIVE, NO = DialogInterface.BUTTON_NEGATIVE;

    private TestSupport() {
    }

    /** The API stand-in on a free port, with the hosts set from it as SplashActivity sets them. */
    public static ApiServer startServer() throws IOException {
        ApiServer server = ApiServer.start(0);
        ApiWrapper.HOST = server.baseUrl() + "/api/v1/";
        ApiWrapper.HOST_V3 = server.baseUrl() + "/api/v3/";
        return server;
    }

    /** The stand-in, Firebase started, and the user logged in on course 1. */
    public static ApiServer loggedIn(String phone, String password) throws IOException {
        ApiServer server = startServer();
        firebase();
        logIn(phone, password);
        prefs().setIntValue("SELECTED_COURSE_ID", 1);
        return server;
    }

    public static PreferenceData prefs() {
        return new PreferenceData(RuntimeEnvironment.getApplication());
    }

    /** Logs the user in on the stand-in and stores what LoginActivity stores; returns the reply. */
    public static JsonObject logIn(String phone, String password) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(ApiWrapper.login()).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("phone=" + phone + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        JsonObject reply = new JsonParser().parse(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data");
        PreferenceData preferenceData = prefs();
        preferenceData.setValue("USER_AUTH_TOKEN", reply.get("authToken").getAsString());
        preferenceData.setValue("USER_REFRESH_TOKEN", reply.get("refreshToken").getAsString());
        JsonObject user = reply.getAsJsonObject("userData");
        preferenceData.setValue("USER_ID", user.get("id").getAsInt());
        preferenceData.setValue("USER_NAME", user.get("name").isJsonNull() ? "" : user.get("name").getAsString());
        preferenceData.setValue("USER_PHONE", phone);
        return reply;
    }

    /** A request to url carrying the stored user's token. */
    public static HttpURLConnection authorized(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + prefs().getStringValue("USER_AUTH_TOKEN"));
        return c;
    }

    /** Posts the form to url as the stored user; the stand-in must answer 200. */
    public static void post(String url, String form) throws IOException {
        HttpURLConnection c = authorized(url);
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
    }

    /** Starts Firebase's init provider, as the system does before the app's first screen. */
    public static void firebase() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.lanvevex.dmc.MissionDMCapp.firebaseinitprovider");
    }

    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @SuppressWarnings("unchecked")
    public static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (Volley answers from its own threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Runs the main looper, its clock too (cached replies come 300 ms later), until the condition holds. */
    public static void until(Callable<Boolean> condition) throws Exception {
        waitFor(() -> {
            idle(50);
            return condition.call();
        });
    }

    public static Intent intent(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** The screen of the intent, created and shown as the system would. */
    public static Activity open(Intent intent) {
        try {
            return Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen, created and shown from an intent naming it. */
    public static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, intent(screen)).setup().get();
    }

    /** The intent of the screen the app started last, taken off the queue; null if none. */
    public static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** As {@link #started()}, once the app has started a screen. */
    public static Intent awaitStarted() throws Exception {
        awaitStart();
        return started();
    }

    private static void awaitStart() throws Exception {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    /** The screen the app started last, opened as the system would. */
    public static Activity next() {
        return open(started());
    }

    /** The next screen started must be {@code screen}; it is created from the started intent. */
    public static <T extends Activity> T next(Class<T> screen) {
        Intent intent = started();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** As {@link #next(Class)}, once the app has started a screen. */
    public static <T extends Activity> T nextScreen(Class<T> screen) throws Exception {
        awaitStart();
        return next(screen);
    }

    /** Opens the home screen, runs it for settleMillis and taps its view {@code id}. */
    public static void tapOnHome(int id, long settleMillis) {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(settleMillis);
        main.findViewById(id).performClick();
    }

    /** From a home card, the first subject's first chapter tapped (MCQ, flash cards, lecture notes). */
    public static void firstChapter(int card) throws Exception {
        tapOnHome(card, 100);
        clickRow(next(SubjectWiseActivity.class), 0);
        clickRow(next(ChapterSetActivity.class), 0);
    }

    /** Taps a row of the screen's rvList once it is there. */
    public static void clickRow(Activity a, int row) throws Exception {
        RecyclerView rv = a.findViewById(R.id.rvList);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > row);
        idle(100);
        rv.getChildAt(row).performClick();
    }

    /** The list, once it has n rows and they are laid out (a cached reply comes 300 ms late). */
    public static RecyclerView list(Activity a, int id, int n) throws Exception {
        return list(a.getWindow().getDecorView(), id, n);
    }

    public static RecyclerView list(View root, int id, int n) throws Exception {
        RecyclerView rv = root.findViewById(id);
        idle(400);
        waitFor(() -> rv.getAdapter().getItemCount() == n);
        idle(100);
        return rv;
    }

    /** Row i of a list as it is laid out. */
    public static View row(RecyclerView rv, int i) {
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Row i of a list, laid out tall enough to hold every row. */
    public static View laidOutRow(RecyclerView rv, int i) {
        layOut(rv, 30000);
        return row(rv, i);
    }

    /** Row i of a screen's list once it has an adapter, laid out. */
    public static View row(Activity screen, int list, int i) throws Exception {
        RecyclerView rv = screen.findViewById(list);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > i);
        layOut(rv, 4000);
        return rv.getLayoutManager().findViewByPosition(i);
    }

    private static void layOut(RecyclerView rv, int height) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, height);
    }

    /** Rows of a screen's list; -1 before it has an adapter. */
    public static int count(Activity a, int listId) {
        RecyclerView.Adapter<?> ad = ((RecyclerView) a.findViewById(listId)).getAdapter();
        return ad == null ? -1 : ad.getItemCount();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static boolean isShown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** How many answer sheets the app has posted to the stand-in. */
    public static long submissions(ApiServer server) {
        return server.requests.stream().filter(r -> r.startsWith("POST") && r.contains("/submit")).count();
    }

    /** Clicks a button of the dialog shown last. */
    public static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
    }

    /** Clicks a button of the dialog shown last and runs the main looper 100 ms. */
    public static void answer(int which) {
        press(which);
        idle(100);
    }

    /** What a finished pull of a SwipeRefreshLayout notifies: Robolectric draws no frames, so the spinner's end animation that calls the listener never runs. */
    public static void pull(View swipe) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }
}
