/*
 * Tests the performance screen for a user with submitted exams and for one without any. Each test
 * logs in through loggedIn, which returns the running server; that server is kept for tearDown and
 * for building endpoint URLs. The first test checks the summary figures, the pie chart and the
 * three links on an exam row. The second checks that the status message replaces the summary.
 */
package com.lanvevex.dmc.MissionDMCapp.performance;

import static com.lanvevex.dmc.MissionDMCapp.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.central_test.AnswerSheetActivity;
import com.lanvevex.dmc.MissionDMCapp.central_test.MeritListActivity;
import com.lanvevex.dmc.MissionDMCapp.central_test.ResultActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dmcserver.ApiServer;

/** The user's performance. */
@RunWith(RobolectricTestRunner.class)
public class PerformanceTest {
    private ApiServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void performanceFromTheHomeRowListsTheExams() throws Exception {
        server = loggedIn("01712345678", "rahim123");
        tapOnHome(R.id.ll_performance, 500);
        Activity perf = next();
        // The summary layout appears only once data has loaded, so the test polls for it before
        // reading any text.
        until(() -> isShown(perf, R.id.performanceLayout));
        assertFalse(isShown(perf, R.id.tvStatusMessage));
        // Worked numbers: 5 answers, 4 correct and 1 wrong; 1 of 3 exams taken; an average of
        // 0.75; and a wrong rate of 1 of 5, that is 20.00%. Joining them into one string shows
        // every value in a single failure message.
        assertEquals("Rahim Uddin 5 4 1 1 / 3 0.75 20.00%", text(perf, R.id.tvUserName) + " " + text(perf, R.id.tvTotalAnswers) + " "
                + text(perf, R.id.tvTotalCorrect) + " " + text(perf, R.id.tvTotalWrong) + " " + text(perf, R.id.tvParticipatedExam) + " "
                + text(perf, R.id.tvAverageMarks) + " " + text(perf, R.id.tvRateOfWrong));
        PieChart pie = perf.findViewById(R.id.pie_chart_exam_result);
        PieDataSet set = pie.getData().getDataSet();
        // The first slice is the 4 correct answers and the second is the 1 wrong one, so the
        // centre text reads 4 of 5, that is 80.00% accuracy.
        assertEquals(4f, set.getEntryForIndex(0).getValue(), 0);
        assertEquals(1f, set.getEntryForIndex(1).getValue(), 0);
        assertEquals("80.00%\nAccuracy", pie.getCenterText().toString());

        View row = laidOutRow(perf.findViewById(R.id.rvList), 0);
        assertEquals("Central Test 11: Chemistry 3.75", text(row, R.id.tvExamTitle) + " " + text(row, R.id.tvObtainedMarks));
        row.findViewById(R.id.llResult).performClick();
        // Result 1 backs both the result and the answer sheet links, while the merit list uses
        // exam 102.
        assertLink(ResultActivity.class, "/api/v3/result/1");
        row.findViewById(R.id.llAnswerSheet).performClick();
        assertLink(AnswerSheetActivity.class, "/api/v3/result/1/answerSheet");
        row.findViewById(R.id.llMeritList).performClick();
        assertLink(MeritListActivity.class, "/api/v3/exam/102/meritList");
    }

    @Test
    public void noSubmissionsSaysNoExamsYet() throws Exception {
        server = loggedIn("01912345670", "nabila123");
        Activity perf = Robolectric.buildActivity(PerformanceActivity.class).setup().get();
        // The check uses startsWith, so any text after this opening still passes.
        until(() -> text(perf, R.id.tvStatusMessage).startsWith("তুমি এখনো কোন পরীক্ষা দাওনি।"));
        assertFalse(isShown(perf, R.id.performanceLayout));
    }

    /**
     * Takes the most recently started intent, then checks its target class by name and its
     * "endpoint" extra, which is the server's base URL plus the given path.
     */
    private void assertLink(Class<?> screen, String path) {
        Intent i = started();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        assertEquals(server.baseUrl() + path, i.getStringExtra("endpoint"));
    }
}
