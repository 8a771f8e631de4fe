/*
 * Lists every entry of the app's offline video directory and opens OfflineVideoPlayActivity for
 * the one tapped. onCreate reads the directory once through getOfflineVideoList and hands the
 * result to OfflineVideoListAdapter. When a row is tapped, the item's id, title and file path go
 * to the player as extras. Pull-to-refresh only stops the spinner; it does not read the directory
 * again.
 */
package com.lanvevex.dmc.MissionDMCapp.video;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvevex.dmc.MissionDMCapp.BaseActivity;
import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.utils.PreferenceData;
import com.lanvevex.dmc.MissionDMCapp.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OfflineVideoListActivity extends BaseActivity {

    private static final String TAG = OfflineVideoListActivity.class.getName();
    private PreferenceData preferenceData;
    private Utils utils;
    private SwipeRefreshLayout swipeLayout;
    private OfflineVideoListAdapter videoListAdapter;
    List<OfflineVideo> videoList = new ArrayList<>();
    private Dialog loaderDialog = null;
    int subjectID = 0;
    String subjectName = "";
    String subjectIcon = "";
    String subjectBackgroundImage = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceData = new PreferenceData(this);
        // Utils has to exist before getOfflineVideoList runs, since it supplies the directory
        // path.
        utils = new Utils(OfflineVideoListActivity.this);
        setContentView(R.layout.activity_chapter);

        final Toolbar topToolbar = findViewById(R.id.toolbar);
        swipeLayout = findViewById(R.id.swipeLayout);
        setSupportActionBar(topToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final ImageView ivIcon = findViewById(R.id.ivIcon);
        final ImageView ivBackground = findViewById(R.id.ivBackground);
        RecyclerView rvVideoList = findViewById(R.id.rvList);

        topToolbar.setTitle("Offline Video");
        rvVideoList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is kept in a field as it is attached so that updateData below can fill it.
        rvVideoList.setAdapter(videoListAdapter = new OfflineVideoListAdapter(this, new OfflineVideoListAdapter.ActionListener() {
            @Override
            public void onClick(OfflineVideo video, int position) {
                Intent intent = new Intent(OfflineVideoListActivity.this, OfflineVideoPlayActivity.class);
                // The player gets the file path under "VideoUrl". The id is always 0, because
                // getOfflineVideoList creates every item with 0.
                intent.putExtra("VideoID", video.getId());
                intent.putExtra("VideoTitle", video.getTitle());
                intent.putExtra("VideoUrl", video.getPath());
                startActivity(intent);
            }
        }));
        videoListAdapter.updateData(getOfflineVideoList());
        setTitle("Offline Video");

        ivIcon.setImageResource(R.drawable.offline_video);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                swipeLayout.setRefreshing(false);
            }
        });

    }

    private List<OfflineVideo> getOfflineVideoList() {
        List<OfflineVideo> videoList = new ArrayList<>();
        videoList.clear();

        File directory = new File(utils.videoFileDirectory());

        // A missing path, a plain file, or an I/O error (listFiles returning null) all give an
        // empty list. Otherwise each entry, subdirectories included, becomes one item titled by
        // its file name. Items follow the order listFiles returns, which is not guaranteed.
        if (directory.isDirectory()) {
            File[] listFiles = directory.listFiles();
            if (listFiles != null && listFiles.length > 0) {
                for (File file : listFiles) {
                    videoList.add(new OfflineVideo(0, file.getName(), file.getPath()));
                }
            }
        }

        return videoList;
    }



}
