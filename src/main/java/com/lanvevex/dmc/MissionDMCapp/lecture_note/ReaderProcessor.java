/*
 * Downloads the file at a URL into the app's private data directory on a background AsyncTask. It
 * reports progress, the finished File or the Exception to an OnProcess listener. start builds the
 * target file and runs DownloadTask with the URL and that file, and cancelTask stops the task.
 */
package com.lanvevex.dmc.MissionDMCapp.lecture_note;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ReaderProcessor {

    private Context context;
    private String url;
    private OnProcess onProcess;
    private DownloadTask downloadTask;

    public ReaderProcessor(Context context, String url, OnProcess onProcess) {
        this.context = context;
        this.url = url;
        this.onProcess = onProcess;
    }


    private File createTempFile(String url) {

        String parts[] = url.split("/");
        String fileName = parts.length > 0 ? parts[parts.length - 1] : "read.pdf";

        File f = new File(context.getApplicationInfo().dataDir, "pdf");
        f.mkdir();
        f = new File(f, fileName);
        if (!f.exists())
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        return f;

    }

    public void start() {
        File file = createTempFile(url);
        downloadTask = new DownloadTask(onProcess);
        downloadTask.execute(url, file);

    }

    public void cancelTask() {
        if (downloadTask != null) {
            try {
                // Passing true interrupts the worker thread. Once a task is cancelled, AsyncTask
                // skips onPostExecute, so no result reaches the listener.
                downloadTask.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnProcess {
        void onSuccess(File file);

        void onError(Exception error);

        void onProgress(int total, int current);
    }

    /**
     * Static, so it holds no reference to the ReaderProcessor; results travel only through
     * onProcess.
     */
    static class DownloadTask extends AsyncTask<Object, Object, Object> {

        OnProcess onProcess;

        DownloadTask(OnProcess onProcess) {
            this.onProcess = onProcess;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);

            // The values are the boxed ints given to publishProgress: the reported length, then
            // the bytes written so far.
            onProcess.onProgress((int) values[0], (int) values[1]);

        }

        @Override
        protected Object doInBackground(Object[] objects) {

            String url = (String) objects[0];

            try {
                File file = (File) objects[1];

                URL u = new URL(url);
                HttpURLConnection c = (HttpURLConnection) u.openConnection();
                c.setRequestMethod("GET");
                c.setDoOutput(false);
                c.connect();

                InputStream in = c.getInputStream();
                byte[] buffer = new byte[1024];

                int len = 0;
                int fileLength = c.getContentLength();

                // A cached file of the same size is reused without downloading again
                if (file.length() == fileLength) {
                    in.close();
                    c.disconnect();
                    return file;
                }

                FileOutputStream fos = new FileOutputStream(file);

                int total = 0;
                // read returns -1 at the end of the stream, and progress is published after each
                // chunk of up to 1024 bytes.
                while ((len = in.read(buffer)) > 0) {
                    total += len;
                    fos.write(buffer, 0, len);
                    publishProgress(fileLength, total);
                }

                fos.close();
                in.close();
                c.disconnect();

                return file;

            } catch (Exception e) {
                e.printStackTrace();
                // The exception is returned as the task's result so that onPostExecute, on the
                // main thread, routes it to onError.
                return e;
            }

        }

        @Override
        protected void onPostExecute(Object result) {

            if (result instanceof File) {
                onProcess.onSuccess((File) result);
            } else if (result instanceof Exception) {
                onProcess.onError((Exception) result);
            }
        }
    }
}
