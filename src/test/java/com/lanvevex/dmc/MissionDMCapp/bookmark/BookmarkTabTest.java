/*
 * Robolectric tests of the bookmarks tab of MainActivity. Each test first seeds bookmarks on the
 * test server through mark, then opens a new MainActivity. It reaches the question or video page
 * nested inside BookmarkFragment's child fragments through page and find, and drives that page's
 * RecyclerView through row, waiting on item counts, icons and toasts. The server field inherited
 * from LoggedInTest is the only state the helpers share, so mark must run before page for the
 * bookmarks to be in the first load.
 */
package com.lanvevex.dmc.MissionDMCapp.bookmark;

import static com.lanvevex.dmc.MissionDMCapp.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvevex.dmc.MissionDMCapp.LoggedInTest;
import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.home.MainActivity;
import com.lanvevex.dmc.MissionDMCapp.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** The bookmarks tab of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkTabTest extends LoggedInTest {

    /**
     * Sends one POST per id, form-encoded as id and type, to the bookmark endpoint; with no ids it
     * posts nothing.
     */
    private void mark(String type, int... ids) throws IOException {
        for (int id : ids) post(server.baseUrl() + "/api/v3/bookmark", "id=" + id + "&type=" + type);
    }

    /** The page (questions or videos) of the bookmarks tab of a new MainActivity. */
    private View page(Class<? extends Fragment> cls) {
        MainActivity a = open(MainActivity.class);
        // Searches twice, first for BookmarkFragment among the activity's fragments and then for
        // cls among that fragment's child fragments, so either search failing ends the test with
        // find's AssertionError.
        return find(find(a.getSupportFragmentManager(), BookmarkFragment.class).getChildFragmentManager(), cls).getView();
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> cls) {
        // Returns the first fragment that is an instance of cls, so a subclass of cls also
        // matches.
        for (Fragment f : fm.getFragments()) if (cls.isInstance(f)) return cls.cast(f);
        throw new AssertionError(cls + " not found");
    }

    private static View row(RecyclerView rv, int position) {
        // Scrolling and then idling lets the RecyclerView lay out the row;
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, and
        // reading itemView would then throw.
        rv.scrollToPosition(position);
        idle(100);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int icon(View row) {
        // Reads, through the Robolectric shadow, the resource id the heart's drawable was created
        // from, so tests can compare it with R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_bookmark)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void questionBookmarksLoadPageByPageWithAnswersMarkedAndRefreshFromPageOne() throws Exception {
        // Twelve bookmarks; the waits below show the list loads ten first and the remaining two
        // only after scrolling.
        mark("question", 1011, 1012, 1013, 1014, 1021, 1022, 1023, 1024, 1025, 1031, 1032, 1033);
        View page = page(QuestionBookmarkFragment.class);
        RecyclerView rv = page.findViewById(R.id.rv_list);
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        // Scrolling to position 9, the last row of the first page of ten, is what triggers loading
        // the next page, taking the count from 10 to 12.
        row(rv, 9);
        waitFor(() -> rv.getAdapter().getItemCount() == 12);
        // The row at position 4 carries a recorded wrong answer: option 1 was chosen, and option 3
        // is correct.
        View wrong = row(rv, 4);
        // endsWith leaves room for a prefix before the question text, such as the number the
        // answer sheet puts in front of it.
        assertTrue(text(wrong, R.id.tvQuestion).endsWith("Which bonds hold the two strands of DNA together?"));
        RadioButton chosen = wrong.findViewById(R.id.option1radio), correct = wrong.findViewById(R.id.option3radio);
        assertTrue(chosen.isChecked());
        // The chosen wrong option is coloured red and the correct one green, both taken from the
        // app's colour resources.
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.red), chosen.getCurrentTextColor());
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.green), correct.getCurrentTextColor());
        assertEquals(View.GONE, page.findViewById(R.id.tvNoBookmark).getVisibility());
        // Returns to the top so that the pull gesture reaches the swipe-to-refresh layout.
        row(rv, 0);
        pull(page.findViewById(R.id.swipeLayout));
        // The refresh restarts from page one, so the count falls from 12 back to 10.
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
    }

    @Test
    public void videoBookmarksListedAndTheHeartFollowsTheServer() throws Exception {
        // Two video bookmarks, so the list settles at two rows.
        mark("video", 701, 703);
        View page = page(VideoBookmarkFragment.class);
        RecyclerView rv = page.findViewById(R.id.rv_list);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        View first = row(rv, 0);
        assertEquals("Hydrocarbons", text(first, R.id.tvTitle));
        // A bookmarked video shows the filled heart.
        assertEquals(R.drawable.ic_favorite, icon(first));
        // Each tap toggles the bookmark on the server; the icon is checked only after the toast
        // confirms the server's answer.
        first.findViewById(R.id.iv_bookmark).performClick();
        waitFor(() -> "Removed from bookmarks.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.ic_favorite_o, icon(first));
        first.findViewById(R.id.iv_bookmark).performClick();
        waitFor(() -> "Added to bookmarks.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.ic_favorite, icon(first));
        pull(page.findViewById(R.id.swipeLayout));
        // After this tap the test requires only that the reloaded list end with two rows.
        first.findViewById(R.id.iv_bookmark).performClick(); // tapped while the list reloads
        until(() -> rv.getAdapter().getItemCount() == 2);
    }

    @Test
    public void emptyTextWhenThereAreNoBookmarks() throws Exception {
        // Nothing is marked in this test, so both pages are expected to show their empty text.
        View questions = page(QuestionBookmarkFragment.class);
        waitFor(() -> questions.findViewById(R.id.tvNoBookmark).getVisibility() == View.VISIBLE);
        // The questions page's empty message is compared literally against the app's text.
        assertEquals("কোন প্রশ্ন বুকমার্ক করা নেই", text(questions, R.id.tvNoBookmark));
        View videos = page(VideoBookmarkFragment.class);
        waitFor(() -> videos.findViewById(R.id.tvNoBookmark).getVisibility() == View.VISIBLE);
    }

    @Test
    public void afterLogOutFromMoreAndLogInTheTabShowsTheNewUsersList() throws Exception {
        // One question bookmark for the user logged in by LoggedInTest, so the first page shows
        // one row.
        mark("question", 1011);
        View first = page(QuestionBookmarkFragment.class);
        waitFor(() -> ((RecyclerView) first.findViewById(R.id.rv_list)).getAdapter().getItemCount() == 1);
        MainActivity main = open(MainActivity.class);
        // Logs out from the More tab's row, which finishes MainActivity and leads to
        // LoginActivity.
        main.findViewById(R.id.ll_logout).performClick();
        waitFor(main::isFinishing);
        LoginActivity login = next(LoginActivity.class);
        ((EditText) login.findViewById(R.id.etPhoneNumber)).setText("01612345671");
        login.findViewById(R.id.btnSubmit).performClick();
        // The password field appears only after the phone number has been submitted, so the login
        // takes two submits.
        waitFor(() -> login.findViewById(R.id.etPassword).isShown());
        ((EditText) login.findViewById(R.id.etPassword)).setText("tania123");
        login.findViewById(R.id.btnSubmit).performClick();
        nextScreen(MainActivity.class);
        View second = page(QuestionBookmarkFragment.class);
        // The second user has no bookmarks, so a bookmarks page opened after the new login shows
        // the empty text and not the first user's row.
        waitFor(() -> second.findViewById(R.id.tvNoBookmark).getVisibility() == View.VISIBLE);
    }
}
