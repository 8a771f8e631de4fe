/*
 * Tests PushNotificationReceiver: the notification built from a message's data map, a new token
 * reaching the server at the next sign-in, and a message opened from the background. The helpers
 * message and extras build their maps from alternating key and value arguments. tapIntent reads
 * back the intent a notification opens.
 */
package com.lanvevex.dmc.MissionDMCapp.utils.notification;

import static com.lanvevex.dmc.MissionDMCapp.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.lanvevex.dmc.MissionDMCapp.SplashActivity;
import com.lanvevex.dmc.MissionDMCapp.home.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import dmcserver.ApiServer;

/** Push messages, a new token, and a message opened from the background. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @After
    public void stop() {
        // The background test runs without a server, so there may be nothing to stop.
        if (server != null) server.stop();
    }

    @Test
    public void messageShowsNotificationOpeningAppOrLink() throws Exception {
        server = startServer();
        PushNotificationReceiver receiver = Robolectric.setupService(PushNotificationReceiver.class);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // An empty url makes a tap open MainActivity. Every message here is read back from
        // notification id 0, so each one replaces the last.
        receiver.onMessageReceived(message("title", "Exam today", "body", "Starts at 9", "url", ""));
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("Exam today", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Starts at 9", n.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(nm.getNotificationChannel(n.getChannelId()));
        assertEquals(MainActivity.class.getName(), tapIntent(n).getComponent().getClassName());

        // A url without a scheme is given an http scheme. The image is fetched from the local
        // server, and the decoded 48-pixel-wide bitmap becomes the big picture.
        receiver.onMessageReceived(message("title", "New", "body", "b", "url", "127.0.0.1:1/news",
                "image", server.baseUrl() + "/files/bg-video.png"));
        n = shadowOf(nm).getNotification(0);
        assertEquals("http://127.0.0.1:1/news", tapIntent(n).getDataString());
        assertEquals(48, ((Bitmap) n.extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());

        // A url that already has its own scheme is kept unchanged.
        receiver.onMessageReceived(message("title", "Rate us", "body", "b", "url", "market://details?id=x"));
        assertEquals("market://details?id=x", tapIntent(shadowOf(nm).getNotification(0)).getDataString());
    }

    @Test
    public void newTokenGoesOutWithNextSign() throws Exception {
        server = startServer();
        // The token arrives before log-in. Logging in again later returns the server's user data,
        // and its fcm_id shows the token was sent.
        Robolectric.setupService(PushNotificationReceiver.class).onNewToken("token-9");
        logIn("01712345678", "rahim123");
        prefs().setIntValue("SELECTED_COURSE_ID", 1);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> "token-9".equals(logIn("01712345678", "rahim123")
                .getAsJsonObject("userData").get("fcm_id").getAsString()));
    }

    @Test
    public void backgroundMessageOpensLinkOrShowsDialog() {
        offline();
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // With a url, a view intent with an http scheme starts and no dialog is shown.
        PushNotificationReceiver.handleBackgroundToForeground(activity, extras("url", "127.0.0.1:1/a", "body", "b"));
        assertEquals("http://127.0.0.1:1/a", shadowOf(activity).getNextStartedActivity().getDataString());
        assertNull(ShadowDialog.getLatestDialog());

        // A body with a language of bn_BD and no title still shows no dialog.
        PushNotificationReceiver.handleBackgroundToForeground(activity, extras("body", "Hello", "language", "bn_BD"));
        assertNull(ShadowDialog.getLatestDialog());

        // A title together with a body shows a dialog.
        PushNotificationReceiver.handleBackgroundToForeground(activity, extras("title", "Notice", "body", "Hello"));
        assertEquals(true, ShadowDialog.getLatestDialog().isShowing());
    }

    private static RemoteMessage message(String... kv) {
        Map<String, String> data = new HashMap<>();
        // Keys sit at even positions and values at odd ones; an odd count fails when reading the
        // value for the last key.
        for (int i = 0; i < kv.length; i += 2) data.put(kv[i], kv[i + 1]);
        return new RemoteMessage.Builder("app@fcm").setData(data).build();
    }

    private static Bundle extras(String... kv) {
        Bundle b = new Bundle();
        for (int i = 0; i < kv.length; i += 2) b.putString(kv[i], kv[i + 1]);
        return b;
    }

    private static Intent tapIntent(Notification n) {
        // The intent stored in the notification's content PendingIntent is what a tap would start.
        return shadowOf(n.contentIntent).getSavedIntent();
    }
}
