package com.lanvevex.dmc.MissionDMCapp.video;

import static com.lanvevex.dmc.MissionDMCapp.TestSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.home.MainActivity;
import com.lanvevex.dmc.MissionDMCapp.package_all.PackageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dmcserver.ApiServer;

/** Issue 7, job 1: the course's video lectures, their sets, and the locked ones. */
@RunWith(RobolectricTestRunner.class)
public class VideoLectureTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = loggedIn("01712345678", "rahim123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void lecturesOpenPlaylistsSetsAndAskToBuyLockedOnes() throws Exception {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.card_video_lecture).performClick();
        Activity lectures = next();
        RecyclerView rv = list(lectures, R.id.rvList, 2);
        assertEquals("Biology", title(rv, 0));

        row(rv, 0).performClick();
        Intent playlist = started();
        assertEquals(VideoListActivity.class.getName(), playlist.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/api/v1/videoLecture/61/playlist", playlist.getStringExtra("videoLecturePlayListURL"));

        row(rv, 1).performClick();
        Activity set = next();
        RecyclerView sub = list(set, R.id.rvList, 2);
        assertEquals("Physical Chemistry", title(sub, 1));
        row(sub, 1).performClick();
        press(YES);
        idle(10);
        assertEquals(PackageActivity.class, next().getClass());

        row(sub, 0).performClick();
        playlist = started();
        assertEquals(server.baseUrl() + "/api/v1/videoLecture/63/playlist", playlist.getStringExtra("videoLecturePlayListURL"));
        assertEquals("Organic Chemistry", playlist.getStringExtra("title"));
    }

    private static String title(RecyclerView rv, int i) {
        return text(row(rv, i), R.id.tvTitle);
    }
}
