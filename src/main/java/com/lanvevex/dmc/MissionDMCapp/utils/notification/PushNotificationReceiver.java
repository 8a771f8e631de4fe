package com.lanvevex.dmc.MissionDMCapp.utils.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.home.MainActivity;
import com.lanvevex.dmc.MissionDMCapp.utils.PreferenceData;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Map;

public class PushNotificationReceiver  extends FirebaseMessagingService {

    private static final String TAG = PushNotificationReceiver.class.getName();
    /**
     * Keys looked up both in the message data map and in the extras Bundle.
     */
    public final static String TITLE = "title";
    public final static String URL = "url";
    public final static String BODY = "body";
    public final static String MARKET = "market";
    public final static String LANGUAGE = "language";
    public final static String CANCELLABLE = "cancellable";

    public PushNotificationReceiver() {

    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Persists the token under "FCM_REFRESH_TOKEN" in PreferenceData; no network call is made
        // here.
        sendRegistrationToServer(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only the data payload is read, so title and body are null when their entries are absent.
        Map<String, String> data = remoteMessage.getData();
        handleForeground(data.get(BODY), data.get(TITLE), data);
    }

    private void sendRegistrationToServer(String token) {
        new PreferenceData(this).setValue("FCM_REFRESH_TOKEN", token);
    }

    private void handleForeground(String message, String title, Map<String, String> data) {
        // Default target when the message has no url: tapping the notification opens MainActivity.
        Intent intent = new Intent(getBaseContext(), MainActivity.class);

        String url = data.get(URL);
        String image = data.get("image");

        Log.d(TAG, "Message Notification: " + title + message);
        if (url != null && !url.isEmpty()) {
            if (url.contains(MARKET)) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            } else if (!url.contains("http")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + url));

            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
        }
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.channel_id));
        notificationBuilder.setSmallIcon(R.drawable.logo);
        notificationBuilder.setContentTitle(title).setContentText(message).setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true).setColor(ContextCompat.getColor(this, R.color.colorPrimaryDark)).setContentIntent(pendingIntent);
        // With an image, BigPictureStyle replaces the BigTextStyle set above, so the expanded view
        // shows the picture instead of the full text. The bitmap is null if the download or decode
        // fails.
        if (image != null) {
            Bitmap bitmap = getBitmapfromUrl(image);
            notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));

        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels are needed from Android 8.0 on. Creating one again with an existing id does not
        // add a duplicate, so doing it for every message is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) notificationManager.createNotificationChannel(new NotificationChannel(getString(R.string.channel_id), getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        // The fixed id 0 makes each new notification replace the one still shown.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * A url takes priority: it is opened at once and the body is ignored. Otherwise a non-empty
     * body is shown in an AlertDialog, so context must be able to host a dialog, such as an
     * activity with an AppCompat theme. With both url and body empty, nothing happens.
     */
    public static void handleBackgroundToForeground(Context context, Bundle extras) {
        Log.d(TAG, "Message Notification Background: ");

        String title = extras.getString(TITLE);
        String body = extras.getString(BODY);
        String url = extras.getString(URL);
        String image = extras.getString("image");
        String language = extras.getString(LANGUAGE);

        if (url != null && !url.isEmpty()) {
            Intent intent;
            if (url.contains(MARKET)) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            } else if (!url.contains("http")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + url));

            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
            context.startActivity(intent);
        } else if (!TextUtils.isEmpty(body)) {
            if (language != null && !language.isEmpty()) {
                // Language filter: a given language must equal Locale.getDefault().toString(), for
                // example "en_US", or no dialog is shown. A missing or empty language lets the
                // dialog show for every locale.
                if (language.equals(Locale.getDefault().toString())) {
                } else {
                    return;
                }
            }

            new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(body)
                    .setCancelable(true)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        // OK needs no action because the button already closes the dialog.
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }})
                    .show();
        }
    }

    /**
     * Downloads and decodes the image on the calling thread; FirebaseMessagingService already
     * calls onMessageReceived off the main thread. A malformed url, an HTTP error status or any
     * other exception returns null, and undecodable data also yields null from decodeStream.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
    }
}
