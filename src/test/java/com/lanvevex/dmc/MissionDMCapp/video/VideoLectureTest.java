package com.lanvevex.dmc.MissionDMCapp.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.TestSupport;
import com.lanvevex.dmc.MissionDMCapp.home.MainActivity;
import com.lanvevex.dmc.MissionDMCapp.package_all.PackageActivity;
import com.lanvevex.dmc.MissionDMCapp.utils.PreferenceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import dmcserver.ApiServer;

/** Issue 7, job 1: the course's video lectures, their sets, and the locked ones. */
@RunWith(RobolectricTestRunner.class)
public class VideoLectureTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.firebase();
        TestSupport.logIn("01712345678", "rahim123");
        new PreferenceData(RuntimeEnvironment.getApplication()).setIntValue("SELECTED_COURSE_ID", 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void lecturesOpenPlaylistsSetsAndAskToBuyLockedOnes() throws Exception {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.card_video_lecture).performClick();
        Activity lectures = Steps.next();
        RecyclerView rv = Steps.list(lectures, R.id.rvList, 2);
        assertEquals("Biology", title(rv, 0));

        Steps.row(rv, 0).performClick();
        Intent playlist = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), playlist.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/api/v1/videoLecture/61/playlist", playlist.getStringExtra("videoLecturePlayListURL"));

        Steps.row(rv, 1).performClick();
        Activity set = Steps.next();
        RecyclerView sub = Steps.list(set, R.id.rvList, 2);
        assertEquals("Physical Chemistry", title(sub, 1));
        Steps.row(sub, 1).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(10);
        assertEquals(PackageActivity.class, Steps.next().getClass());

        Steps.row(sub, 0).performClick();
        playlist = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(server.baseUrl() + "/api/v1/videoLecture/63/playlist", playlist.getStringExtra("videoLecturePlayListURL"));
        assertEquals("Organic Chemistry", playlist.getStringExtra("title"));
    }

    private static String title(RecyclerView rv, int i) {
        return ((TextView) Steps.row(rv, i).findViewById(R.id.tvTitle)).getText().toString();
    }
}
