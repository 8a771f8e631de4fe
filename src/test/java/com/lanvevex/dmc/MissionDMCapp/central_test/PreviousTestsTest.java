/*
 * Robolectric tests of the previous central tests list, reached from CentralTestActivity. The test
 * waits for the list to have fetched its second page, then checks the first row's texts. The row's
 * buttons must start AnswerSheetActivity and MeritListActivity with the right endpoint and title
 * extras, which assertLink checks. The exam is then taken again and the result screen shows that
 * attempt.
 */
package com.lanvevex.dmc.MissionDMCapp.central_test;

import static com.lanvevex.dmc.MissionDMCapp.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvevex.dmc.MissionDMCapp.LoggedInTest;
import com.lanvevex.dmc.MissionDMCapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Previous central tests, taken again, with their answer sheets and merit lists. */
@RunWith(RobolectricTestRunner.class)
public class PreviousTestsTest extends LoggedInTest {

    @Test
    public void previousTestTakenAgainShowsThatAttemptsResult() throws Exception {
        Activity today = Robolectric.buildActivity(CentralTestActivity.class).setup().get();
        today.findViewById(R.id.card_previous_central_test).performClick();
        Activity list = next();
        // Waits both for two rows and for the log of the page-2 request succeeding, so the count
        // below is read after paging has finished and still equals 2.
        until(() -> count(list, R.id.rvList) == 2 && ShadowLog.getLogsForTag("NetRequestManager").stream()
                .anyMatch(l -> l.msg.startsWith("Success Response for: " + server.baseUrl() + "/api/v3/centraltest/course/1/examList?page=2")));
        RecyclerView rv = list.findViewById(R.id.rvList);
        assertEquals(2, rv.getAdapter().getItemCount());
        View row = laidOutRow(rv, 0);
        assertEquals("Central Test 11: Chemistry", text(row, R.id.tvExamTitle));
        // Only the full marks (5) and the 15-minute duration at the start of the status line are
        // checked; the rest is not.
        assertTrue(text(row, R.id.tvExamStatus).startsWith("পূর্ণমান: 5 | সময: 15 মিনিট | "));

        row.findViewById(R.id.btnAnswerSheet).performClick();
        // Each button starts its screen with the exam-102 endpoint and the exam title as extras.
        assertLink(AnswerSheetActivity.class, "/api/v3/exam/102/answerSheet");
        row.findViewById(R.id.btnMeritList).performClick();
        assertLink(MeritListActivity.class, "/api/v3/exam/102/meritList");

        row.findViewById(R.id.btnStartExam).performClick();
        QuizActivity quiz = (QuizActivity) next(); // no confirmation for an ended exam
        until(() -> isShown(quiz, R.id.btnSubmit));
        RecyclerView questions = quiz.findViewById(R.id.rvList);
        CentralTestTest.choose(questions, 0, 2); // 7, right
        CentralTestTest.choose(questions, 1, 0); // Oxygen, wrong
        quiz.findViewById(R.id.btnSubmit).performClick();
        answer(YES);
        until(quiz::isFinishing);
        Activity result = next();
        // Obtained marks are 1 for the right answer minus 0.25 for the wrong one, giving 0.75.
        until(() -> "0.75".equals(text(result, R.id.tv_obtained_marks)));
        // One right, one wrong and three unanswered give the exam's five questions, which match
        // full marks 5.
        assertEquals("1 1 3", text(result, R.id.tv_correct_marks) + " " + text(result, R.id.tv_wrong_answer) + " " + text(result, R.id.tv_unanswered));
    }

    private void assertLink(Class<?> screen, String path) {
        // Takes the intent most recently started and checks its target class, endpoint extra and
        // examTitle extra.
        Intent i = started();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        assertEquals(server.baseUrl() + path, i.getStringExtra("endpoint"));
        assertEquals("Central Test 11: Chemistry", i.getStringExtra("examTitle"));
    }
}
