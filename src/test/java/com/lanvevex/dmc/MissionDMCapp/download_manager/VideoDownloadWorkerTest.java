/*
 * Tests of VideoDownloadWorker run through WorkManager, plus its static unzip. Each worker test
 * installs its own WorkManagerImpl as the delegate, so WorkManager.getInstance returns it.
 * Requests go through enqueue, and their state is polled through state until they finish. The
 * pause test pairs a slow local HttpServer with a latch, so the worker is cancelled midway. The
 * flags it sets in the app's preferences are the ones the worker reads on cancel.
 */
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
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import dmcserver.ApiServer;

/** The download worker run by WorkManager, and unzip. */
@RunWith(RobolectricTestRunner.class)
public class VideoDownloadWorkerTest {
    /**
     * The Robolectric application, whose private videos directory is where the worker saves files.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @After
    public void stop() {
        // The server is started only in the first test, hence the null check. Clearing the
        // delegate keeps one test's WorkManager from being used by the next.
        if (server != null) server.stop();
        WorkManagerImpl.setDelegate(null);
    }

    @Test
    public void workerDownloadsIntoSuraFolderOrFails() throws Exception {
        server = TestSupport.startServer();
        // WorkManager as work-testing's WorkManagerTestInitHelper sets it up: in-memory database, work run at once
        Executor now = Runnable::run;
        // Runnable::run runs every task on the calling thread, so work starts as soon as it is
        // enqueued.
        Configuration cfg = new Configuration.Builder().setExecutor(now).setTaskExecutor(now).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, cfg, new WorkManagerTaskExecutor(now), true));

        // The file lands under the app's videos directory, in folder 3 (the suraNumber sent by
        // enqueue), named after the URL's last part.
        File saved = new File(app.getDir("videos", Context.MODE_PRIVATE), "3/video-701.mp4");
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), "paused".getBytes()); // what a paused download left: kept, the rest fetched
        assertEquals(WorkInfo.State.SUCCEEDED, run(server.baseUrl() + "/files/video-701.mp4"));
        // The final length is checked, and the first six bytes are still the leftover text, so the
        // download added to the part already saved instead of replacing it.
        assertEquals(24 + 4096, saved.length());
        assertEquals("paused", new String(Files.readAllBytes(saved.toPath()), 0, 6));
        // A file the server does not have makes the work fail.
        assertEquals(WorkInfo.State.FAILED, run(server.baseUrl() + "/files/none.mp4"));
    }

    @Test
    public void unzipExtractsAndRefusesEntriesOutsideFolder() throws Exception {
        File dir = Files.createTempDirectory("zip").toFile();
        zip(new File(dir, "ok.zip"), "notes/a.txt");
        // The entry is extracted under the folder with its path kept, and its content is its own
        // name, as zip writes it.
        assertTrue(VideoDownloadWorker.unzip(dir.getPath(), "ok.zip"));
        assertEquals("notes/a.txt", new String(Files.readAllBytes(new File(dir, "notes/a.txt").toPath())));

        zip(new File(dir, "bad.zip"), "../evil.txt");
        // An entry whose path climbs out of the folder makes unzip return false, and nothing is
        // written outside.
        assertFalse(VideoDownloadWorker.unzip(dir.getPath(), "bad.zip"));
        assertFalse(new File(dir.getParentFile(), "evil.txt").exists());
    }

    @Test
    public void pauseWhileDownloadingKeepsThePartAndClearsThePause() throws Exception {
        CountDownLatch paused = new CountDownLatch(1);
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); // half a file, then the rest once paused
        slow.createContext("/", ex -> {
            // Declares 8192 bytes and sends the first 4096. It then blocks for up to ten seconds
            // on the latch before sending the rest.
            ex.sendResponseHeaders(200, 8192);
            ex.getResponseBody().write(new byte[4096]);
            ex.getResponseBody().flush();
            try { paused.await(10, TimeUnit.SECONDS); } catch (InterruptedException ignored) { }
            ex.getResponseBody().write(new byte[4096]);
            ex.close();
        });
        slow.start();
        Executor now = Runnable::run;
        // The worker runs on its own single thread, so it can sit blocked on the socket while the
        // test thread pauses and cancels it.
        Configuration cfg = new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).setTaskExecutor(now).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, cfg, new WorkManagerTaskExecutor(now), true));
        OneTimeWorkRequest request = enqueue("http://127.0.0.1:" + slow.getAddress().getPort() + "/files/slow.mp4");
        File saved = new File(app.getDir("videos", Context.MODE_PRIVATE), "3/slow.mp4");
        // Waits until the first half is on disk before pausing.
        TestSupport.waitFor(() -> saved.length() == 4096);
        TestSupport.prefs().setValue("isPaused", true); // the pause as another part of the app asks it
        // Records which request was cancelled, alongside the pause flag.
        TestSupport.prefs().setValue("CanceledDownloadUUID", request.getId().toString());
        WorkManager.getInstance(app).cancelWorkById(request.getId());
        // Releases the server only after cancelling, so the second half arrives after the worker
        // has been stopped.
        paused.countDown();
        // The worker clears the pause flag when it handles the pause, and the file keeps just the
        // first 4096 bytes.
        TestSupport.waitFor(() -> !TestSupport.prefs().getBooleanValue("isPaused"));
        assertEquals(4096, saved.length());
        slow.stop(0);
    }

    private OneTimeWorkRequest enqueue(String url) {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(VideoDownloadWorker.class).setInputData(new Data.Builder()
                .putString("downloadUrl", url).putString("destinationFolder", "videos").putInt("suraNumber", 3).build()).build();
        WorkManager.getInstance(app).enqueue(request);
        return request;
    }

    private WorkInfo.State run(String url) throws Exception {
        OneTimeWorkRequest request = enqueue(url);
        TestSupport.waitFor(() -> state(request).isFinished()); // the worker starts from the main thread
        return state(request);
    }

    private WorkInfo.State state(OneTimeWorkRequest request) throws Exception {
        // getWorkInfoById returns a future, and get() blocks until the state has been read.
        return WorkManager.getInstance(app).getWorkInfoById(request.getId()).get().getState();
    }

    private static void zip(File file, String entry) throws Exception {
        // Writes a zip with one entry whose content is its own name, so tests can check the
        // extracted bytes against the path.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(entry.getBytes());
        }
    }
}
