package com.lanvevex.dmc.MissionDMCapp.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.TestSupport;
import com.lanvevex.dmc.MissionDMCapp.home.MainActivity;
import com.lanvevex.dmc.MissionDMCapp.utils.PreferenceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import dmcserver.ApiServer;

/** Issue 4, job 4: the bookmarks tab of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkTabTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.logIn("01712345678", "rahim123");
        new PreferenceData(RuntimeEnvironment.getApplication()).setIntValue("SELECTED_COURSE_ID", 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void mark(String type, int... ids) throws IOException {
        for (int id : ids) {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/api/v3/bookmark").openConnection();
            c.setRequestProperty("Authorization", "Bearer " + new PreferenceData(RuntimeEnvironment.getApplication()).getStringValue("USER_AUTH_TOKEN"));
            c.setDoOutput(true);
            c.getOutputStream().write(("id=" + id + "&type=" + type).getBytes(StandardCharsets.UTF_8));
            assertEquals(200, c.getResponseCode());
        }
    }

    /** The page (questions or videos) of the bookmarks tab of a new MainActivity. */
    private View page(Class<? extends Fragment> cls) {
        MainActivity a = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        return find(find(a.getSupportFragmentManager(), BookmarkFragment.class).getChildFragmentManager(), cls).getView();
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) if (cls.isInstance(f)) return cls.cast(f);
        throw new AssertionError(cls + " not found");
    }

    private static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        TestSupport.idle(100);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.iv_bookmark)).getDrawable()).getCreatedFromResId();
    }

    /** A finished pull gesture: Robolectric draws no frames, so the spinner's end animation that calls the listener never runs. */
    private static void pull(View swipe) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    @Test
    public void questionBookmarksLoadPageByPageWithAnswersMarkedAndRefreshFromPageOne() throws Exception {
        mark("question", 1011, 1012, 1013, 1014, 1021, 1022, 1023, 1024, 1025, 1031, 1032, 1033);
        View page = page(QuestionBookmarkFragment.class);
        RecyclerView rv = page.findViewById(R.id.rv_list);
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 10);
        row(rv, 9);
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 12);
        View wrong = row(rv, 4);
        assertTrue(((TextView) wrong.findViewById(R.id.tvQuestion)).getText().toString().endsWith("Which bonds hold the two strands of DNA together?"));
        RadioButton chosen = wrong.findViewById(R.id.option1radio), correct = wrong.findViewById(R.id.option3radio);
        assertTrue(chosen.isChecked());
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.red), chosen.getCurrentTextColor());
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.green), correct.getCurrentTextColor());
        assertEquals(View.GONE, page.findViewById(R.id.tvNoBookmark).getVisibility());
        row(rv, 0);
        pull(page.findViewById(R.id.swipeLayout));
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 10);
    }

    @Test
    public void videoBookmarksListedAndTheHeartFollowsTheServer() throws Exception {
        mark("video", 701, 703);
        View page = page(VideoBookmarkFragment.class);
        RecyclerView rv = page.findViewById(R.id.rv_list);
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 2);
        View first = row(rv, 0);
        assertEquals("Hydrocarbons", ((TextView) first.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(R.drawable.ic_favorite, icon(first));
        first.findViewById(R.id.iv_bookmark).performClick();
        TestSupport.waitFor(() -> "Removed from bookmarks.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.ic_favorite_o, icon(first));
        first.findViewById(R.id.iv_bookmark).performClick();
        TestSupport.waitFor(() -> "Added to bookmarks.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.ic_favorite, icon(first));
    }

    @Test
    public void emptyTextWhenThereAreNoBookmarks() throws Exception {
        View questions = page(QuestionBookmarkFragment.class);
        TestSupport.waitFor(() -> questions.findViewById(R.id.tvNoBookmark).getVisibility() == View.VISIBLE);
        assertEquals("কোন প্রশ্ন বুকমার্ক করা নেই", ((TextView) questions.findViewById(R.id.tvNoBookmark)).getText().toString());
        View videos = page(VideoBookmarkFragment.class);
        TestSupport.waitFor(() -> videos.findViewById(R.id.tvNoBookmark).getVisibility() == View.VISIBLE);
    }
}
