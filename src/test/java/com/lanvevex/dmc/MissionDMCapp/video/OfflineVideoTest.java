/*
 * Writes two 64-byte files into the app's video folder, then drives the home screen's
 * offline-video card through listing them, deleting one with a confirmed dialog, and playing the
 * other. The deletion is checked both in the adapter count and on disk. Playback is checked
 * through the ExoPlayer held by the player screen's PlayerView: its media path, ready state, speed
 * menu and fullscreen toggle, and then that the back button finishes the activity. The server is
 * started inside the test and stopped by tearDown after it.
 */
package com.lanvevex.dmc.MissionDMCapp.video;

import static com.lanvevex.dmc.MissionDMCapp.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.home.MainActivity;
import com.lanvevex.dmc.MissionDMCapp.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.file.Files;

import dmcserver.ApiServer;

/** The downloaded videos, deleting one, and playing one offline. */
@RunWith(RobolectricTestRunner.class)
public class OfflineVideoTest {
    private ApiServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void homeCardListsDeletesAndPlaysDownloadedVideos() throws Exception {
        server = startServer();
        firebase();
        logIn("01712345678", "rahim123");
        // The folder comes from Utils, so the files land where the offline list looks for them.
        File dir = new File(new Utils(RuntimeEnvironment.getApplication()).videoFileDirectory());
        // Only the names matter here: the row titles are compared with file names below, so 64
        // zero bytes are enough content.
        Files.write(new File(dir, "Cell structure_0.mp4").toPath(), new byte[64]);
        Files.write(new File(dir, "Gas laws_0.mp4").toPath(), new byte[64]);
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.card_offline_video).performClick();
        RecyclerView rv = list(next(), R.id.rvList, 2);

        // The title is read before the delete because it is also the file name checked on disk
        // afterwards.
        String deleted = text(row(rv, 0), R.id.tvTitle);
        row(rv, 0).findViewById(R.id.iv_delete).performClick();
        answer(YES);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertFalse(new File(dir, deleted).exists());
        // The kept file is taken from the folder listing after the delete, rather than from the
        // second name written above.
        File kept = dir.listFiles()[0];
        assertEquals(kept.getName(), text(row(rv, 0), R.id.tvTitle));

        row(rv, 0).performClick();
        Activity play = next();
        SimpleExoPlayer player = (SimpleExoPlayer) ((PlayerView) play.findViewById(R.id.videoFullScreenPlayer)).getPlayer();
        // Offline play must use the local file, so the media URI's path is compared with the
        // file's path.
        assertEquals(kept.getPath(), player.getMediaSource().getUri().getPath());
        waitFor(() -> player.getPlaybackState() == Player.STATE_READY);
        assertEquals(View.GONE, play.findViewById(R.id.spinnerVideoDetails).getVisibility());

        play.findViewById(R.id.imgv_speed).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the 2x item, which is the same handler a
        // tap on that item reaches.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_speed_two));
        assertEquals(2f, player.getPlaybackParameters().speed, 0f);
        play.findViewById(R.id.exo_fullscreen_icon).performClick();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, play.findViewById(R.id.videoFullScreenPlayer).getLayoutParams().height);

        play.findViewById(R.id.btnBack).performClick();
        assertTrue(play.isFinishing());
    }
}
