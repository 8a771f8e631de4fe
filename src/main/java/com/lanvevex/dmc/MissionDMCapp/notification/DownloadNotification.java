/*
 * Builds notifications as a ContextWrapper around a caller's context. On Android O and above the
 * constructor registers a channel with lights, a green light colour and public lockscreen
 * visibility. getAndroidChannelNotificationOreo returns a builder tied to that channel.
 * getCompatNotification builds a NotificationCompat builder on a channel id read from a string
 * resource, with the default notification sound and big-text style. Both builders use the launcher
 * bitmap as large icon, cancel on tap and alert only once. Callers build the result and post it
 * through getManager.
 */
package com.lanvevex.dmc.MissionDMCapp.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.lanvevex.dmc.MissionDMCapp.R;

public class DownloadNotification extends ContextWrapper {

    public static final String ANDROID_CHANNEL_ID = "com.lanvevex.dmc.MissionDMCapp.ANDROID";
    public static final String ANDROID_CHANNEL_NAME = "DMC-Dreamers";
    /**
     * Created lazily by getManager. Code inside the class reads it through that method, never
     * directly.
     */
    private NotificationManager mManager;
  int PROGRESS_MAX = 100;
  int PROGRESS_CURRENT = 0;

  public DownloadNotification(Context base, int max) {
        super(base);
        // NotificationChannel exists only from API 26. Older versions skip channel creation and
        // ignore channel ids.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannels();
        }
    PROGRESS_MAX = max;
    }

    /**
     * Must only run on API 26 or later. Constructing this class again re-registers the same id,
     * which the system treats as an update to the existing channel.
     */
    public void createChannels() {

        // create android channel
        NotificationChannel androidChannel = new NotificationChannel(ANDROID_CHANNEL_ID, ANDROID_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
        // Sets whether notifications posted to this channel should display notification lights
        androidChannel.enableLights(true);
        // Sets the notification light color for notifications posted to this channel
        androidChannel.setLightColor(Color.GREEN);
        // Sets whether notifications posted to this channel appear on the lockscreen or not
        androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        getManager().createNotificationChannel(androidChannel);
    }

    public NotificationManager getManager() {
        if (mManager == null) {
            // The service is fetched from the wrapped base context and cached for later calls.
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification.Builder getAndroidChannelNotificationOreo(PendingIntent intent, String title, String desc) {
         Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_launcher);


    // The channel-id constructor of Notification.Builder needs API 26, which is why the method
    // carries @RequiresApi.
    return new Notification.Builder(getApplicationContext(), ANDROID_CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(desc)
                .setSmallIcon(getSmallNotificationIcon())
                .setLargeIcon(icon)
                .setContentIntent(intent)
                .setAutoCancel(true)
                .setOngoing(false)
                .setOnlyAlertOnce(true);


    }

    public androidx.core.app.NotificationCompat.Builder getCompatNotification(Context context, PendingIntent intent, String title, String message, String details) {
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_launcher);

        // This id comes from a resource, not ANDROID_CHANNEL_ID. createChannels registers only
        // ANDROID_CHANNEL_ID, so on API 26 and later these notifications show only if a channel
        // with this id is registered.
        String channelId = context.getString(R.string.default_notification_channel_id);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // An empty title is replaced with app_name, so "" becomes the app's name. A null title
        // throws, because equals is called on it.
        title = title.equals("") ? context.getString(R.string.app_name) : title;

       // The later setContentText(details) replaces message, so both the collapsed and expanded
       // text show details. PRIORITY_LOW applies only below API 26, where the channel's importance
       // takes over instead.
       return new androidx.core.app.NotificationCompat.Builder(context, channelId)
                .setSmallIcon(getSmallNotificationIcon())
                .setLargeIcon(icon)
                .setContentTitle(title)
                .setContentText(message)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setAutoCancel(true)
                .setContentIntent(intent)
                .setSound(soundUri)
               .setContentText(details).setStyle(
               new NotificationCompat.BigTextStyle()
                       .bigText(details))

               .setOngoing(false)
               .setOnlyAlertOnce(true);


    }

    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.mipmap.ic_launcher : R.mipmap.ic_launcher_round;
    }
    private int getSmallNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_launcher_foreground : R.drawable.ic_launcher_foreground;
    }

}
