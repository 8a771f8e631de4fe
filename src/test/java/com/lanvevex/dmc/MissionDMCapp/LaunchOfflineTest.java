/*
 * Checks that with no active network the splash screen opens the offline video list after about 3
 * seconds, and that the list shows the files found in the app's video directory. The started
 * intent is taken off Robolectric's queue once, then reused by listSize to build a fresh list
 * screen each time, so the second count sees files added after the first.
 */
package com.lanvevex.dmc.MissionDMCapp;

import static com.lanvevex.dmc.MissionDMCapp.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvevex.dmc.MissionDMCapp.utils.Utils;
import com.lanvevex.dmc.MissionDMCapp.video.OfflineVideoListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** With no network the splash opens the offline video list after 3 s. */
@RunWith(RobolectricTestRunner.class)
public class LaunchOfflineTest {

    @Test
    public void offlineLaunchListsDownloadedVideos() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        offline();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing is started at 2.9 s and the list is started by 3.1 s, which brackets the
        // splash's 3-second delay.
        idle(2900);
        assertNull(shadowOf(app).peekNextStartedActivity());
        idle(200);
        Intent next = started();
        assertEquals(OfflineVideoListActivity.class.getName(), next.getComponent().getClassName());

        // No file has been written to the video directory yet, so the list must have no rows.
        assertEquals(0, listSize(next));

        // The directory comes from the same helper the list reads, so the two files land where the
        // list looks; mkdirs only matters if the directory is missing.
        File dir = new File(new Utils(app).videoFileDirectory());
        dir.mkdirs();
        new File(dir, "lecture-1.mp4").createNewFile();
        new File(dir, "lecture-2.mp4").createNewFile();
        assertEquals(2, listSize(next));
    }

    /**
     * A new list screen is created on every call, so its row count reflects the directory at that
     * moment.
     */
    private int listSize(Intent intent) {
        RecyclerView rv = Robolectric.buildActivity(OfflineVideoListActivity.class, intent).setup().get().findViewById(R.id.rvList);
        return rv.getAdapter().getItemCount();
    }
}
