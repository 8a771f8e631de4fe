/*
 * Checks the intents VideoDownloadWorker sends to start ForeGroundDownloadService and how the
 * service reacts to each action. The worker is built directly and its downloadSingleFile is called
 * without running the work. The test reads each started service intent in order from the
 * application shadow's queue, then builds the service from the Arabic intent and sends it play,
 * pause and stop commands.
 */
package com.lanvevex.dmc.MissionDMCapp.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.lanvevex.dmc.MissionDMCapp.download_manager.VideoDownloadWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;
import java.util.UUID;

/** The worker starts the download service once per type; its actions. */
@RunWith(RobolectricTestRunner.class)
public class ForeGroundDownloadServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void workerStartsServiceOncePerTypeAndStopActionStopsIt() {
        // The parameters have empty input data and no tags, and most other arguments are null; the
        // test only calls downloadSingleFile on the worker.
        VideoDownloadWorker worker = new VideoDownloadWorker(app, new WorkerParameters(UUID.randomUUID(), Data.EMPTY,
                Collections.emptyList(), null, 0, null, null, null, null, null));
        // This flag set yields exactly one start, a Bangla one for file 7; the null that follows
        // shows nothing else was queued.
        worker.downloadSingleFile("7", true, false, false, false, false);
        assertStart(shadowOf(app).getNextStartedService(), true);
        assertNull(shadowOf(app).getNextStartedService());

        // This second flag set yields two starts in order, Bangla then Arabic, and nothing more.
        worker.downloadSingleFile("7", false, false, true, false, false);
        assertStart(shadowOf(app).getNextStartedService(), true);
        Intent arabic = shadowOf(app).getNextStartedService();
        assertStart(arabic, false);
        assertNull(shadowOf(app).getNextStartedService());

        ServiceController<ForeGroundDownloadService> service = Robolectric.buildService(ForeGroundDownloadService.class, arabic).create();
        // Creating the service and running its first start command must register the notification
        // channel.
        service.startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel(ForeGroundDownloadService.ANDROID_CHANNEL_ID));

        // PLAY and PAUSE both return START_STICKY and leave the service running; only the stop
        // action ends it.
        for (String action : new String[]{ForeGroundDownloadService.ACTION_PLAY, ForeGroundDownloadService.ACTION_PAUSE}) {
            assertEquals(Service.START_STICKY, service.get().onStartCommand(new Intent(action), 0, 2));
            assertFalse(shadowOf(service.get()).isStoppedBySelf());
        }
        service.get().onStartCommand(new Intent(ForeGroundDownloadService.ACTION_STOP_FOREGROUND_SERVICE), 0, 3);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    /**
     * Checks the target class, the start action and file number 7, and that exactly one of the
     * Bangla and Arabic extras is true.
     */
    private static void assertStart(Intent intent, boolean bangla) {
        assertEquals(ForeGroundDownloadService.class.getName(), intent.getComponent().getClassName());
        assertEquals(ForeGroundDownloadService.ACTION_START_FOREGROUND_SERVICE, intent.getAction());
        assertEquals("7", intent.getStringExtra("suraNumber"));
        assertEquals(bangla, intent.getBooleanExtra("downloadFileTypeBangla", false));
        assertEquals(!bangla, intent.getBooleanExtra("downloadFileTypeArabic", false));
    }
}
