/*
 * Each test starts on the Biology playlist opened by biology(), a helper that VideoBookmarkTest
 * also calls. One test plays the second video and checks the player's source URL, the bearer token
 * header taken from PreferenceData, the loading spinner, the highlighted row, the speed menu and
 * the fullscreen toggle. Another checks that a video without src shows a dialog and that an
 * emulator fingerprint shows a toast, with no player created in either case. The download tests
 * pump the main looper by hand while watching for notification id 2 and the completion or failure
 * toast, and then check the file in the Utils video folder.
 */
package com.lanvevex.dmc.MissionDMCapp.video;

import static com.lanvevex.dmc.MissionDMCapp.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.lanvevex.dmc.MissionDMCapp.LoggedInTest;
import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.utils.PreferenceData;
import com.lanvevex.dmc.MissionDMCapp.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** A playlist (Biology: two videos and one without src), playing and downloading. */
@RunWith(RobolectricTestRunner.class)
public class VideoListTest extends LoggedInTest {
    private Activity screen;
    private RecyclerView rv;

    @Before
    public void openBiology() throws Exception {
        screen = biology();
        rv = screen.findViewById(R.id.rvVideos);
    }

    /** The first lecture's playlist, opened from the lectures screen, with its three videos listed. */
    static Activity biology() throws Exception {
        // The lectures screen must list two rows before Biology, the first, is tapped; the
        // playlist must then show all three videos, the third being the one without src.
        row(list(Robolectric.buildActivity(VideoLectureActivity.class).setup().get(), R.id.rvList, 2), 0).performClick();
        Activity playlist = next();
        list(playlist, R.id.rvVideos, 3);
        return playlist;
    }

    @Test
    public void tapPlaysWithTheUsersTokenAndSpeedAndFullscreenWork() throws Exception {
        assertEquals("Cell division", text(row(rv, 1), R.id.tvTitle));
        ImageView cover = row(rv, 1).findViewById(R.id.ivVideo);
        // The cover counts as loaded only once it is a bitmap not created from the placeholder
        // resource, so the image request has finished before the tap.
        waitFor(() -> cover.getDrawable() instanceof BitmapDrawable && shadowOf(cover.getDrawable()).getCreatedFromResId() != R.drawable.placeholder);
        row(rv, 1).performClick();
        View spinner = screen.findViewById(R.id.pb_video_loading);
        // Right after the tap the spinner shows; it must be gone once the player reports
        // STATE_READY.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        SimpleExoPlayer player = player();
        // Online play streams from the server's /files path rather than from a local file.
        assertEquals(server.baseUrl() + "/files/video-702.mp4", player.getMediaSource().getUri().toString());
        String token = new PreferenceData(screen).getStringValue("USER_AUTH_TOKEN");
        // The HTTP data source factory must carry "Bearer " plus the token stored in preferences
        // as its Authorization header, so each media request is sent with the user's login.
        assertEquals("Bearer " + token, ((DefaultHttpDataSourceFactory) player.getMediaSource().getDataSourceFactory())
                .getDefaultRequestProperties().getSnapshot().get("Authorization"));
        waitFor(() -> player.getPlaybackState() == Player.STATE_READY);
        assertEquals(View.GONE, spinner.getVisibility());
        idle(100);
        // The playing row's background must be a ColorDrawable of exactly this colour; idle(100)
        // above lets the rows redraw first.
        assertEquals(Color.parseColor("#ddD0FFCD"), ((ColorDrawable) row(rv, 1).findViewById(R.id.ll_video_item).getBackground()).getColor());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_video_details).getVisibility());
        assertEquals("Cell division", text(screen, R.id.tv_playing_video_title));

        screen.findViewById(R.id.imgv_speed).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is invoked directly with the 1.5x item, the handler a tap on that
        // item would reach.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_speed_one_point_five));
        assertEquals(1.5f, player.getPlaybackParameters().speed, 0f);

        View fullscreen = screen.findViewById(R.id.exo_fullscreen_icon);
        ViewGroup.LayoutParams params = screen.findViewById(R.id.videoFullScreenPlayer).getLayoutParams();
        fullscreen.performClick();
        // Fullscreen makes the player's height fill its parent; the same LayoutParams object is
        // checked after each click.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.height);
        fullscreen.performClick();
        // The second click restores 200dp converted with the display density and truncated to int,
        // e.g. 200 px at density 1.0 or 525 px at 2.625.
        assertEquals((int) (200 * screen.getResources().getDisplayMetrics().density), params.height);
    }

    @Test
    public void videoWithoutSrcAndAnEmulatorPlayNothing() {
        row(rv, 2).performClick();
        // The third row has no src, so its tap shows a dialog and the PlayerView gets no player.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(player());

        // Only the build fingerprint changes; this generic sdk_gphone value must make the app
        // refuse playback with the emulator toast.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:10");
        row(rv, 0).performClick();
        assertEquals("You cannot watch videos in Emulator!", ShadowToast.getTextOfLatestToast());
        assertNull(player());
    }

    @Test
    public void downloadsGoToTheVideoFolderWithANotification() throws Exception {
        File dir = new File(new Utils(screen).videoFileDirectory());
        NotificationManager nm = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        row(rv, 0).findViewById(R.id.iv_download).performClick();
        // The loop pumps the main looper itself, one task at a time, so the progress callbacks
        // posted by the download thread run; it sleeps only when the looper is idle and stops at
        // the completion toast or after 10 seconds.
        boolean notified = false;
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !"Download Completed!".equals(ShadowToast.getTextOfLatestToast())) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(10);
            else shadowOf(Looper.getMainLooper()).runOneTask();
            Notification n = shadowOf(nm).getNotification(2);
            // Notification 2 is sampled after each task because it is gone by the end; notified
            // latches once the notification has shown a progress maximum of 100.
            notified |= n != null && n.extras.getInt(Notification.EXTRA_PROGRESS_MAX) == 100;
        }
        assertTrue(notified);
        assertNull(shadowOf(nm).getNotification(2));
        File file = new File(dir, "Cell structure_0.mp4");
        // The finished file has its full length, 4120 bytes, under the row's title plus _0, so the
        // download completed and was renamed to this name.
        assertEquals(4120, Files.size(file.toPath()));

        row(rv, 1).performClick();
        screen.findViewById(R.id.imgv_download_playing_video).performClick();
        // The playing video's download button saves under a different name pattern, the title plus
        // ___1.
        waitFor(() -> new File(dir, "Cell division___1.mp4").isFile());
    }

    @Test
    public void aFailedDownloadIsToldAndLeavesNoNotification() throws Exception {
        // With the server stopped, the request cannot connect, so the download must end in the
        // failure toast.
        server.stop(); // the connection drops
        row(rv, 0).findViewById(R.id.iv_download).performClick();
        waitFor(() -> "Download Failed!".equals(ShadowToast.getTextOfLatestToast()));
        // A failed download must leave no progress notification with id 2 behind.
        assertNull(shadowOf((NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2));
    }

    private SimpleExoPlayer player() {
        // Returns null while no video has been played, which the no-src and emulator checks rely
        // on.
        return (SimpleExoPlayer) ((PlayerView) screen.findViewById(R.id.videoFullScreenPlayer)).getPlayer();
    }
}
