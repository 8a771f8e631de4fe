/*
 * Plays one video, whose address comes from the launching intent, through ExoPlayer, with a back
 * button, a playback-speed popup menu and a switch between a 200dp-high inline view and a
 * full-window view. onCreate reads the "VideoUrl" extra and builds the player through setUp,
 * initializePlayer and buildMediaSource, which prepares the source, starts playback and registers
 * this activity as listener; onPlayerStateChanged then shows the spinner while buffering and hides
 * it once ready. The fullscreen flag is shared by the button handler and onConfigurationChanged,
 * so the icon and layout follow either a tap or a rotation. onPause pauses, onRestart resumes and
 * onDestroy releases and nulls the player, which is why every player use is null-checked.
 */
package com.lanvevex.dmc.MissionDMCapp.video;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvevex.dmc.MissionDMCapp.BaseActivity;
import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.utils.Utils;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

/**
 * Implementing Player.EventListener lets buildMediaSource register the activity on the player; of
 * the callbacks, only onPlayerStateChanged acts on an event.
 */
public class OfflineVideoPlayActivity extends BaseActivity implements Player.EventListener {

    private static final String TAG = "ExoPlayerActivity";
    private static final String KEY_VIDEO_URI = "video_uri";

    Utils utils;
    private ProgressBar spinnerVideoDetails;

    private PopupMenu popup;
    private ImageView imgv_speed;
    Handler mHandler;
    Runnable mRunnable;

    private PlayerView videoFullScreenPlayer;


    /**
     * Stays null when the intent carries no "VideoUrl" extra, in which case setUp creates no
     * player at all.
     */
    String videoUri;
    /**
     * Null until initializePlayer runs and again after releasePlayer, so the speed menu and
     * lifecycle methods must tolerate null.
     */
    SimpleExoPlayer player;

    ImageView fullscreenButton;
    /**
     * True while the player view fills the window; both the fullscreen button and
     * onConfigurationChanged keep it in step with the current layout.
     */
    boolean fullscreen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        utils = new Utils(this);

        setContentView(R.layout.activity_video_play);
        // Keeps the display awake for as long as this window is shown, so long videos are not cut
        // off by the screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        videoFullScreenPlayer = findViewById(R.id.videoFullScreenPlayer);

        spinnerVideoDetails = findViewById(R.id.spinnerVideoDetails);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        ImageView imgv_back = findViewById(R.id.btnBack);
        imgv_speed = findViewById(R.id.imgv_speed);

        imgv_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        RecyclerView mRecyclerView = findViewById(R.id.rvVideos);

        // Both extras may be absent; a missing title simply gives a null title, while a missing
        // URL leaves the screen without a player.
        videoUri = getIntent().getStringExtra("VideoUrl");
        String videoTitle = getIntent().getStringExtra("VideoTitle");
        setTitle(videoTitle);

        setUp();

        // The icon is looked up inside the player view's own controller layout rather than the
        // activity layout, so it belongs to the PlayerView's controls.
        fullscreenButton = videoFullScreenPlayer.findViewById(R.id.exo_fullscreen_icon);

        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving fullscreen restores the system bars and action bar and shrinks the view
                // to 200dp, converted to pixels by screen density, e.g. 400px at density 2.0.
                if (fullscreen) {
                    fullscreenButton.setImageDrawable(ContextCompat.getDrawable(OfflineVideoPlayActivity.this, R.drawable.ic_fullscreen_black_24dp));
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().show();
                    }
                    // Both branches request the sensor orientation, so a tap never locks the
                    // screen and rotating the device still changes the layout through
                    // onConfigurationChanged.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoFullScreenPlayer.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = (int) (200 * getApplicationContext().getResources().getDisplayMetrics().density);
                    videoFullScreenPlayer.setLayoutParams(params);
                    fullscreen = false;
                } else {
                    fullscreenButton.setImageDrawable(ContextCompat.getDrawable(OfflineVideoPlayActivity.this, R.drawable.ic_fullscreen_exit_black_24dp));
                    // Sticky immersive mode hides the status and navigation bars; a swipe shows
                    // them briefly and they hide again without app code.
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().hide();
                    }
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoFullScreenPlayer.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    videoFullScreenPlayer.setLayoutParams(params);
                    fullscreen = true;
                }
            }
        });

        imgv_speed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup is built and inflated on every tap, anchored to the speed icon, so
                // no menu state carries over between taps.
                popup = new PopupMenu(OfflineVideoPlayActivity.this, imgv_speed);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_player_speed, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        PlaybackParameters playbackParameters;
                        // Each menu item maps to a fixed speed factor, e.g. 1.5 plays a 60-second
                        // clip in 40 seconds and 0.5 stretches it to 120; an unknown item id
                        // changes nothing.
                        switch (item.getItemId()) {
                            case R.id.menu_speed_two:
                                playbackParameters = new PlaybackParameters(2);
                                // The menu works even when no player exists, because the factor is
                                // only applied if a player was created and not yet released.
                                if (player != null) {
                                    player.setPlaybackParameters(playbackParameters);
                                }
                                break;

                            case R.id.menu_speed_one_point_five:
                                playbackParameters = new PlaybackParameters(1.5f);
                                if (player != null) {
                                    player.setPlaybackParameters(playbackParameters);
                                }
                                break;

                            case R.id.menu_speed_one_point_twofive:
                                playbackParameters = new PlaybackParameters(1.25f);
                                if (player != null) {
                                    player.setPlaybackParameters(playbackParameters);
                                }
                                break;

                            case R.id.menu_speed_normal:
                                playbackParameters = new PlaybackParameters(1);
                                if (player != null) {
                                    player.setPlaybackParameters(playbackParameters);
                                }
                                break;

                            case R.id.menu_speed_point_sevenfive:
                                playbackParameters = new PlaybackParameters((float) 0.75);
                                if (player != null) {
                                    player.setPlaybackParameters(playbackParameters);
                                }
                                break;

                            case R.id.menu_speed_zero_point_five:
                                playbackParameters = new PlaybackParameters((float) 0.5);
                                if (player != null) {
                                    player.setPlaybackParameters(playbackParameters);
                                }
                                break;

                            case R.id.menu_speed_zero_point_twofive:
                                playbackParameters = new PlaybackParameters(.25f);
                                if (player != null) {
                                    player.setPlaybackParameters(playbackParameters);
                                }
                                break;

                        }
                        return false;
                    }
                });

                popup.show(); //showing popup menu
            }
        });

    }

    /**
     * Nulling after release makes pausePlayer, resumePlayer and the speed menu do nothing once the
     * player's resources are freed.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void pausePlayer() {
        if (player != null) {
            // Clearing playWhenReady pauses playback but keeps the position and the buffered
            // media, so resumePlayer continues from the same point.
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
        // Playback pauses on every onPause, but resumePlayer runs only from onRestart, i.e. only
        // after the activity was stopped, not after a pause alone.
        pausePlayer();
        // mRunnable is null-checked first because removeCallbacks only matters when a runnable was
        // posted.
        if (mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        resumePlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing here frees the decoders and buffers held by the player.
        releasePlayer();
    }


    private void setUp() {
        // Without a URI there is nothing to play; the view stays without a player and the spinner
        // is never updated.
        if (videoUri == null) {
            return;
        }
        initializePlayer(videoUri);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape applies the same full-window layout as the button's enter branch, and portrait
        // the same 200dp layout as its exit branch; any other orientation value leaves the layout
        // as it is.
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullscreenButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_fullscreen_exit_black_24dp));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoFullScreenPlayer.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoFullScreenPlayer.setLayoutParams(params);
            fullscreen = true;

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            fullscreenButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_fullscreen_black_24dp));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            if (getSupportActionBar() != null) {
                getSupportActionBar().show();
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoFullScreenPlayer.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // 200dp expressed in pixels, e.g. 600px at density 3.0.
            params.height = (int) (200 * getApplicationContext().getResources().getDisplayMetrics().density);
            videoFullScreenPlayer.setLayoutParams(params);
            fullscreen = false;

        }

    }


    private void initializePlayer(String uri) {
        // Builds the player from default renderers, track selector and load control, then attaches
        // it to the view before any media is loaded.
        player = ExoPlayerFactory.newSimpleInstance(this, new DefaultRenderersFactory(this), new DefaultTrackSelector(), new DefaultLoadControl());
        videoFullScreenPlayer.setPlayer(player);
        // Any URI string is accepted here; the data source chosen below decides how it is read.
        Uri mp4VideoUri = Uri.parse(uri);
        buildMediaSource(mp4VideoUri);
    }

    private void buildMediaSource(Uri mUri) {
        // DefaultDataSourceFactory reads local file, content and asset URIs as well as http ones,
        // and sends a user agent built from the app name.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getString(R.string.app_name)));
        // ExtractorMediaSource handles progressive container files such as MP4, not adaptive
        // streaming manifests.
        MediaSource videoSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(mUri);

        // Preparing and then setting playWhenReady makes playback start on its own as soon as
        // enough data is buffered; the listener is registered only after prepare.
        player.prepare(videoSource);
        player.setPlayWhenReady(true);
        player.addListener(this);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Only buffering and ready change the spinner; idle and ended leave it as it was last set.
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                spinnerVideoDetails.setVisibility(View.VISIBLE);
                break;

            case Player.STATE_READY:
                spinnerVideoDetails.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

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

    /*
     * Formats elapsed time in milliseconds to a readable format of hh:mm:ss
     * */
    private String formatTime(int timeInMillis) {
        // Hours are left unpadded and are omitted when zero. For example, 3,725,000 ms gives
        // "1:02:05" and 125,000 ms gives "02:05".
        int seconds = (timeInMillis / 1000) % 60;
        // This is the total number of minutes, not wrapped at 60; hour is derived from it first
        // and the minute display wraps it with % 60 below.
        int minute = (timeInMillis / 1000) / 60;
        int hour = minute / 60;
        String hourText = hour == 0 ? "" : hour + ":";
        String timeText = hourText + String.format("%02d:%02d", minute % 60, seconds % 60);
        return timeText.trim();
    }

}
