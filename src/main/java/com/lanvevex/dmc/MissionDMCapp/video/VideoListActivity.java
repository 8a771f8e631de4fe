/*
 * Shows a playlist of videos fetched as JSON from a URL passed in the launching intent, plays the
 * chosen one in an ExoPlayer view, and downloads videos to a local folder with PRDownloader while
 * posting a progress notification. onCreate reads the intent extras, wires the list adapter and
 * the player controls, then requests the list; the network callback fills videoList and the
 * adapter. A tap on a row either calls setUp, which creates or reuses the player and prepares an
 * HTTP media source, or calls downloadSelectedFile. The static playingPosition marks the row now
 * playing, with -1 for none, and the notification builders and manager are shared between
 * callNotification and the download callbacks.
 */
package com.lanvevex.dmc.MissionDMCapp.video;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvevex.dmc.MissionDMCapp.BaseActivity;
import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.data.Video;
import com.lanvevex.dmc.MissionDMCapp.notification.DownloadNotification;
import com.lanvevex.dmc.MissionDMCapp.rest_services.NetRequestManager;
import com.lanvevex.dmc.MissionDMCapp.utils.PreferenceData;
import com.lanvevex.dmc.MissionDMCapp.utils.Utils;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity registers itself as the player's event listener in buildMediaSource; of the
 * callbacks below, only the state-change and error callbacks act, and both only show or hide the
 * loading spinner or a toast.
 */
public class VideoListActivity extends BaseActivity implements Player.EventListener {

    final private static String KEY_VIDEO_URI = "video_uri";
    /**
     * Log tag for every utils.printLog call in this class; it holds the fully qualified class
     * name.
     */
    final private static String debug_tag = VideoListActivity.class.getName();

    private Utils utils;
    private VideoListAdapter videoListAdapter;
    private PreferenceData preferenceData;

    /**
     * Replaced as a whole by the parsed network response and handed to the adapter, so the
     * player's download button can read the playing video from it by playingPosition.
     */
    List<Video> videoList = new ArrayList<>();
    private Dialog loaderDialog = null;
    String videoUri;
    private PlayerView videoFullScreenPlayer;
    private ImageView imgv_download_playing_video, imgv_speed;
    /**
     * Created by initializePlayer on the first play and reused for every later video; it is null
     * before that and again after releasePlayer, which is why each speed menu branch checks it.
     */
    SimpleExoPlayer player;

    private LinearLayout ll_video_details;
    private TextView tv_playing_video_title;

    private ProgressBar pbVideoLoading;

    private PopupMenu popup;

    private ProgressBar spinnerVideoDetails; // progress bar
    private DownloadNotification downloadNotification;
    /**
     * Only one of notificationBuilder or compatNotificationBuilder is assigned, chosen by SDK
     * level in callNotification; both stay null until a download has started.
     */
    private NotificationCompat.Builder compatNotificationBuilder;
    private Notification.Builder notificationBuilder;
    private NotificationManagerCompat notificationManager;
    /**
     * Time in milliseconds of the last progress notification update. It starts at 0, so the first
     * progress event of the first download always passes the one-second check; it is one field for
     * all downloads, so progress from any download resets the window.
     */
    long lastTime;

    FrameLayout appBarLayout;

    /**
     * Filled from intent extras in onCreate; only the playlist URL is read afterwards, as the
     * request endpoint.
     */
    int videoLectureID = 0;
    String videoLecturePlayListURL = "",videoLectureName="",videoLectureIcon="",videoLectureBackgroundImage="";

    /**
     * True while the player fills the screen; flipped by the fullscreen button and set by
     * onConfigurationChanged to match the new orientation.
     */
    boolean fullscreen = false;
    ImageView fullscreenButton;

    /**
     * onPause removes mRunnable from mHandler only when mRunnable is set.
     */
    Handler mHandler;
    Runnable mRunnable;
    /**
     * Public and static, so it outlives this activity instance; onCreate resets it to -1 so a new
     * screen never starts with an old row marked as playing.
     */
    public static int playingPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceData = new PreferenceData(VideoListActivity.this);
        utils = new Utils(VideoListActivity.this);
        // The layout must be set before prepareHeader, which looks up views, and prepareHeader
        // must run before the fullscreen button lookup further down, because it assigns
        // videoFullScreenPlayer.
        setContentView(R.layout.activity_video_list_play);
        prepareHeader();
        playingPosition = -1;
        pbVideoLoading = findViewById(R.id.pb_video_loading);
        RecyclerView recyclerView = findViewById(R.id.rvVideos);


        Window window = this.getWindow();

        // Clearing the translucent status flag and asking the window to draw system bar
        // backgrounds lets the black status bar color set below take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);


        window.setStatusBarColor(ContextCompat.getColor(this, R.color.black));

        //intent data
        videoLectureID = getIntent().getIntExtra("videoLectureID",0);
        // getStringExtra returns null for an absent extra, so these fields can become null despite
        // their empty-string initializers; a missing ID stays 0.
        videoLectureName = getIntent().getStringExtra("videoLectureName");
        videoLectureIcon = getIntent().getStringExtra("videoLectureIcon");
        videoLectureBackgroundImage = getIntent().getStringExtra("videoLectureBackgroundImage");
        videoLecturePlayListURL = getIntent().getStringExtra("videoLecturePlayListURL");

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The listener gets the tapped video, its index in the list, and whether the download
        // control was tapped rather than the row itself.
        videoListAdapter = new VideoListAdapter(this, new VideoListAdapter.ActionListener() {
            @Override
            public void onClick(Video selectedVideo, int index_video, boolean isDownload) {
                // The emulator check stops both playing and downloading before the source is
                // examined.
                if (utils.isInEmulator()) {
                    Toast.makeText(VideoListActivity.this, "You cannot watch videos in Emulator!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // A null or empty source shows a fixed message dialog instead of playing or
                // downloading.
                if (selectedVideo.getSrc() != null && !selectedVideo.getSrc().equals("")) {

                    if (isDownload) {
                        // The file name is the title, one underscore and the list index, so title
                        // Intro at index 3 gives Intro_3.mp4 and two videos with the same title
                        // get different files.
                        downloadSelectedFile(selectedVideo.getSrc(), utils.videoFileDirectory(), selectedVideo.getTitle() + "_" + index_video + ".mp4");
                        utils.showToastLong("Downloading " + selectedVideo.getTitle());

                    } else {
                        // Only a video that plays shows the player view, in place of the app bar.
                        videoFullScreenPlayer.setVisibility(View.VISIBLE);
                        appBarLayout.setVisibility(View.GONE);
                        pbVideoLoading.setVisibility(View.VISIBLE);
                        // Stored so the player's own download button can later read the same entry
                        // from videoList; notifyDataSetChanged then rebinds every row.
                        playingPosition = index_video;
                        videoListAdapter.notifyDataSetChanged();
                        ll_video_details.setVisibility(View.VISIBLE);
                        tv_playing_video_title.setText(selectedVideo.getTitle());
                        // Reaches the player only after the view, spinner and title are set up, so
                        // the spinner is visible until the first state change hides it.
                        setUp(selectedVideo.getSrc());
                    }

                } else
                    new AlertDialog.Builder(VideoListActivity.this).setMessage("\u09a6\u09c1\u0983\u0996\u09bf\u09a4, \u098f\u0987 \u09ad\u09bf\u09a1\u09bf\u0993\u099f\u09bf \u09aa\u09cd\u09b2\u09c7 \u0995\u09b0\u09be \u09af\u09be\u099a\u09cd\u099b\u09c7\u09a8\u09be\u0964")
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
            }
        });
        recyclerView.setAdapter(videoListAdapter);
        // The loader is shown only when a request is actually sent; without a network the list
        // stays empty and only a toast appears.
        if (utils.isNetworkAvailable()) {
            showLoader();
            getVideoList(videoLectureID,videoLecturePlayListURL);
        } else {
            utils.showToastLong(getString(R.string.connect_to_internet_first));
        }

        netRequired = true;

        // Keeps the screen on for the whole time this activity is shown, not only during playback.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        spinnerVideoDetails = findViewById(R.id.spinnerVideoDetails);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        imgv_speed = findViewById(R.id.imgv_speed);

        imgv_download_playing_video = findViewById(R.id.imgv_download_playing_video);
        tv_playing_video_title = findViewById(R.id.tv_playing_video_title);


        ll_video_details = findViewById(R.id.ll_video_details);
        // The title strip stays hidden until a video is chosen for playing.
        ll_video_details.setVisibility(View.GONE);

        imgv_download_playing_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a video has been played, because playingPosition is -1 before
                // that.
                if (playingPosition != -1) {

                    if (utils.isInEmulator()) {
                        Toast.makeText(VideoListActivity.this, "Video download is not allowed in Emulator!", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Uses three underscores, unlike the single underscore from the list row, so
                    // the same video at index 3 saved from here becomes Intro___3.mp4 while the
                    // row's download control saves Intro_3.mp4.
                    downloadSelectedFile(videoList.get(playingPosition).getSrc(), utils.videoFileDirectory(), videoList.get(playingPosition).getTitle() + "___" + playingPosition + ".mp4");
                }
            }
        });

        // The icon lives inside the player view's controller layout, so it is looked up on
        // videoFullScreenPlayer and not on the activity.
        fullscreenButton = videoFullScreenPlayer.findViewById(R.id.exo_fullscreen_icon);
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving fullscreen restores the system bars and action bar and gives the player
                // 200 dp of height in pixels, for example 200 times a density of 2.0 gives 400 px.
                if (fullscreen) {
                    fullscreenButton.setImageDrawable(ContextCompat.getDrawable(VideoListActivity.this, R.drawable.ic_fullscreen_black_24dp));

                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    if (getSupportActionBar() != null)
                        getSupportActionBar().show();

                    // Requesting the sensor orientation does not force a rotation; the button
                    // changes layout and system UI only, and turning the device goes through
                    // onConfigurationChanged.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    // The cast requires the player view's parent to be a RelativeLayout; another
                    // parent type would throw here.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoFullScreenPlayer.getLayoutParams();

                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = (int) (200 * VideoListActivity.this.getApplicationContext().getResources().getDisplayMetrics().density);
                    videoFullScreenPlayer.setLayoutParams(params);

                    fullscreen = false;
                } else {
                    fullscreenButton.setImageDrawable(ContextCompat.getDrawable(VideoListActivity.this, R.drawable.ic_fullscreen_exit_black_24dp));

                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
                    if (getSupportActionBar() != null)
                        getSupportActionBar().hide();

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoFullScreenPlayer.getLayoutParams();

                    // In this fullscreen path the width wraps content while the height matches the
                    // parent, whereas the landscape path in onConfigurationChanged matches the
                    // parent in both.
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    videoFullScreenPlayer.setLayoutParams(params);

                    fullscreen = true;
                }

            }
        });

        imgv_speed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new PopupMenu is built on each tap and replaces the one held in the field.
                popup = new PopupMenu(VideoListActivity.this, imgv_speed);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_player_speed, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Each item maps to one fixed speed factor from 0.25 to 2; the rate goes
                        // to the current player only, and with no player yet the choice is
                        // dropped.
                        switch (menuItem.getItemId()) {
                            case R.id.menu_speed_zero_point_five:
                                PlaybackParameters halfSpeed = new PlaybackParameters(0.5f);

                                if (player != null)
                                    player.setPlaybackParameters(halfSpeed);
                                break;

                            case R.id.menu_speed_zero_point_twofive:
                                PlaybackParameters quarterSpeed = new PlaybackParameters(0.25f);

                                if (player != null)
                                    player.setPlaybackParameters(quarterSpeed);
                                break;

                            case R.id.menu_speed_point_sevenfive:
                                PlaybackParameters threeQuarterSpeed = new PlaybackParameters(0.75f);

                                if (player != null)
                                    player.setPlaybackParameters(threeQuarterSpeed);
                                break;

                            case R.id.menu_speed_normal:
                                PlaybackParameters normalSpeed = new PlaybackParameters(1f);

                                if (player != null)
                                    player.setPlaybackParameters(normalSpeed);
                                break;

                            case R.id.menu_speed_one_point_five:
                                PlaybackParameters oneAndHalfSpeed = new PlaybackParameters(1.5f);

                                if (player != null)
                                    player.setPlaybackParameters(oneAndHalfSpeed);
                                break;

                            case R.id.menu_speed_one_point_twofive:
                                PlaybackParameters oneAndQuarterSpeed = new PlaybackParameters(1.25f);

                                if (player != null)
                                    player.setPlaybackParameters(oneAndQuarterSpeed);
                                break;

                            case R.id.menu_speed_two:
                                PlaybackParameters doubleSpeed = new PlaybackParameters(2f);

                                if (player != null)
                                    player.setPlaybackParameters(doubleSpeed);
                                break;

                        }

                        // Returning false reports the click as not consumed; the speed has already
                        // been applied either way.
                        return false;
                    }
                });
                popup.show();
            }
        });
    }

    private void prepareHeader() {
        // The header falls back to Playlist when the intent carries no title extra.
        String headerTitle = (getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_title)).setText((headerTitle == null) ? "Playlist" : headerTitle);

        appBarLayout = findViewById(R.id.app_bar);
        // Starting state: the app bar shows and the player view stays hidden until a video is
        // chosen to play.
        appBarLayout.setVisibility(View.VISIBLE);

        videoFullScreenPlayer = findViewById(R.id.videoFullScreenPlayer);
        videoFullScreenPlayer.setVisibility(View.GONE);
    }

    private void showLoader() {
        // A new dialog is created on each call, and hideLoader can only dismiss the one held last
        // in loaderDialog.
        loaderDialog = new Dialog(VideoListActivity.this);
        loaderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = getLayoutInflater().inflate(R.layout.loader_layout, null);
        loaderDialog.setContentView(dialogView);
        // Cancelable, so the back key can close the loader while the request carries on and its
        // callback still fills the list.
        loaderDialog.setCancelable(true);
        loaderDialog.show();
    }

    private void hideLoader() {
        // Does nothing when no loader was shown or it is already gone, so onDestroy and both
        // network callbacks can each call it.
        if (loaderDialog != null && loaderDialog.isShowing())
            loaderDialog.dismiss();
    }

    private void getVideoList(int videoLectureID,String videoLecturePlayListURL) {

        // Both callbacks hide the loader first, so the dialog closes whether the request succeeds
        // or fails.
        NetRequestManager.OnResponse onResponse = new NetRequestManager.OnResponse() {
            @Override
            public void onSuccess(String result) {
                utils.printLog(debug_tag, result);
                hideLoader();
                Gson gson = new Gson();
                java.lang.reflect.Type type = new TypeToken<List<Video>>() {
                }.getType();

                // The reply must be a top-level JSON array of Video objects; the TypeToken keeps
                // the List of Video type that a plain class literal would lose to erasure.
                videoList = gson.fromJson(result, type);
                videoListAdapter.updateData(videoList);
            }

            @Override
            public void onError(NetRequestManager.Error error) {
                hideLoader();
                utils.printLog(debug_tag, "" + error.getMessage());
                error.toastCustomMessage();
            }
        };
        // The playlist URL from the intent is the full endpoint of this GET request.
        NetRequestManager request = new NetRequestManager.Builder(VideoListActivity.this, true)
                .setEndPoint(videoLecturePlayListURL)
                .setOnResponse(onResponse)
                .build();
        request.get();

    }

    private void releasePlayer() {
        // Setting the field to null lets initializePlayer create a fresh player the next time a
        // video is played.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void pausePlayer() {
        // Pausing keeps the player, its source and its position; only onDestroy releases it.
        if (player != null) {
            player.setPlayWhenReady(false);
            player.getPlaybackState();
        }
    }

    private void resumePlayer() {
        if (player != null) {
            player.setPlayWhenReady(true);
            player.getPlaybackState();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pausePlayer();

        // Only pending runs of mRunnable are removed; the handler itself stays.
        if (mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    @Override
    protected void onRestart() {
        // onRestart runs only after onStop, so playback resumes on return from another screen but
        // not after a pause that never reached onStop.
        super.onRestart();
        resumePlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the loader here keeps an open dialog from outliving the closing activity's
        // window.
        hideLoader();
        releasePlayer();
    }


    private void setUp(String videoUrl) {
        // A null URL leaves the player untouched; otherwise the player is created or reused and
        // the new source replaces whatever was playing.
        if (videoUrl == null)
            return;

        initializePlayer();
        buildMediaSource(Uri.parse(videoUrl));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape puts the player into fullscreen and portrait takes it out, keeping the icon
        // and the fullscreen flag in step with the layout; any other orientation value changes
        // nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullscreenButton.setImageDrawable(ContextCompat.getDrawable(VideoListActivity.this, R.drawable.ic_fullscreen_exit_black_24dp));

            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
            if (getSupportActionBar() != null)
                getSupportActionBar().hide();

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoFullScreenPlayer.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoFullScreenPlayer.setLayoutParams(params);

            fullscreen = true;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            fullscreenButton.setImageDrawable(ContextCompat.getDrawable(VideoListActivity.this, R.drawable.ic_fullscreen_black_24dp));

            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            if (getSupportActionBar() != null)
                getSupportActionBar().show();

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoFullScreenPlayer.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Same 200 dp height as the button's exit path, converted with the display density.
            params.height = (int) (200 * getApplicationContext().getResources().getDisplayMetrics().density);
            videoFullScreenPlayer.setLayoutParams(params);

            fullscreen = false;
        }
    }

    private void initializePlayer() {

        // Buffer durations are a 2000 ms minimum, 5000 ms maximum, 1500 ms buffered before
        // playback starts and 2000 ms before it resumes after a rebuffer; a byte target of -1
        // leaves the target to the default calculation, and prioritizing time lets the duration
        // thresholds win over size.
        DefaultLoadControl.Builder builder = new DefaultLoadControl.Builder();
        builder.setBufferDurationsMs(2000, 5000, 1500, 2000);
        builder.setTargetBufferBytes(-1);
        builder.setPrioritizeTimeOverSizeThresholds(true);
        // The allocator trims its memory on reset and hands out segments of the given individual
        // size.
        builder.setAllocator(new DefaultAllocator(true, 16));

        // The load control is built on every call but used only when a new player is created; a
        // reused player keeps the one it was made with.
        if (player == null) {
            player = ExoPlayerFactory.newSimpleInstance(VideoListActivity.this,
                    new DefaultRenderersFactory(VideoListActivity.this),
                    new DefaultTrackSelector(), builder.createDefaultLoadControl());
            // Attaching the player to the view is what lets the on-screen controls and the video
            // surface work with it.
            videoFullScreenPlayer.setPlayer(player);
        }

    }

    private void buildMediaSource(Uri mUri) {
        // The user agent comes from Util.getUserAgent with the app name, and every media request
        // from this factory carries the headers set below.
        DataSource.Factory factory = new DefaultHttpDataSourceFactory(Util.getUserAgent(this, getString(R.string.app_name)));

        Map<String,String> headerMap = new HashMap<>();
        headerMap.put("accept","application/json");
        String authToken = new PreferenceData(VideoListActivity.this).getStringValue("USER_AUTH_TOKEN");
        // An empty stored token sends only the accept header, with no Authorization header.
        if(!authToken.isEmpty()){
            headerMap.put("Authorization","Bearer "+authToken);
        }

        ((DefaultHttpDataSourceFactory) factory).getDefaultRequestProperties().set(headerMap);

        // A progressive source reads the URL as one media file such as an MP4 and not as an
        // adaptive stream manifest.
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(factory)
                .createMediaSource(mUri);



        // prepare swaps in the new source on the reused player, and playWhenReady starts playback
        // as soon as enough is buffered.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.addListener(this);
    }


    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // The spinner shows only while buffering; the ready, ended and idle states all hide it.
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                pbVideoLoading.setVisibility(View.VISIBLE);
                break;

            case Player.STATE_ENDED:
                pbVideoLoading.setVisibility(View.GONE);
                break;

            case Player.STATE_IDLE:
                pbVideoLoading.setVisibility(View.GONE);
                break;

            case Player.STATE_READY:
                pbVideoLoading.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // The spinner is hidden and a generic toast shown; the player stays, so tapping a row
        // prepares a new source on it.
        pbVideoLoading.setVisibility(View.GONE);
        utils.showToastLong("Something went wrong!");
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onSeekProcessed() {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }


    @SuppressLint("DefaultLocale")
    private String formatTime(int timeMs) {
        // Integer division drops leftover milliseconds and hours are left out when zero: 3725000
        // ms gives 3725 s, which is 1 h, 2 min, 5 s and formats as 1:02:05, while 65000 ms gives
        // 01:05.
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return (hours == 0 ? "" : hours + ":")
                + String.format("%02d:%02d", minutes, seconds);
    }

    public void downloadSelectedFile(String url, String folderPath, final String fileName) {

        // Starts an asynchronous download of url into folderPath under fileName. The callbacks
        // post a notice on start, update it at most once a second with the percentage, and on
        // completion show a toast and remove the notice. All downloads share notification id 2 and
        // the same builder fields, so the latest start replaces the notice shown.
        PRDownloader.download(url, folderPath, fileName)
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                        // The notification and its builders are made again on each start or resume,
                        // so each download shows its own file's name under notification id 2.
                        // Progress updates depend on this having run first, since
                        // notificationBuilder, compatNotificationBuilder and notificationManager
                        // are only assigned in callNotification.
                        callNotification("Downloading " + fileName + " ...", fileName);

                        utils.printLog(debug_tag, "onStartOrResume ");
                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {
                        utils.printLog(debug_tag, "onPause ");
                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        utils.printLog(debug_tag, "onCancel ");
                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    // For example, 3,000,000 of 12,000,000 bytes gives 3,000,000 times 100 divided
                    // by 12,000,000, which is 25; multiplying before dividing keeps partial
                    // progress from truncating to 0.
                    @Override
                    public void onProgress(Progress progress) {
                        // total size may be unknown (0) when the server sends no length
                        int progressPercent = progress.totalBytes > 0
                                ? (int) (progress.currentBytes * 100 / progress.totalBytes) : 0;


                        utils.printLog(debug_tag, "onProgress " + progress.currentBytes + " / " + progress.totalBytes);

                        // Posting at most once per second keeps frequent progress events from
                        // flooding the notification manager.
                        if (System.currentTimeMillis() - lastTime >= 1000) {
                            //Update only if 1000ms has passed.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                //2 is the notification id needed to identify it
                                notificationBuilder.setContentText(progressPercent + "%")
                                        .setProgress(100, progressPercent, false)
                                        .setSmallIcon(getSmallNotificationIcon())
                                        .setAutoCancel(true);

                                // Posting under the same id replaces the start notice instead of
                                // adding a second one.
                                notificationManager.notify(2, notificationBuilder.build());
                            }else{
                                //2 is the notification id needed to identify it
                                compatNotificationBuilder.setContentText(progressPercent + "%")
                                        .setProgress(100, progressPercent, false)
                                        .setSmallIcon(getSmallNotificationIcon())
                                        .setAutoCancel(true);

                                notificationManager.notify(2, compatNotificationBuilder.build());
                            }
                            lastTime = System.currentTimeMillis();
                        }
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        utils.printLog(debug_tag, "onDownloadComplete");
                        utils.showToastLong("Download Completed!");
                        // The final 100 percent notice is posted and then cancelled right away, so
                        // a finished download leaves no notification and the toast is the lasting
                        // signal.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            //2 is the notification id needed to identify it
                            notificationBuilder.setContentText("\u09a1\u09be\u0989\u09a8\u09b2\u09cb\u09a1 \u09b8\u09ae\u09cd\u09aa\u09a8\u09cd\u09a8 \u09b9\u09df\u09c7\u099b\u09c7 ")
                                    .setProgress(100, 100, false)
                                    .setSmallIcon(getSmallNotificationIcon())
                                    .setAutoCancel(true);

                            notificationManager.notify(2, notificationBuilder.build());
                            notificationManager.cancel(2);

                            // These two log lines only mark completion in the log.
                            utils.printLog(debug_tag, "Progress: taskComplete: ");

                            utils.printLog(debug_tag, "Progress: taskComplete_number: ");

                        } else {
                            //2 is the notification id needed to identify it
                            compatNotificationBuilder.setContentText("\u09a1\u09be\u0989\u09a8\u09b2\u09cb\u09a1 \u09b8\u09ae\u09cd\u09aa\u09a8\u09cd\u09a8 \u09b9\u09df\u09c7\u099b\u09c7 ")
                                    .setProgress(100, 100, false)
                                    .setAutoCancel(true);

                            // On older versions the small icon is not set again here, so the
                            // compat builder keeps the one set in callNotification.
                            notificationManager.notify(2, compatNotificationBuilder.build());
                            notificationManager.cancel(2);
                        }
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        utils.printLog(debug_tag, "onError");
                        utils.showToastLong("Download Failed!");
                        // Removes the start or progress notice of this download, if one was posted.
                        if (notificationManager != null)
                            notificationManager.cancel(2);
                    }

                });

    }

    /**
     * title becomes the heading and msg, which callers pass as the file name, gets a fixed suffix
     * before both go to DownloadNotification, which builds the notification for the running SDK
     * level.
     */
    private void callNotification(String title, String msg) {
        downloadNotification = new DownloadNotification(VideoListActivity.this, 100);
        // The manager is fetched again on each start, and the progress and completion callbacks
        // post through this same field.
        notificationManager = NotificationManagerCompat.from(this);

        // opens the offline video list
        Intent intent = new Intent(VideoListActivity.this, OfflineVideoListActivity.class);
        // Store the intent in a pending intent
        PendingIntent pendingIntent = PendingIntent.getActivity(VideoListActivity.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // From Android O on, the notification comes from a channel-based Notification.Builder
        // (notificationBuilder). Older versions use the compat builder
        // (compatNotificationBuilder). The progress and completion code must branch on the same
        // SDK check to pick the builder that was actually created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = downloadNotification.getAndroidChannelNotificationOreo(pendingIntent, title, msg + " \u09a1\u09be\u0989\u09a8\u09b2\u09cb\u09a1 \u09b9\u099a\u09cd\u099b\u09c7");

            // progress notification
            notificationBuilder.setSmallIcon(getSmallNotificationIcon());
            notificationBuilder.setAutoCancel(true);
            // The logo bitmap is decoded again from resources on every call, once per download
            // start or resume.
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(),R.drawable.logo));

            notificationManager.notify(2, notificationBuilder.build());
        } else {

            compatNotificationBuilder = downloadNotification.getCompatNotification(VideoListActivity.this, pendingIntent, title, msg + " \u09a1\u09be\u0989\u09a8\u09b2\u09cb\u09a1 \u09b9\u099a\u09cd\u099b\u09c7", "");

            // progress notification
            compatNotificationBuilder.setSmallIcon(getSmallNotificationIcon());
            compatNotificationBuilder.setAutoCancel(true);
            compatNotificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(),R.drawable.logo));

            notificationManager.notify(2, compatNotificationBuilder.build());
        }
    }

    /**
     * Both SDK branches and the progress updates use the app logo as the small icon.
     */
    private int getSmallNotificationIcon() {
        return R.drawable.logo;
    }

}
