package com.lanvevex.dmc.MissionDMCapp.lecture_note;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a file under the app's data directory, in a "pdf" folder. Results come back
 * through OnProcess on the main thread.
 */
public class ReaderProcessor {

    private Context context;
    private String url;
    private OnProcess onProcess;
    private MyTask myTask;

    public ReaderProcessor(Context context, String url, OnProcess onProcess) {
        this.context = context;
        this.url = url;
        this.onProcess = onProcess;
    }


    private File createTempFile(String url) {

        String x[] = url.split("/");
        String file = x.length > 0 ? x[x.length - 1] : "read.pdf";

        File f = new File(context.getApplicationInfo().dataDir, "pdf");
        f.mkdir();
        f = new File(f, file);
        if (!f.exists())
            try {
                // A newly created file has length 0.
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        return f;

    }

    public void start() {
        File file = createTempFile(url);
        myTask = new MyTask(onProcess);
        // Parameter order matters: doInBackground casts index 0 to String and index 1 to File.
        myTask.execute(url, file);

    }

    /**
     * After cancel, AsyncTask skips onPostExecute, so neither onSuccess nor onError fires.
     */
    public void cancelTask() {
        if (myTask != null) {
            try {
                myTask.cancel(true);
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
     * Static, so it holds only the callback, not the enclosing ReaderProcessor.
     */
    static class MyTask extends AsyncTask<Object, Object, Object> {

        OnProcess onProcess;

        MyTask(OnProcess onProcess) {
            this.onProcess = onProcess;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);

            // Values arrive as (total, current), matching publishProgress(fileLength, total).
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

                int len1 = 0;
                // This is -1 when the length is unknown, so the cache check below never matches
                // and the file is downloaded again.
                int fileLength = c.getContentLength();

                // A cached file of the same size is reused without downloading again
                if (file.length() == fileLength) {
                    in.close();
                    c.disconnect();
                    return file;
                }

                // Opening the stream truncates any earlier partial content.
                FileOutputStream fos = new FileOutputStream(file);

                int total = 0;
                // read returns -1 at end of stream. The loop also stops on a 0-byte read.
                while ((len1 = in.read(buffer)) > 0) {
                    total += len1;
                    fos.write(buffer, 0, len1);
                    publishProgress(fileLength, total);
                }

                fos.close();
                in.close();
                c.disconnect();

                return file;

            } catch (Exception e1) {
                e1.printStackTrace();
                // The exception is returned as the result so onPostExecute can route it to
                // onError.
                return e1;
            }

        }

        @Override
        protected void onPostExecute(Object objects) {

            // Any other result type fires no callback.
            if (objects instanceof File) {
                onProcess.onSuccess((File) objects);
            } else if (objects instanceof Exception) {
                onProcess.onError((Exception) objects);
            }
        }
    }
}
