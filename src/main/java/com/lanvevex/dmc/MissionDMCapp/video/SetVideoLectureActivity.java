/*
 * Lists the video lecture entries of one section, fetched as a JSON array from a URL passed in the
 * intent, under a header icon and background image taken from the same intent. onCreate loads the
 * images, wires the adapter and, when the network is up, shows a loader and calls
 * getVideoLectures; swipe-to-refresh repeats that call. getVideoLectures sends a GET through
 * NetRequestManager; on success it rebuilds the shared videoLectures list and pushes it to the
 * adapter, and both callbacks dismiss the loader and stop the refresh indicator. Tapping an entry
 * the user can access opens VideoListActivity; tapping one without access offers PackageActivity
 * instead.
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

import com.bumptech.glide.Glide;
import com.lanvevex.dmc.MissionDMCapp.BaseActivity;
import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.package_all.PackageActivity;
import com.lanvevex.dmc.MissionDMCapp.rest_services.NetRequestManager;
import com.lanvevex.dmc.MissionDMCapp.utils.ImageUtils;
import com.lanvevex.dmc.MissionDMCapp.utils.PreferenceData;
import com.lanvevex.dmc.MissionDMCapp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetVideoLectureActivity extends BaseActivity {

    private static final String TAG = SetVideoLectureActivity.class.getName();

    private Utils utils;
    private PreferenceData preferenceData;
    /**
     * Replaced by each showLoader call, so hideLoader only ever dismisses the most recently
     * created dialog.
     */
    private Dialog loaderDialog = null;
    SwipeRefreshLayout swipeRefreshLayout;

    private String subVideoListUrl = "";
    private String subVideoTitle = "";
    private String subVideoListIcon = "";
    private String subVideoListBackgroundImage = "";

    /**
     * Shared across loads and cleared only when a response holds at least one element, so an empty
     * response keeps the previous entries on screen.
     */
    private List<VideoLecture> videoLectures = new ArrayList<>();
    VideoLectureAdapter videoLectureAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferenceData = new PreferenceData(SetVideoLectureActivity.this);
        utils = new Utils(SetVideoLectureActivity.this);

        setContentView(R.layout.activity_chapter);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The toolbar was set as the support action bar just above, which is what makes this call
        // non-null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ImageView imgvSubVideoIcon = findViewById(R.id.ivIcon);
        ImageView imgvSubVideoBackgroundImage = findViewById(R.id.ivBackground);

        subVideoListUrl = getIntent().getStringExtra("subVideoListUrl");
        subVideoTitle = getIntent().getStringExtra("subVideoTitle");
        subVideoListBackgroundImage = getIntent().getStringExtra("subVideoListBackgroundImage");

        // Thumbnails
        String subVideoListIcon = getIntent().getStringExtra("subVideoListIcon");
        this.subVideoListIcon = subVideoListIcon;
        if (subVideoListIcon != null) {
            // Any string containing "http", https included, is loaded from the network by Glide;
            // anything else is treated as an asset name for ImageUtils; a null extra leaves the
            // view untouched.
            if (subVideoListIcon.contains("http")) {
                Glide.with(this).load(this.subVideoListIcon).fitCenter().into(imgvSubVideoIcon);
            } else {
                ImageUtils.setDrawableAsset(this, this.subVideoListIcon, imgvSubVideoIcon);
            }
        }


        if (subVideoListBackgroundImage != null) {
            if (subVideoListBackgroundImage.contains("http")) {
                Glide.with(this).load(this.subVideoListBackgroundImage).fitCenter().into(imgvSubVideoBackgroundImage);
            } else {
                ImageUtils.setDrawableAsset(this, this.subVideoListBackgroundImage, imgvSubVideoBackgroundImage);
            }
        }

        setTitle(subVideoTitle);

        final RecyclerView mRecyclerView = findViewById(R.id.rvList);
        swipeRefreshLayout = findViewById(R.id.swipeLayout);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        videoLectureAdapter = new VideoLectureAdapter(new VideoLectureAdapter.ActionListener() {
            @Override
            public void onClick(VideoLecture videoLecture, int i) {
                // Entries without access show the purchase dialog instead of opening anything.
                if (videoLecture.getHasAccess()) {
                    // Both branches start the same VideoListActivity with the same extras; the
                    // second runs when the playlist is empty but children is set, and then passes
                    // an empty playlist URL. Entries with neither link do nothing on tap.
                    if (videoLecture.getPlayList() != null && !videoLecture.getPlayList().equals("")) {
                        Intent intent = new Intent(SetVideoLectureActivity.this.getApplicationContext(), VideoListActivity.class);
                        intent.putExtra("videoLectureID", videoLecture.getId());
                        intent.putExtra("videoLecturePlayListURL", videoLecture.getPlayList());
                        intent.putExtra("title", videoLecture.getName());
                        intent.putExtra("videoLectureIcon", videoLecture.getIcon());
                        intent.putExtra("videoLectureBackgroundImage", videoLecture.getBackgroundImage());
                        SetVideoLectureActivity.this.startActivity(intent);

                    } else if (videoLecture.getChildren() != null && !videoLecture.getChildren().equals("")) {
                        Intent intent = new Intent(SetVideoLectureActivity.this.getApplicationContext(), VideoListActivity.class);
                        intent.putExtra("videoLectureID", videoLecture.getId());
                        intent.putExtra("videoLecturePlayListURL", videoLecture.getPlayList());
                        intent.putExtra("title", videoLecture.getName());
                        intent.putExtra("videoLectureIcon", videoLecture.getIcon());
                        intent.putExtra("videoLectureBackgroundImage", videoLecture.getBackgroundImage());
                        SetVideoLectureActivity.this.startActivity(intent);
                    }

                } else {

                    new AlertDialog.Builder(SetVideoLectureActivity.this)
                            .setTitle(SetVideoLectureActivity.this.getString(R.string.package_title))
                            .setMessage(SetVideoLectureActivity.this.getString(R.string.buy_package_request))
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(SetVideoLectureActivity.this, PackageActivity.class));
                                }
                            })
                            .setNegativeButton(SetVideoLectureActivity.this.getString(R.string.cancel_action), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            }
        }, this);

        mRecyclerView.setAdapter(videoLectureAdapter);

        // Without a connection, no request is made and the list stays empty until a refresh
        // succeeds.
        if (utils.isNetworkAvailable()) {
            showLoader();
            getVideoLectures(subVideoListUrl);
        } else {
            utils.showToastLong(getString(R.string.connect_to_internet_first));
        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (utils.isNetworkAvailable()) {
                    showLoader();
                    getVideoLectures(subVideoListUrl);
                } else {
                    // No request will run to end the refresh animation, so it is stopped here.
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


    private void showLoader() {
        // A new cancelable dialog each time; back dismisses it, but the request keeps running and
        // its callback still calls hideLoader.
        loaderDialog = new Dialog(SetVideoLectureActivity.this);
        loaderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = getLayoutInflater().inflate(R.layout.loader_layout, null);
        loaderDialog.setContentView(v);
        loaderDialog.setCancelable(true);
        loaderDialog.show();
    }

    private void hideLoader() {
        if (loaderDialog != null) {
            if (loaderDialog.isShowing()) {
                loaderDialog.dismiss();
            }
        }
    }


    private void getVideoLectures(String listUrl) {
        NetRequestManager.OnResponse subVideoListResponse = new NetRequestManager.OnResponse() {
            @Override
            public void onSuccess(String response) {
                utils.printLog(TAG, response);
                // The loader and refresh indicator are cleared before parsing, so malformed JSON
                // cannot leave the screen blocked.
                hideLoader();
                swipeRefreshLayout.setRefreshing(false);
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // A response of [] skips clearing, so the old entries stay; a non-empty
                    // response replaces them entirely.
                    if (jsonArray.length() > 0) {
                        videoLectures.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Elements that are not JSON objects are skipped rather than failing
                            // the whole list.
                            JSONObject responseObject = jsonArray.optJSONObject(i);
                            if (responseObject != null) {
                                // Missing fields fall back to the opt* defaults: id 0, empty
                                // strings, and hasAccess false, so an entry without that flag is
                                // treated as locked.
                                int id = responseObject.optInt("id");
                                String title = responseObject.optString("name");
                                String icon = responseObject.optString("icon");
                                String backgroundImage = responseObject.optString("background_image");
                                Boolean hasAccess = responseObject.optBoolean("hasAccess");
                                // An explicit null link reads as "" (optString would give "null").
                                String playlist = responseObject.isNull("playlist") ? "" : responseObject.optString("playlist");
                                String children = responseObject.isNull("children") ? "" : responseObject.optString("children");

                                VideoLecture videoLecture = new VideoLecture(id, title, icon, backgroundImage, hasAccess, playlist, children);
                                videoLectures.add(videoLecture);
                            }
                        }
                    }
                    // Only a non-empty list reaches the adapter, so a response whose elements were
                    // all skipped leaves the view as it was.
                    if (videoLectures != null && videoLectures.size() > 0) {
                        videoLectureAdapter.updateData(videoLectures);
                        videoLectureAdapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    // A JSON error is only printed; the list and adapter keep their previous
                    // contents.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(NetRequestManager.Error error) {
                // Failures clear the same indicators as success does, then show the error's own
                // message.
                hideLoader();
                swipeRefreshLayout.setRefreshing(false);
                utils.printLog(TAG, (error.getMessage()) + "");
                error.toastCustomMessage();
            }
        };

        NetRequestManager netRequestManager = new NetRequestManager.Builder(this, true)
                .setEndPoint(listUrl)
                .setOnResponse(subVideoListResponse)
                .build();
        // The request is sent here; its result comes back through subVideoListResponse, not as a
        // return value.
        netRequestManager.get();
    }

}
