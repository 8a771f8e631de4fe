/*
 * Runs as a WorkManager job that downloads the file at the input "downloadUrl" into an app-private
 * folder named by "destinationFolder" and the sura number, resuming from the bytes already on disk
 * by sending an HTTP Range header. onStopped copies the "isPaused" and "isCanceled" preference
 * flags into fields that doWork's read loop checks after every chunk. The loop only honours them
 * when the "CanceledDownloadUUID" preference equals this worker's id: a cancel deletes the partial
 * file, while a pause keeps it so a later run resumes. The static unzip method extracts an archive
 * into its own folder, and downloadSingleFile starts ForeGroundDownloadService once per requested
 * language.
 */
package com.lanvevex.dmc.MissionDMCapp.download_manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.notification.DownloadNotification;
import com.lanvevex.dmc.MissionDMCapp.services.ForeGroundDownloadService;
import com.lanvevex.dmc.MissionDMCapp.utils.PreferenceData;
import com.lanvevex.dmc.MissionDMCapp.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

public class VideoDownloadWorker extends Worker {

    private static final String TAG = VideoDownloadWorker.class.getSimpleName();
    private Context context;

    private NotificationManagerCompat notificationManager;

    /**
     * Data.getString returns null for a missing key, so destinationFolder, fileName and
     * downloadUrl can be null after construction; only the constructor and doWork assign them.
     */
    private String destinationFolder, fileName, downloadUrl = "";
    private int suraNumber;

    private Notification.Builder notificationBuilder;
    private NotificationCompat.Builder compatNotificationBuilder;

    HttpURLConnection urlConnection = null;
    HttpsURLConnection urlHttpsConnection = null;

    private Utils utils;

    private String customizedSuraNameBangla = "", customizedSuraNameArabic = "", customizedSuraNameArabicAndBangla = "";

    private ForeGroundDownloadService foreGroundDownloadService;

    private int fileDownloadProgress = 0;

    boolean downloadFileTypeBangla, downloadFileTypeArabic, downloadFileTypeArabicWithBangla;

    File filePath = null, savedFile = null;
    int lengthOfFile = 100;

    /**
     * These statics are shared by every worker instance in the process; the cancel branch sets
     * isDownloadCancelled to true.
     */
    static boolean isDownloadCancelled = false;
    static String downloadFileTypeToCancel;
    static int suraNumberToCancel;
    static String fileNameToDelete;

    /**
     * Holds the bytes already on disk when the request was built, the same value used as the Range
     * start.
     */
    double downloadedSize = 0;

    private PreferenceData preferenceData;
    /**
     * These are written only by onStopped, from the preference flags, and read by the download
     * loop on the worker thread.
     */
    private boolean isCancelled = false, isPaused = false;
    private String uuid = "";

    private DownloadNotification downloadNotification;

    /**
     * Reads the job's input Data. A missing "suraNumber" becomes 0 and missing type flags become
     * false.
     */
    public VideoDownloadWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);

        this.context = context;

        utils = new Utils(context);

        this.downloadUrl = workerParams.getInputData().getString("downloadUrl");
        this.destinationFolder = workerParams.getInputData().getString("destinationFolder");
        this.suraNumber = workerParams.getInputData().getInt("suraNumber", 0);
        this.fileName = workerParams.getInputData().getString("fileName");
        this.downloadFileTypeBangla = workerParams.getInputData().getBoolean("downloadFileTypeBangla", false);
        this.downloadFileTypeArabic = workerParams.getInputData().getBoolean("downloadFileTypeArabic", false);
        this.downloadFileTypeArabicWithBangla = workerParams.getInputData().getBoolean("downloadFileTypeArabicWithBangla", false);

        preferenceData = new PreferenceData(context);
    }

    /**
     * WorkManager calls this when the work is stopped, and the read loop also calls it directly
     * before breaking. Copying the preference flags here is what lets the loop see a pause or
     * cancel.
     */
    @Override
    public void onStopped() {

        if (preferenceData.getBooleanValue("isPaused"))
            isPaused = true;
        if (preferenceData.getBooleanValue("isCanceled"))
            isCancelled = true;

        try {
            // Clears notification id 2. Any exception is printed so that super.onStopped still
            // runs.
            cancelDownloadNotification();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStopped();
    }

    @NonNull
    @Override
    public Result doWork() {

        try {

            URL url = new URL(downloadUrl);

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            ContextWrapper cw = new ContextWrapper(context);
            // getDir creates, if needed, an app-private directory, and the sura number adds one
            // more level under it.
            filePath = cw.getDir(destinationFolder, Context.MODE_PRIVATE);
            filePath = new File(filePath + "/" + suraNumber + "/");
            if (!filePath.exists()) {
                // mkdir creates only the last level, which is enough because getDir already made
                // its parent.
                filePath.mkdir();
                utils.printLog(TAG, "Directory Created." + filePath.exists());
            } else {
                utils.printLog(TAG, "File Created.");
            }
            fileName = downloadUrl.split("/")[4];

            utils.printLog(TAG, "File Created. " + "fileName: " + fileName + " filePath:" + filePath);
            if (fileName == null || fileName.equals("")) {
                utils.printLog(TAG, "File Created. " + "download url : " + downloadUrl + " filePath:" + filePath + " Sura number: " + suraNumber);
            }
            utils.printLog(TAG, "downloading_url: " + downloadUrl);

            savedFile = new File(filePath, fileName);


            // Creating an empty file on the first run makes bytesOnDisk return 0, so the request
            // asks for "bytes=0-".
            if (!savedFile.exists()) {
                savedFile.createNewFile();
            }

            //<-- To get byte downloading for the first time -->
            if (savedFile.exists()) {
                long size = bytesOnDisk(savedFile);
                downloadedSize = size;
                utils.printLog(TAG, "save File Created. " + size);
                // The resume point is the current file length; with 5000 bytes saved, the header
                // is "bytes=5000-". It must be set before connect().
                connection.setRequestProperty("Range", "bytes=" + size + "-");
            } else {
                savedFile.createNewFile();
            }

            connection.connect();

            // The data comes from this ranged connection. A partial answer (206) is appended to
            // the bytes on disk; a whole file (200) starts the file again.
            InputStream inputStream = new BufferedInputStream(connection.getInputStream());
            OutputStream outputStream = new FileOutputStream(savedFile, connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL);

            // this will be useful so that you can show a typical 0%100 progress bar
            int fileLength = connection.getContentLength();
            utils.printLog(TAG, "Lenght of file without downloaded size: " + connection.getContentLength());
            utils.printLog(TAG, "Lenght of file with downloaded size: " + fileLength);


            byte[] buffer;
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                buffer = new byte[2048];
            } else {
                buffer = new byte[1024];
            }

            long total = 0;
            int readCount = 0;
            long progress = 0;

            // The notification builders are created once per worker instance, before the first
            // chunk, because the pause and cancel branches update them.
            if (downloadNotification == null) {
                callNotification();
            }

            // total counts only the bytes from this response, not the bytes already on disk.
            while ((readCount = inputStream.read(buffer)) != -1) {
                total += readCount;
                // publishing the progress....
                if (total > progress) {
                    utils.printLog(TAG, "Download File Progress: " + ((total * 100) / fileLength) + " Length of File: " + fileLength + " Total: " + total + " Count: " + readCount);
                    // The second argument is the whole file on disk, including earlier runs, while
                    // the percent covers this response only.
                    publishProgress((int) ((total * 100) / fileLength), savedFile.length(), suraNumber, fileName, filePath.getPath());
                    progress = total;
                }

                // The id check makes a cancel aimed at a different worker leave this one running.
                if (isCancelled) {

                    uuid = preferenceData.getStringValue("CanceledDownloadUUID");
                    if (getId().toString().equals(uuid)) {

                        isDownloadCancelled = true;

                        // Deleting the partial file makes the next attempt start again from byte
                        // 0.
                        savedFile.delete();
                        onStopped();

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                            notificationBuilder.setContentText("Download Cancelled!")
                                    .setProgress(0, 0, false)
                                    .setSmallIcon(getSmallNotificationIcon())
                                    .setAutoCancel(true);
                            notificationManager.notify(2, notificationBuilder.build());
                            notificationManager.cancel(2);

                        } else {

                            compatNotificationBuilder.setContentText("Download Cancelled!")
                                    .setProgress(0, 0, false)
                                    .setSmallIcon(getSmallNotificationIcon())
                                    .setAutoCancel(true);
                            notificationManager.notify(2, compatNotificationBuilder.build());
                            notificationManager.cancel(2);
                        }

                        // Clearing the flag stops a later worker's onStopped from picking up this
                        // cancel.
                        preferenceData.setValue("isCanceled", false);

                        try {
                            cancelDownloadNotification();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    }
                }

                // The partial file is kept, so the next run's Range header continues from its
                // length.
                if (isPaused) {
                    uuid = preferenceData.getStringValue("CanceledDownloadUUID");
                    if (getId().toString().equals(uuid)) {

                        onStopped();

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                            notificationBuilder.setContentText("Download Paused!")
                                    .setProgress(100, (int) ((total * 100) / fileLength), false)
                                    .setSmallIcon(getSmallNotificationIcon())
                                    .setAutoCancel(true);
                            notificationManager.notify(2, notificationBuilder.build());

                        } else {

                            compatNotificationBuilder.setContentText("Download Paused!")
                                    .setProgress(100, (int) ((total * 100) / fileLength), false)
                                    .setSmallIcon(getSmallNotificationIcon())
                                    .setAutoCancel(true);
                            notificationManager.notify(2, compatNotificationBuilder.build());
                        }

                        // Clearing the flag stops a later worker from treating its own stop as a
                        // pause.
                        preferenceData.setValue("isPaused", false);

                        try {
                            cancelDownloadNotification();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    }
                }

                // The write comes after the pause and cancel checks, so a chunk read in a breaking
                // iteration is not saved. A resume requests it again, because it starts from the
                // disk length.
                outputStream.write(buffer, 0, readCount);

                long fileSize = savedFile.length();
                long fileSizeKB = fileSize / 1024;
                long fileSizeMB = fileSizeKB / 1024;

                utils.printLog(TAG, " Downloaded File Size: " + fileSize);

            }

            outputStream.flush();

            outputStream.close();
            inputStream.close();

            connection.disconnect();

        } catch (Exception e) {
            utils.printLog(TAG, "SuraDownloadWorker. Exception" + e.getMessage());
            e.printStackTrace();
            return Result.failure();
        }

        return Result.success();
    }

    private void publishProgress(int progress, long downloadLength, int suraNumber, String fileName, String path) {

        lengthOfFile = 100;

    }

    /**
     * Extracts strZipDirectory/strZipFile into strZipDirectory. It returns false on any exception,
     * including a rejected entry, and entries written before the failure remain on disk.
     */
    public static boolean unzip(String strZipDirectory, String strZipFile) {
        InputStream is;
        ZipInputStream zis = null;
        try {
            is = new FileInputStream(strZipDirectory + "/" + strZipFile);

            zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;

            byte[] buffer;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                buffer = new byte[8192];
            } else {
                buffer = new byte[4096];
            }
            int count;

            // Canonical paths resolve ".." and links, so an entry such as "../x" resolves outside
            // this directory and throws SecurityException, making unzip return false.
            String canonicalDirectory = new File(strZipDirectory).getCanonicalPath();

            while ((ze = zis.getNextEntry()) != null) {
                File file = new File(strZipDirectory, ze.getName());

                // Reject entries that would be written outside the target directory
                String canonicalFile = file.getCanonicalPath();
                // Adding the separator stops a sibling like "/out2" from passing a prefix test
                // against "/out"; equals lets an entry that names the directory itself through.
                if (!canonicalFile.equals(canonicalDirectory)
                        && !canonicalFile.startsWith(canonicalDirectory + File.separator)) {
                    throw new SecurityException("Zip entry outside target directory: " + ze.getName());
                }

                // For a file entry its parent directory is created, so nested paths like
                // "a/b/c.txt" work even when the archive has no directory entries.
                File dir = ze.isDirectory() ? file : file.getParentFile();

                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " +
                            dir.getAbsolutePath());
                if (ze.isDirectory()) {
                    continue;
                }

                // FileOutputStream truncates an existing file, so extracting again overwrites
                // earlier output.
                FileOutputStream fout = new FileOutputStream(file);

                try {
                    // ZipInputStream.read returns -1 at the end of the current entry, so this
                    // copies one entry.
                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }

                } finally {
                    fout.close();
                }
            }
            zis.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closes the archive when an entry fails too; a second close does nothing.
            try {
                if (zis != null) zis.close();
            } catch (Exception ignored) {
            }
        }
        return true;
    }

    private int getSmallNotificationIcon() {

        int icon;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            icon = R.drawable.ic_launcher_foreground;
        } else {
            icon = R.drawable.ic_launcher_foreground;
        }

        return icon;

    }

    /**
     * Returns 0 when the file does not exist, which gives a Range start of 0.
     */
    private long bytesOnDisk(File file) {
        return file.exists() ? file.length() : 0;
    }

    private void callNotification() {

        downloadNotification = new DownloadNotification(context, 100);
        // The pause and cancel branches post through this manager, so callNotification must run
        // before the loop.
        notificationManager = NotificationManagerCompat.from(context);
        // The builder that the pause and cancel notices update, the one their SDK check picks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = downloadNotification.getAndroidChannelNotificationOreo(null, fileName, "");
        } else {
            compatNotificationBuilder = downloadNotification.getCompatNotification(context, null, fileName, "", "");
        }

        utils.printLog(TAG, "Notification: NB re-called.");
    }

    /**
     * Passing null key and trust managers to init uses the platform defaults. The factory becomes
     * the default for HttpsURLConnections created afterwards in the process, and on an exception
     * the previous default stays.
     */
    private static void useDefaultSslContext() {
        // Install an SSL context backed by the platform's default trust managers
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection
                    .setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to the platform's default hostname verifier, so checks match a connection with no
     * custom verifier.
     */
    final HostnameVerifier DEFAULT_VERIFIER = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * Uses the platform NotificationManager to remove id 2, the id the pause and cancel notices
     * post under.
     */
    private void cancelDownloadNotification() {

        utils.printLog(TAG, "Progress: " + "taskComplete:");

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(2);
    }

    /**
     * Starts up to two service runs, one for each language flag, and each intent carries exactly
     * one type flag set to true. The combined flag turns on both. Integer.parseInt throws
     * NumberFormatException for a non-numeric suraNumber.
     */
    public void downloadSingleFile(String suraNumber, boolean downloadFileTypeBangla, boolean downloadFileTypeArabic, boolean downloadFileTypeArabicWithBangla, boolean isDownloadAll, boolean isDownloaded) {

        this.downloadFileTypeBangla = downloadFileTypeBangla;
        this.downloadFileTypeArabic = downloadFileTypeArabic;
        this.downloadFileTypeArabicWithBangla = downloadFileTypeArabicWithBangla;

        this.suraNumber = Integer.parseInt(suraNumber);

        if (downloadFileTypeArabicWithBangla) {
            this.downloadFileTypeBangla = true;
            this.downloadFileTypeArabic = true;
        }

        if (this.downloadFileTypeBangla) {

            foreGroundDownloadService = new ForeGroundDownloadService(context);
            Intent startIntent = new Intent(context, ForeGroundDownloadService.class);
            startIntent.setAction("ACTION_START_FOREGROUND_SERVICE");
            // The extra is the original String, not the parsed int.
            startIntent.putExtra("suraNumber", suraNumber);
            startIntent.putExtra("downloadFileTypeBangla", true);
            startIntent.putExtra("downloadFileTypeArabic", false);
            startIntent.putExtra("downloadFileTypeArabicWithBangla", false);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android O onward a background start must use startForegroundService, so the
                // service can be started from here.
                ContextCompat.startForegroundService(context, startIntent);
            } else {
                context.startService(startIntent);
            }

        }

        if (this.downloadFileTypeArabic) {


            foreGroundDownloadService = new ForeGroundDownloadService(context);
            Intent startIntent = new Intent(context, ForeGroundDownloadService.class);
            startIntent.setAction("ACTION_START_FOREGROUND_SERVICE");
            startIntent.putExtra("suraNumber", suraNumber);
            startIntent.putExtra("downloadFileTypeBangla", false);
            startIntent.putExtra("downloadFileTypeArabic", true);
            startIntent.putExtra("downloadFileTypeArabicWithBangla", false);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(context, startIntent);
            } else {
                context.startService(startIntent);
            }

        }

    }

}
