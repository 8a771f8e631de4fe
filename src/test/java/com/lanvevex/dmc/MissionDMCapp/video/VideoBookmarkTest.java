/*
 * Logs in, opens the Biology playlist through VideoListTest.biology, taps the heart on the second
 * row, and checks the toast and the filled heart drawable. It then checks that the heart is still
 * filled after another video's tap redraws the rows. Finally it opens a fresh home screen, goes to
 * the second tab, switches the BookmarkFragment's inner tab to video bookmarks, and opens the
 * single bookmarked row, expecting a playlist screen whose only row plays Cell division.
 */
package com.lanvevex.dmc.MissionDMCapp.video;

import static com.lanvevex.dmc.MissionDMCapp.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.bookmark.BookmarkFragment;
import com.lanvevex.dmc.MissionDMCapp.bookmark.VideoBookmarkFragment;
import com.lanvevex.dmc.MissionDMCapp.home.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import dmcserver.ApiServer;

/** The heart of a playlist row, and the bookmarks tab's videos. */
@RunWith(RobolectricTestRunner.class)
public class VideoBookmarkTest {
    private ApiServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void heartBookmarksAVideoThatTheBookmarksTabOpens() throws Exception {
        server = loggedIn("01712345678", "rahim123");
        RecyclerView playlist = VideoListTest.biology().findViewById(R.id.rvVideos);
        ImageView heart = row(playlist, 1).findViewById(R.id.iv_bookmark);
        heart.performClick();
        // The bookmark request completes asynchronously, so the test waits for the toast text
        // instead of checking right after the click.
        waitFor(() -> "Added to bookmarks.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.ic_favorite, shadowOf(heart.getDrawable()).getCreatedFromResId());
        row(playlist, 0).performClick(); // playing another video draws the rows again
        idle(100);
        // The row is looked up again after the redraw, because RecyclerView may bind a different
        // view to position 1.
        assertEquals(R.drawable.ic_favorite, shadowOf(((ImageView) row(playlist, 1).findViewById(R.id.iv_bookmark)).getDrawable()).getCreatedFromResId());

        FragmentActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).view.performClick();
        idle(100);
        // Stays null if no BookmarkFragment with a VideoBookmarkFragment child is found.
        View page = null;
        // The video bookmarks page lives in the BookmarkFragment's child manager, so that manager
        // is searched only after the inner tab has been clicked and the looper idled.
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof BookmarkFragment) {
                ((TabLayout) f.getView().findViewById(R.id.tabsBookmark)).getTabAt(1).view.performClick();
                idle(100);
                for (Fragment c : f.getChildFragmentManager().getFragments())
                    if (c instanceof VideoBookmarkFragment) page = c.getView();
            }
        RecyclerView bookmarks = list(page, R.id.rv_list, 1);
        row(bookmarks, 0).performClick();
        Activity opened = next();
        assertEquals(VideoListActivity.class, opened.getClass());
        // The opened playlist shows one row, so row 0 here is Cell division, which was row 1 in
        // the full Biology playlist.
        row(list(opened, R.id.rvVideos, 1), 0).performClick();
        assertEquals("Cell division", text(opened, R.id.tv_playing_video_title));
    }
}
