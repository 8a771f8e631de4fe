package com.lanvevex.dmc.MissionDMCapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.firebase.provider.FirebaseInitProvider;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvevex.dmc.MissionDMCapp.rest_services.ApiWrapper;
import com.lanvevex.dmc.MissionDMCapp.utils.PreferenceData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import java.time.Duration;
import java.util.concurrent.Callable;

import dmcserver.ApiServer;

/** Shared steps of the tests: the device's network, and waiting on the main looper. */
public final class TestSupport {

    private TestSupport() {
    }

    /** The API stand-in on a free port, with the hosts set from it as SplashActivity sets them. */
    public static ApiServer startServer() throws IOException {
        ApiServer server = ApiServer.start(0);
        ApiWrapper.HOST = server.baseUrl() + "/api/v1/";
        ApiWrapper.HOST_V3 = server.baseUrl() + "/api/v3/";
        return server;
    }

    /** Logs the user in on the stand-in and stores what LoginActivity stores; returns the reply. */
    public static JsonObject logIn(String phone, String password) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(ApiWrapper.login()).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("phone=" + phone + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        JsonObject reply = new JsonParser().parse(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data");
        PreferenceData preferenceData = new PreferenceData(RuntimeEnvironment.getApplication());
        preferenceData.setValue("USER_AUTH_TOKEN", reply.get("authToken").getAsString());
        preferenceData.setValue("USER_REFRESH_TOKEN", reply.get("refreshToken").getAsString());
        JsonObject user = reply.getAsJsonObject("userData");
        preferenceData.setValue("USER_ID", user.get("id").getAsInt());
        preferenceData.setValue("USER_NAME", user.get("name").isJsonNull() ? "" : user.get("name").getAsString());
        preferenceData.setValue("USER_PHONE", phone);
        return reply;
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
}
