package com.lanvevex.dmc.MissionDMCapp.download_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.lanvevex.dmc.MissionDMCapp.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Executor;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import dmcserver.ApiServer;

/** Issue 9, job 6: the download worker run by WorkManager, and unzip. */
@RunWith(RobolectricTestRunner.class)
public class VideoDownloadWorkerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
        WorkManagerImpl.setDelegate(null);
    }

    @Test
    public void workerDownloadsIntoSuraFolderOrFails() throws Exception {
        server = TestSupport.startServer();
        // WorkManager as work-testing's WorkManagerTestInitHelper sets it up: in-memory database, work run at once
        Executor now = Runnable::run;
        Configuration cfg = new Configuration.Builder().setExecutor(now).setTaskExecutor(now).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, cfg, new WorkManagerTaskExecutor(now), true));

        assertEquals(WorkInfo.State.SUCCEEDED, run(server.baseUrl() + "/files/video-701.mp4"));
        File saved = new File(app.getDir("videos", Context.MODE_PRIVATE), "3/video-701.mp4");
        assertEquals(24 + 4096, saved.length());
        assertEquals(WorkInfo.State.FAILED, run(server.baseUrl() + "/files/none.mp4"));
    }

    @Test
    public void unzipExtractsAndRefusesEntriesOutsideFolder() throws Exception {
        File dir = Files.createTempDirectory("zip").toFile();
        zip(new File(dir, "ok.zip"), "notes/a.txt");
        assertTrue(VideoDownloadWorker.unzip(dir.getPath(), "ok.zip"));
        assertEquals("notes/a.txt", new String(Files.readAllBytes(new File(dir, "notes/a.txt").toPath())));

        zip(new File(dir, "bad.zip"), "../evil.txt");
        assertFalse(VideoDownloadWorker.unzip(dir.getPath(), "bad.zip"));
        assertFalse(new File(dir.getParentFile(), "evil.txt").exists());
    }

    private WorkInfo.State run(String url) throws Exception {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(VideoDownloadWorker.class).setInputData(new Data.Builder()
                .putString("downloadUrl", url).putString("destinationFolder", "videos").putInt("suraNumber", 3).build()).build();
        WorkManager.getInstance(app).enqueue(request);
        TestSupport.waitFor(() -> state(request).isFinished()); // the worker starts from the main thread
        return state(request);
    }

    private WorkInfo.State state(OneTimeWorkRequest request) throws Exception {
        return WorkManager.getInstance(app).getWorkInfoById(request.getId()).get().getState();
    }

    private static void zip(File file, String entry) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(entry.getBytes());
        }
    }
}
