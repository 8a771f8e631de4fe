/*
 * Robolectric tests of today's central test screen and of the live QuizActivity against the test
 * server. Tests reach a live exam either through CentralTestActivity's start card or directly with
 * liveIntent's ExamStarter. They confirm the start dialog with answer(YES) before any questions
 * show, and check what the server recorded through latest() and submissions.
 * QuizActivity.mCountDownTimer is a static shared by every exam screen, and tests expect it to be
 * null once an exam has ended. Holding the server's monitor in a synchronized block delays its
 * answers, so requests can be left in flight.
 */
package com.lanvevex.dmc.MissionDMCapp.central_test;

import static com.lanvevex.dmc.MissionDMCapp.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvevex.dmc.MissionDMCapp.LoggedInTest;
import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.central_test.models.ExamStarter;
import com.lanvevex.dmc.MissionDMCapp.common_activity.AboutAppActivity;
import com.lanvevex.dmc.MissionDMCapp.rest_services.ApiWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;

/** Today's central test and the live exam. */
@RunWith(RobolectricTestRunner.class)
public class CentralTestTest extends LoggedInTest {

    @Test
    public void todaysTestFromTheHomeCard() throws Exception {
        // Opens today's test from the home screen's central test card.
        tapOnHome(R.id.card_central_test, 500);
        Activity today = next();
        // The start-exam frame appears once today's exam has loaded.
        until(() -> isShown(today, R.id.fl_start_exam));
        String status = text(today, R.id.tv_todays_exam_status);
        // (?s) lets the pattern span the three lines: the exam title, a start–end range in 12-hour
        // hh:mm AM/PM form, and a 10-minute limit with full marks 4.
        assertTrue(status, status.matches("(?s)পরীক্ষা: Central Test 12: Cell Biology\nশুরুর সময়: \\d\\d:\\d\\d [AP]M - \\d\\d:\\d\\d [AP]M\nসময়সীমা: 10 মিনিট, পূর্ণমান: 4"));
        // Before the exam is taken, the result, answer sheet and merit list frames are all hidden.
        assertFalse(isShown(today, R.id.flResult) || isShown(today, R.id.fl_answer_sheet) || isShown(today, R.id.flMeritList));

        today.findViewById(R.id.card_rules).performClick();
        Activity rules = next();
        assertTrue(rules instanceof AboutAppActivity);
        // The rules card opens AboutAppActivity, which lists two entries.
        until(() -> count(rules, R.id.rvList) == 2);
    }

    @Test
    public void noExamTodayHidesTheExamCards() throws Exception {
        // Course 2 has no exam today. The server answers 404 and nothing appears on screen, so the
        // test waits on NetRequestManager's log line instead.
        prefs().setIntValue("SELECTED_COURSE_ID", 2);
        Activity today = Robolectric.buildActivity(CentralTestActivity.class).setup().get();
        until(() -> ShadowLog.getLogsForTag("NetRequestManager").stream().anyMatch(l -> l.msg.contains("statusCode: 404")));
        assertFalse(isShown(today, R.id.fl_start_exam) || isShown(today, R.id.flResult) || isShown(today, R.id.fl_answer_sheet) || isShown(today, R.id.flMeritList));
    }

    @Test
    public void liveExamIsAnsweredAndSubmittedOnce() throws Exception {
        // setup() takes the activity through create, start and resume, so its request for today's
        // exam starts at once.
        Activity today = Robolectric.buildActivity(CentralTestActivity.class).setup().get();
        until(() -> isShown(today, R.id.fl_start_exam));
        today.findViewById(R.id.card_start_exam).performClick();
        // The start card's intent is kept so the same exam can be opened a second time below.
        Intent quizIntent = started();
        QuizActivity quiz = (QuizActivity) open(quizIntent);
        answer(YES);
        until(() -> isShown(quiz, R.id.btnSubmit));
        // The timer starts at 10 minutes, so a reading of 09:5x means it began within the last ten
        // seconds.
        assertTrue(isShown(quiz, R.id.tvCountDown) && text(quiz, R.id.tvCountDown).matches("09:5\\d"));
        RecyclerView rv = quiz.findViewById(R.id.rvList);
        // Each choice clicks a child of the row's radio group by index; the trailing comments tell
        // which answers the server counts right.
        choose(rv, 0, 1); // Mitochondria, right
        choose(rv, 1, 1); // 44, wrong
        quiz.findViewById(R.id.btnSubmit).performClick();
        answer(YES);
        // The emptiness check comes first because titleOfLatest reads the latest dialog, and there
        // is none before the success dialog shows.
        until(() -> "সফল".equals(ShadowDialog.getShownDialogs().isEmpty() ? null : titleOfLatest()));
        answer(YES);
        // Closing the success dialog finishes the quiz.
        assertTrue(quiz.isFinishing());
        JsonObject mine = latest();
        // Of the exam's four questions, one is right, one wrong and two unanswered, and the
        // submission is flagged as made while the exam runs.
        assertEquals("Central Test 12: Cell Biology 1 1 2 true", mine.get("title").getAsString() + " " + mine.get("correct_answers")
                + " " + mine.get("wrong_answers") + " " + mine.get("unanswered") + " " + mine.get("on_running_exam"));

        QuizActivity again = (QuizActivity) open(quizIntent); // its questions come from the app's cache
        answer(YES);
        until(() -> isShown(again, R.id.btnSubmit));
        again.findViewById(R.id.btnSubmit).performClick();
        answer(YES);
        // Submitting the same exam a second time is refused with a toast.
        until(() -> "You have already submitted this exam.".equals(ShadowToast.getTextOfLatestToast()));
        again.onBackPressed();
        answer(YES);
    }

    @Test
    public void timeRunningOutSubmitsByItself() throws Exception {
        live();
        // Idling the looper for ten minutes, 10 × 60 × 1000 ms, runs past the countdown, so the
        // exam submits by itself.
        idle(10 * 60 * 1000);
        // The timer is cleared once the automatic submission is done, and the newest submission is
        // then this exam.
        until(() -> QuizActivity.mCountDownTimer == null);
        assertEquals("Central Test 12: Cell Biology", latest().get("title").getAsString());
    }

    @Test
    public void refusingOrLeavingClosesTheExam() throws Exception {
        QuizActivity refused = (QuizActivity) open(liveIntent());
        // Declining the start dialog closes the exam screen.
        answer(NO);
        assertTrue(refused.isFinishing());

        QuizActivity quiz = live();
        // Back asks for confirmation: NO keeps the exam open, and YES leaves and clears the shared
        // timer.
        quiz.onBackPressed();
        answer(NO);
        assertFalse(quiz.isFinishing());
        quiz.onBackPressed();
        answer(YES);
        assertTrue(quiz.isFinishing());
        assertNull(QuizActivity.mCountDownTimer);
    }

    @Test
    public void answersOnTheirWayArePostedOnceAndLeavingMeanwhileKeepsTheScreen() throws Exception {
        QuizActivity quiz = live();
        // Submits while the server is blocked, so the answers stay in flight during the steps
        // below.
        quiz.findViewById(R.id.btnSubmit).performClick();
        synchronized (server) { // the stand-in answers once the time is up and the user has left
            press(YES);
            idle(10 * 60 * 1000);
            quiz.onBackPressed();
            press(YES);
        }
        // Once the server is released, the pending submission succeeds. Only one submission is
        // recorded, even though the timer also ran out and the user left meanwhile.
        until(() -> "সফল".equals(titleOfLatest()));
        assertEquals(1, submissions(server));
    }

    @Test
    public void aClosedExamsTimerSubmitsNothing() throws Exception {
        // The controller is kept so the activity can be destroyed while its exam is still running.
        ActivityController<QuizActivity> exam = Robolectric.buildActivity(QuizActivity.class, liveIntent()).setup();
        answer(YES);
        until(() -> isShown(exam.get(), R.id.btnSubmit));
        // After the activity is destroyed, letting the ten minutes pass and waiting a further 300
        // ms still leaves the server with no submission.
        exam.destroy();
        idle(10 * 60 * 1000);
        Thread.sleep(300);
        assertEquals(0, submissions(server));
    }

    private Intent liveIntent() {
        // The 10L duration matches the 10:00 countdown checked above, and central_live is the type
        // that brings the start confirmation.
        return intent(QuizActivity.class).putExtra(QuizActivity.EXTRA_EXAM_STARTER,
                new ExamStarter(server.baseUrl() + "/api/v3/exam/101/participate", "Central Test 12: Cell Biology", 10L, ExamStarter.TYPE.central_live));
    }

    /** A live exam, confirmed, with its questions loaded. */
    private QuizActivity live() throws Exception {
        QuizActivity quiz = (QuizActivity) open(liveIntent());
        answer(YES);
        until(() -> isShown(quiz, R.id.btnSubmit));
        return quiz;
    }

    /**
     * Package-private and static so PreviousTestsTest can answer questions the same way; option
     * indexes a child of the row's radio group.
     */
    static void choose(RecyclerView rv, int question, int option) {
        ((RadioGroup) laidOutRow(rv, question).findViewById(R.id.radio_group)).getChildAt(option).performClick();
    }

    private static String titleOfLatest() {
        // Looks up the title view by appcompat's alertTitle id and returns null when the dialog
        // has none.
        View t = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        return t == null ? null : ((android.widget.TextView) t).getText().toString();
    }

    /** The user's latest submission, as the stand-in's statistics list it. */
    static JsonObject latest() throws Exception {
        // Fetches the user statistics with authorization, parses the JSON and takes the first
        // entry of data.participated_exams as the latest submission.
        return JsonParser.parseReader(new InputStreamReader(authorized(ApiWrapper.userStatistics()).getInputStream(), "UTF-8")).getAsJsonObject().getAsJsonObject("data")
                .getAsJsonArray("participated_exams").get(0).getAsJsonObject();
    }
}
