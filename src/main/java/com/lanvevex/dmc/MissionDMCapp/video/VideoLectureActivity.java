/*
 * Shows the video lectures of the course whose ID is stored in preferences, fetched from the
 * server and listed through a VideoLectureAdapter. onCreate wires the adapter's tap callback, then
 * loads at once if the network is up, and the swipe gesture runs the same load again. Each load
 * opens a loader dialog and empties the list. The success or error callback then closes the loader
 * and the refresh spinner, and a good parse hands the rebuilt list to the adapter. A tapped
 * lecture either asks the user to buy a package, opens its video playlist, or opens its list of
 * sub-lectures.
 */
package com.lanvevex.dmc.MissionDMCapp.video;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvevex.dmc.MissionDMCapp.BaseActivity;
import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.package_all.PackageActivity;
import com.lanvevex.dmc.MissionDMCapp.rest_services.ApiWrapper;
import com.lanvevex.dmc.MissionDMCapp.rest_services.NetRequestManager;
import com.lanvevex.dmc.MissionDMCapp.utils.PreferenceData;
import com.lanvevex.dmc.MissionDMCapp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoLectureActivity extends BaseActivity {

    private static final String TAG = VideoLectureActivity.class.getName();
    private PreferenceData preferenceData;
    private Utils utils;
    private String type = "";
    /**
     * Refilled by each successful load. After the first one the adapter holds this same list
     * object, so clearing it here empties the adapter's data too.
     */
    private List<VideoLecture> videoLectures = new ArrayList<>();
    /**
     * Holds only the latest loader. showLoader replaces it on each call, and hideLoader closes
     * just the one held here.
     */
    private Dialog loaderDialog = null;
    VideoLectureAdapter videoLectureAdapter;
    SwipeRefreshLayout swipeRefreshLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferenceData = new PreferenceData(this);
        utils = new Utils(this);

        setContentView(R.layout.activity_chapter);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ImageView ivIcon = findViewById(R.id.ivIcon);
        ImageView ivBackground = findViewById(R.id.ivBackground);


        // getStringExtra gives null when the launching intent has no "type" extra, replacing the
        // empty default.
        type = getIntent().getStringExtra("type");
        setTitle("ভিডিও লেকচার");


        RecyclerView rvList = findViewById(R.id.rvList);
        swipeRefreshLayout = findViewById(R.id.swipeLayout);

        rvList.setLayoutManager(new LinearLayoutManager(this));
        videoLectureAdapter = new VideoLectureAdapter(new VideoLectureAdapter.ActionListener() {
            @Override
            public void onClick(VideoLecture videoLecture, int position) {

                // Only an explicit false blocks the lecture. A null hasAccess, which the parser
                // sets when the server sent no such key, counts as allowed. OK opens the package
                // screen and cancel only closes the dialog.
                if(videoLecture.getHasAccess()!=null && videoLecture.getHasAccess() == false){
                    new AlertDialog.Builder(VideoLectureActivity.this)
                            .setTitle(getString(R.string.package_title))
                            .setMessage(getString(R.string.buy_package_request))
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(VideoLectureActivity.this, PackageActivity.class));
                                }
                            })
                            .setNegativeButton(getString(R.string.cancel_action), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }else
                if(videoLecture.getPlayList()!=null && !videoLecture.getPlayList().equals("")){
                    // A non-empty playlist link wins over children. It opens VideoListActivity
                    // with the lecture's ID, link, name and both images. A lecture with neither
                    // link does nothing when tapped.
                    Intent intent = new Intent(getApplicationContext(), VideoListActivity.class);
                    intent.putExtra("videoLectureID", videoLecture.getId());
                    intent.putExtra("videoLecturePlayListURL", videoLecture.getPlayList());
                    intent.putExtra("title", videoLecture.getName());
                    intent.putExtra("videoLectureIcon",videoLecture.getIcon());
                    intent.putExtra("videoLectureBackgroundImage",videoLecture.getBackgroundImage());
                    startActivity(intent);
                }else if(videoLecture.getChildren()!=null && !videoLecture.getChildren().equals("")){
                    // Reached only when there is no playlist. The children link and the images go
                    // to SetVideoLectureActivity under its own extra keys.
                    Intent intent = new Intent(getApplicationContext(), SetVideoLectureActivity.class);
                    intent.putExtra("subVideoTitle", videoLecture.getName());
                    intent.putExtra("subVideoListUrl", videoLecture.getChildren());
                    intent.putExtra("subVideoListIcon",videoLecture.getIcon());
                    intent.putExtra("subVideoListBackgroundImage",videoLecture.getBackgroundImage());
                    startActivity(intent);
                }
            }
        }, VideoLectureActivity.this);
        rvList.setAdapter(videoLectureAdapter);

        // When offline at start the screen stays empty and shows only a toast. The user can retry
        // by swiping.
        if (utils.isNetworkAvailable()) {
            showLoader();
            getVideoLectures();
        } else {
            utils.showToastLong(getString(R.string.connect_to_internet_first));
        }


        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (utils.isNetworkAvailable()) {
                    showLoader();
                    getVideoLectures();
                } else {
                    // No request is made here, so nothing else would stop the swipe spinner.
                    swipeRefreshLayout.setRefreshing(false);
                    utils.showToastLong(getString(R.string.connect_to_internet_first));
                }
            }
        });

        netRequired = true;
    }

    @Override
    protected void onDestroy() {
        // A request still on its way must not leave its loader on a finished screen.
        hideLoader();
        super.onDestroy();
    }

    /**
     * Builds a new dialog from loader_layout on each call. It is cancelable, and cancelling it
     * only hides it: the request keeps running and its callback still fills the list.
     */
    private void showLoader() {
        loaderDialog = new Dialog(this);
        loaderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final View loaderLayout = getLayoutInflater().inflate(R.layout.loader_layout, null);
        loaderDialog.setContentView(loaderLayout);
        loaderDialog.setCancelable(true);
        loaderDialog.show();
    }

    /**
     * Does nothing when no loader exists or it is already closed, so the callbacks and onDestroy
     * can all call it.
     */
    private void hideLoader() {
        if (loaderDialog != null && loaderDialog.isShowing())
            loaderDialog.dismiss();
    }

    /**
     * Empties the list, then sends a GET for the selected course's lectures. The parsing and the
     * UI updates happen in the callbacks built here.
     */
    private void getVideoLectures() {
        videoLectures.clear();
        // The adapter holds this list itself, so it is told at once that the list is empty.
        videoLectureAdapter.notifyDataSetChanged();
        NetRequestManager.OnResponse onResponse = new NetRequestManager.OnResponse() {
            @Override
            public void onSuccess(String response) {

                utils.printLog(TAG, response);

                // The loader and spinner close before parsing, so they close even when the body
                // fails to parse.
                hideLoader();
                swipeRefreshLayout.setRefreshing(false);

                try {
                    JSONArray resposeJsonArray = new JSONArray(response);

                    // An empty array leaves the list as it was cleared at the start of the load,
                    // so the screen shows no rows.
                    if (resposeJsonArray.length() > 0) {
                        videoLectures.clear();
                        for (int i = 0; i < resposeJsonArray.length(); i++) {
                            // Entries that are not JSON objects come back as null and are skipped,
                            // so the list can be shorter than the array.
                            JSONObject videoLectureJsonObject = resposeJsonArray.optJSONObject(i);

                            if (videoLectureJsonObject != null) {
                                // Missing fields fall back to 0 for id and to "" for the strings.
                                int id = videoLectureJsonObject.optInt("id");
                                String name = videoLectureJsonObject.optString("name");
                                String icon = videoLectureJsonObject.optString("icon");
                                String backgroundImage = videoLectureJsonObject.optString("background_image");
                                // Three states: null when the key is absent, otherwise optBoolean,
                                // which gives false for any value that is not a boolean or a
                                // "true"/"false" string, JSON null included.
                                Boolean hasAccess = videoLectureJsonObject.has("hasAccess")?videoLectureJsonObject.optBoolean("hasAccess"):null;
                                // An explicit null link reads as "" (optString would give "null").
                                String playList = videoLectureJsonObject.isNull("playlist") ? "" : videoLectureJsonObject.optString("playlist");
                                // Example: {"id":5,"playlist":null,"children":"x"} gives playList
                                // "" and children "x", with hasAccess null, so a tap opens
                                // SetVideoLectureActivity.
                                String children = videoLectureJsonObject.isNull("children") ? "" : videoLectureJsonObject.optString("children");

                               VideoLecture videoLecture = new VideoLecture(
                                        id,
                                        name,
                                        icon,
                                        backgroundImage,
                                       hasAccess,
                                        playList,
                                        children
                                );
                                videoLectures.add(videoLecture);
                            }
                        }
                    }

                    if (videoLectures != null && videoLectures.size() > 0) {
                        // The adapter keeps this very list object, not a copy, and redraws all
                        // rows.
                        videoLectureAdapter.updateData(videoLectures);
                        videoLectureAdapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not a JSON array lands here after the loader has already
                    // closed. The list stays as cleared at the start of the load.
                    utils.showToastLong("Something went wrong!");
                }
            }

            @Override
            public void onError(NetRequestManager.Error error) {
                // On failure the loader and spinner close as well, and the list stays empty from
                // the clear at the start.
                hideLoader();
                swipeRefreshLayout.setRefreshing(false);
                utils.printLog(TAG, "" + error.getMessage());
                error.toastCustomMessage();
            }
        };


        // The course ID is read from preferences on every load, so a refresh uses whatever course
        // is stored at that moment.
        new NetRequestManager.Builder(this, true)
                .setEndPoint(ApiWrapper.videoLectures(preferenceData.getIntegerValue("SELECTED_COURSE_ID")))
                .setOnResponse(onResponse)
                .build()
                .get();
    }
}
