// Stand-in for PRDownloader's com.downloader.request.DownloadRequest (not available here). start()
// downloads the URL with HttpURLConnection on a background thread into dirPath/fileName + ".temp"
// (creating dirPath), renames it to dirPath/fileName when complete, and calls the listeners on the
// main thread: onStartOrResume, onProgress after every chunk, then onDownloadComplete or onError.
// This stand-in has no pause or cancel, so those listeners are kept but never called.
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequest {

    private static final AtomicInteger nextId = new AtomicInteger(1);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String url;
    private final String dirPath;
    private final String fileName;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnPauseListener onPauseListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener onStartOrResumeListener) {
        this.onStartOrResumeListener = onStartOrResumeListener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener onPauseListener) {
        this.onPauseListener = onPauseListener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
        return this;
    }

    /** Starts the download and returns its id. */
    public int start(final OnDownloadListener onDownloadListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(onDownloadListener);
            }
        }, "PRDownloader").start();
        // Ids here simply count up from 1 per start, whereas PRDownloader derives a download's id
        // from its url, dirPath and fileName, so starting the same download twice gives two
        // different ids here.
        return nextId.getAndIncrement();
    }

    private void download(final OnDownloadListener onDownloadListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onStartOrResumeListener != null)
                    onStartOrResumeListener.onStartOrResume();
            }
        });
        File tempFile = new File(dirPath, fileName + ".temp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            int responseCode = connection.getResponseCode();
            if (responseCode < 200 || responseCode > 299) {
                postError(onDownloadListener, new Error(responseCode));
                return;
            }
            final long totalBytes = connection.getContentLengthLong();
            File dir = new File(dirPath);
            if (!dir.isDirectory() && !dir.mkdirs())
                throw new IOException("Cannot create " + dir);
            long currentBytes = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tempFile)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    currentBytes += read;
                    final Progress progress = new Progress(currentBytes, totalBytes);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (onProgressListener != null)
                                onProgressListener.onProgress(progress);
                        }
                    });
                }
            }
            File file = new File(dirPath, fileName);
            if ((file.exists() && !file.delete()) || !tempFile.renameTo(file))
                throw new IOException("Cannot rename " + tempFile + " to " + file);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onDownloadListener.onDownloadComplete();
                }
            });
        } catch (IOException | RuntimeException e) {
            tempFile.delete();
            postError(onDownloadListener, new Error(e));
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    private void postError(final OnDownloadListener onDownloadListener, final Error error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onDownloadListener.onError(error);
            }
        });
    }
}
