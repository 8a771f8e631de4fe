/*
 * Two tests of the video lecture screens, each editing the server data inherited from LoggedInTest
 * before it opens a screen. The first opens the lectures from the home card and checks four
 * things: a lecture with a playlist starts VideoListActivity with its playlist URL; a lecture
 * whose playlist is nulled opens SetVideoLectureActivity; the second set item leads, after YES, to
 * PackageActivity; and an offline pull-to-refresh stops the spinner. The second changes the
 * selected course in preferences before a refresh. It checks that a tap on a row from before
 * starts nothing and that the list is rebuilt with the other course's lecture, whose empty icon
 * shows the placeholder.
 */
package com.lanvevex.dmc.MissionDMCapp.video;

import static com.lanvevex.dmc.MissionDMCapp.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonNull;
import com.lanvevex.dmc.MissionDMCapp.LoggedInTest;
import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.home.MainActivity;
import com.lanvevex.dmc.MissionDMCapp.package_all.PackageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The course's video lectures, their sets, and the locked ones. */
@RunWith(RobolectricTestRunner.class)
public class VideoLectureTest extends LoggedInTest {

    @Test
    public void lecturesOpenPlaylistsSetsAndAskToBuyLockedOnes() throws Exception {
        // Nulling the second lecture's playlist is what makes its tap open a set screen rather
        // than a playlist, as checked below.
        server.data.getAsJsonArray("videoLectures").get(1).getAsJsonObject().add("playlist", JsonNull.INSTANCE); // a set without a playlist
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.card_video_lecture).performClick();
        Activity lectures = next();
        RecyclerView rv = list(lectures, R.id.rvList, 2);
        assertEquals("Biology", title(rv, 0));

        row(rv, 0).performClick();
        Intent playlist = started();
        assertEquals(VideoListActivity.class.getName(), playlist.getComponent().getClassName());
        // The playlist URL is the server's base URL plus the lecture's id, 61 for Biology,
        // followed by /playlist.
        assertEquals(server.baseUrl() + "/api/v1/videoLecture/61/playlist", playlist.getStringExtra("videoLecturePlayListURL"));

        row(rv, 1).performClick();
        Activity set = next();
        assertEquals(SetVideoLectureActivity.class, set.getClass());
        RecyclerView sub = list(set, R.id.rvList, 2);
        assertEquals("Physical Chemistry", title(sub, 1));
        row(sub, 1).performClick();
        press(YES);
        // The looper is idled so the dialog's answer can start the package screen before next()
        // reads it.
        idle(10);
        assertEquals(PackageActivity.class, next().getClass());

        row(sub, 0).performClick();
        playlist = started();
        // A set item with a playlist opens it directly and also passes its title as the title
        // extra.
        assertEquals(server.baseUrl() + "/api/v1/videoLecture/63/playlist", playlist.getStringExtra("videoLecturePlayListURL"));
        assertEquals("Organic Chemistry", playlist.getStringExtra("title"));

        SwipeRefreshLayout swipe = set.findViewById(R.id.swipeLayout);
        offline();
        swipe.setRefreshing(true); // as the pull leaves it
        pull(swipe);
        // Offline, the refresh must still end with the spinner stopped instead of leaving it
        // running.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void afterACourseChangeARefreshShowsItsLecturesAndATapMeanwhileDoesNothing() throws Exception {
        // The empty icon is what the placeholder check at the end relies on.
        server.data.getAsJsonArray("videoLectures").get(2).getAsJsonObject().addProperty("icon", ""); // Dental Anatomy, course 2
        Activity lectures = open(VideoLectureActivity.class);
        RecyclerView rv = list(lectures, R.id.rvList, 2);
        View biology = row(rv, 0);
        prefs().setIntValue("SELECTED_COURSE_ID", 2); // the user picked the dental course
        // The course changes after the rows are shown, so it is the refresh that loads course 2's
        // lectures.
        pull(lectures.findViewById(R.id.swipeLayout));
        // The Biology row view was captured before the refresh; a tap on it now must start no
        // activity, as started() returning null shows.
        biology.performClick();
        assertNull(started());
        // Waiting for a single row means the refreshed list now holds only the course 2 lecture.
        list(lectures, R.id.rvList, 1);
        assertEquals("Dental Anatomy", title(rv, 0));
        assertEquals(R.drawable.placeholder, shadowOf(((ImageView) row(rv, 0).findViewById(R.id.ivIcon)).getDrawable()).getCreatedFromResId());
    }

    private static String title(RecyclerView rv, int i) {
        return text(row(rv, i), R.id.tvTitle);
    }
}
