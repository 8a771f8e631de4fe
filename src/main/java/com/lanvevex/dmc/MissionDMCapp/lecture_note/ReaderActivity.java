/*
 * Downloads a PDF whose address comes from the url extra and displays it. receiveIntent must run
 * before init, because init passes url to ReaderProcessor and starts the download at once.
 * ReaderProcessor feeds the progress bar, then either hands the saved file to the PDFView or
 * reports an error, which is shown in a dialog. onDestroy cancels the download.
 */
package com.lanvevex.dmc.MissionDMCapp.lecture_note;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.lanvevex.dmc.MissionDMCapp.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.File;

public class ReaderActivity extends AppCompatActivity {

    PDFView pdfView;
    String url;
    boolean downloadedSuccessfully = false;
    private ProgressBar progressBar;
    private ReaderProcessor readerProcessor;
    TextView tvPleaseWait;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader);
        receiveIntent();
        init();
    }

    private void init() {

        tvPleaseWait = findViewById(R.id.tv_please_wait);
        progressBar = findViewById(R.id.progressBar);
        pdfView = findViewById(R.id.pdfView);

        // The processor delivers all three callbacks through AsyncTask's main-thread hooks, so
        // they can update views directly.
        readerProcessor = new ReaderProcessor(this, url, new ReaderProcessor.OnProcess() {
            @Override
            public void onSuccess(File file) {
                downloadedSuccessfully = true;
                // Opens at the first page with vertical scrolling and a draggable scroll handle.
                // The progress widgets are hidden only after loading has been requested.
                pdfView.fromFile(file)
                        .defaultPage(0)
                        .enableSwipe(true)
                        .swipeHorizontal(false)
                        .enableAnnotationRendering(true)
                        .scrollHandle(new DefaultScrollHandle(ReaderActivity.this))
                        .load();
                progressBar.setVisibility(View.GONE);
                tvPleaseWait.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ReaderActivity.this);
                builder.setTitle("দুঃখিত")
                        .setMessage("এই মুহুর্তে বইটি ডাউনলোড করা যাচ্ছেনা। অনুগ্রহ করে পরে আবার চেষ্টা করুন।")
                        .setCancelable(false)
                        .setPositiveButton("ঠিক আছে", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                finish();
                            }
                        })
                        .show();
            }

            @Override
            public void onProgress(int total, int current) {
                // total is the length the server reports, and HttpURLConnection gives -1 when that
                // length is unknown.
                progressBar.setMax(total);
                progressBar.setProgress(current);
            }
        });

        readerProcessor.start();
    }

    private void receiveIntent() {
        url = getIntent().getStringExtra("url");
    }

    @Override
    protected void onDestroy() {
        // Cancels the download so that its result is not delivered after the screen is gone.
        readerProcessor.cancelTask();
        super.onDestroy();
    }
}
