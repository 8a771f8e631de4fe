/*
 * Drives the MCQ practice flow under Robolectric against the logged-in test server: opening a
 * chapter's quiz, answering, submitting or letting the timer run out, and reading the scored
 * result and the answer sheet. Other tests check three more things: destroyed screens leave no
 * timer or loader behind, a locked set opens only after a purchase, and subjects without an icon
 * fall back to a placeholder image. Each test waits with waitFor and idle for the network and the
 * main looper before it reads views. The helper loaded does the same for the quiz and sheet lists.
 */
package com.lanvevex.dmc.MissionDMCapp.examprep;

import static com.lanvevex.dmc.MissionDMCapp.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.JsonParser;
import com.github.mikephil.charting.data.PieDataSet;
import com.lanvevex.dmc.MissionDMCapp.LoggedInTest;
import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.central_test.AnswerSheetActivity;
import com.lanvevex.dmc.MissionDMCapp.central_test.ResultActivity;
import com.lanvevex.dmc.MissionDMCapp.package_all.PackageActivity;
import com.lanvevex.dmc.MissionDMCapp.package_all.PackagesTest;
import com.lanvevex.dmc.MissionDMCapp.subject.SubjectWiseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sslcommerz.library.payment.Classes.PaidPayment;

/** MCQ practice from home's card to the scored result. */
@RunWith(RobolectricTestRunner.class)
public class McqPracticeTest extends LoggedInTest {

    /**
     * Answers the three questions with options two, one and one. The marks of 0.5 and the pie
     * entries 0, 2 and 1 are the score expected for exactly those picks.
     */
    @Test
    public void practiceSetIsScored() throws Exception {
        firstChapter(R.id.card_mcq_preparation);
        Activity quiz = next(MCQQuizActivity.class);
        RecyclerView rv = loaded(quiz, 3);
        // The maximum of 75 pairs with the 75,000 ms that the time-out tests idle to outlast the
        // timer.
        assertEquals(75, ((ProgressBar) quiz.findViewById(R.id.progressBar)).getMax());
        ((RadioGroup) rv.getChildAt(0).findViewById(R.id.radio_group)).check(R.id.option2radio);
        ((RadioGroup) rv.getChildAt(1).findViewById(R.id.radio_group)).check(R.id.option1radio);
        // Row 2 starts off screen, so scrolling is needed before its view holder exists. Coming
        // back to row 0 then checks that its pick is still shown after scrolling away and back.
        rv.scrollToPosition(2);
        idle(100);
        ((RadioGroup) rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.radio_group)).check(R.id.option1radio);
        rv.scrollToPosition(0);
        idle(100);
        assertEquals(R.id.option2radio, ((RadioGroup) rv.getChildAt(0).findViewById(R.id.radio_group)).getCheckedRadioButtonId());
        // Submitting asks for confirmation, and press(YES) accepts it before the result screen is
        // expected.
        quiz.findViewById(R.id.btnSubmit).performClick();
        press(YES);
        Activity result = nextScreen(ResultActivity.class);
        assertEquals("0.5", text(result, R.id.tv_obtained_marks));
        PieDataSet pie = ((PieChart) result.findViewById(R.id.pie_chart_exam_result)).getData().getDataSet();
        assertEquals("0.0 2.0 1.0", pie.getEntryForIndex(0).getValue() + " " + pie.getEntryForIndex(1).getValue() + " " + pie.getEntryForIndex(2).getValue());
        result.findViewById(R.id.btn_goto_answer_sheet).performClick();
        loaded(next(AnswerSheetActivity.class), 3);
    }

    @Test
    public void timeOutSubmits() throws Exception {
        // Enters through subject row 1 and chapter-set row 0 instead of firstChapter. No answer is
        // picked, so running past the time must submit by itself and score 0.0.
        clickRow(mcqSubjects(), 1);
        clickRow(next(ChapterSetActivity.class), 0);
        loaded(next(MCQQuizActivity.class), 3);
        idle(75_000);
        assertEquals("0.0", text(nextScreen(ResultActivity.class), R.id.tv_obtained_marks));
    }

    @Test
    public void timeOutWhileTheAnswersAreOnTheirWayPostsThemOnce() throws Exception {
        firstChapter(R.id.card_mcq_preparation);
        Activity quiz = next(MCQQuizActivity.class);
        loaded(quiz, 3);
        quiz.findViewById(R.id.btnSubmit).performClick();
        // Both the confirmed submit and the time-out happen while the server lock is held, so the
        // manual submit and the timer both fire before the first post is answered. Exactly one
        // submission may reach the server.
        synchronized (server) { // the stand-in answers once the time is up
            press(YES);
            idle(75_000);
        }
        nextScreen(ResultActivity.class);
        // The sleep gives any second post from a background thread time to arrive before
        // submissions are counted.
        Thread.sleep(300);
        idle(100);
        assertEquals(1, submissions(server));
    }

    @Test
    public void closedQuizsTimerSubmitsNothing() throws Exception {
        firstChapter(R.id.card_mcq_preparation);
        // Rebuilds the quiz from the intent firstChapter started, so the test holds its controller
        // and can destroy it. Idling past the timer afterwards must produce no submission.
        ActivityController<MCQQuizActivity> quiz = Robolectric.buildActivity(MCQQuizActivity.class, started()).setup();
        loaded(quiz.get(), 3);
        quiz.destroy();
        idle(75_000);
        Thread.sleep(300);
        assertEquals(0, submissions(server));
    }

    @Test
    public void closedSetsTakeTheirLoaderAlong() throws Exception {
        clickRow(mcqSubjects(), 1);
        Intent chapters = started();
        synchronized (server) { // the sets are still loading
            // The screen is built and destroyed while the server lock is held. The latest dialog
            // must then not be showing, so destroy closed whatever the loader had opened.
            Robolectric.buildActivity(ChapterSetActivity.class, chapters).setup().destroy();
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void lockedSetOpensAfterSubscribing() throws Exception {
        clickRow(mcqSubjects(), 0);
        Activity sets = next(ChapterSetActivity.class);
        // Set 1 of subject row 0 is locked. Accepting the dialog must send the user to the
        // packages screen.
        clickRow(sets, 1);
        press(YES);
        idle(10);
        assertEquals(PackageActivity.class.getName(), started().getComponent().getClassName());

        PaidPayment.next("999");
        // Completes a purchase through PackagesTest.buy, then waits for the subscription toast
        // before going back to the sets.
        PackagesTest.buy();
        waitFor(() -> "Subscribed to Medical Premium for 3 months.".equals(ShadowToast.getTextOfLatestToast()));
        // Pulling the swipe layout reloads the sets. Waiting until refreshing stops ensures the
        // new list is in place before row 1 is clicked again.
        pull(sets.findViewById(R.id.swipeLayout));
        waitFor(() -> !((SwipeRefreshLayout) sets.findViewById(R.id.swipeLayout)).isRefreshing());
        clickRow(sets, 1);
        Activity set = next(SetActivity.class);
        assertEquals("Human Physiology", set.getTitle().toString());
        clickRow(set, 0);
        // The unlocked set's quiz holds two questions.
        loaded(next(MCQQuizActivity.class), 2);
    }

    @Test
    public void subjectsWithoutIconShowThePlaceholderWhenScrolledTo() throws Exception {
        // Adds 20 subjects with ids 100 to 119 and no icon field, so the list grows from 2 to 22
        // rows.
        for (int i = 0; i < 20; i++) server.data.getAsJsonArray("mcq").add(JsonParser.parseString("{\"id\":" + (100 + i) + ",\"name\":\"Subject " + i + "\"}"));
        RecyclerView rv = list(mcqSubjects(), R.id.rvList, 22);
        // Forty scrolls of 100 px move 4,000 px down. The check that the first child is past
        // position 1 ensures that only added subjects are on screen when the icons are inspected.
        for (int i = 0; i < 40; i++) {
            rv.scrollBy(0, 100);
            idle(20);
        }
        assertTrue(rv.getChildAdapterPosition(rv.getChildAt(0)) > 1);
        for (int i = 0; i < rv.getChildCount(); i++)
            assertEquals(R.drawable.placeholder, shadowOf(((ImageView) rv.getChildAt(i).findViewById(R.id.ivIcon)).getDrawable()).getCreatedFromResId());
    }

    private Activity mcqSubjects() {
        // A fresh subject list of type "mcq", returned after setup.
        return Robolectric.buildActivity(SubjectWiseActivity.class, intent(SubjectWiseActivity.class).putExtra("type", "mcq")).setup().get();
    }

    /** The quiz's or sheet's list once it has its rows. */
    private RecyclerView loaded(Activity a, int size) throws Exception {
        RecyclerView rv = a.findViewById(R.id.rvList);
        // Waits until the adapter is set and holds exactly size rows. The 100 ms idle then lets
        // the list lay out its children, so callers can use getChildAt.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == size);
        idle(100);
        return rv;
    }
}
