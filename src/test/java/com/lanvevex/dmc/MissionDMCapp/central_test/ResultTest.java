/*
 * Robolectric tests of ResultActivity. One test opens it with an endpoint and exam type, the way
 * the central test screen does, and checks the marks, the pie chart, the day's statistics and the
 * links it derives. The other passes a Result directly, checks the marks it computes, and checks
 * that sections without links stay hidden. A screen with neither extra finishes.
 */
package com.lanvevex.dmc.MissionDMCapp.central_test;

import static com.lanvevex.dmc.MissionDMCapp.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.google.gson.Gson;
import com.lanvevex.dmc.MissionDMCapp.LoggedInTest;
import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.central_test.models.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** A result, by its link or passed in. */
@RunWith(RobolectricTestRunner.class)
public class ResultTest extends LoggedInTest {

    @Test
    public void liveExamResultShowsMarksChartAndTheDaysStatistics() throws Exception {
        // as CentralTestActivity's result card passes it; Rahim's sheet of exam 102 is submission 1
        Activity result = open(intent(ResultActivity.class).putExtra("endpoint", server.baseUrl() + "/api/v3/result/1").putExtra("exam_type", "central_live"));
        // Four right and one wrong give 4 − 0.25 = 3.75, the value waited for here.
        until(() -> "3.75".equals(text(result, R.id.tv_obtained_marks)));
        assertEquals("4 1 0.25 0", text(result, R.id.tv_correct_marks) + " " + text(result, R.id.tv_wrong_answer) + " "
                + text(result, R.id.tv_negative_marks) + " " + text(result, R.id.tv_unanswered));
        PieChart pie = result.findViewById(R.id.pie_chart_exam_result);
        PieDataSet set = pie.getData().getDataSet();
        // The chart's entries are labelled with the unanswered, wrong and right counts in that
        // order, and the colour list follows the same order.
        assertEquals("0 1 4", set.getEntryForIndex(0).getLabel() + " " + set.getEntryForIndex(1).getLabel() + " " + set.getEntryForIndex(2).getLabel());
        assertEquals(Arrays.asList(Color.rgb(242, 197, 64), Color.rgb(237, 28, 36), Color.rgb(44, 179, 116)), set.getColors());
        // The chart's centre shows the obtained marks.
        assertEquals("3.75", pie.getCenterText().toString());
        assertTrue(isShown(result, R.id.ll_statistics_today));
        // The day's statistics: four participants, an average of 3.31, and this user in second
        // place.
        assertEquals("4 3.31 2", text(result, R.id.tvTotalParticipant) + " " + text(result, R.id.tvAverageMarks) + " " + text(result, R.id.tvYourPosition));

        result.findViewById(R.id.btn_goto_answer_sheet).performClick();
        Intent sheet = started();
        assertEquals(AnswerSheetActivity.class.getName(), sheet.getComponent().getClassName());
        // The answer sheet link is the result endpoint followed by /answerSheet.
        assertEquals(server.baseUrl() + "/api/v3/result/1/answerSheet", sheet.getStringExtra(AnswerSheetActivity.EXTRA_ANSWER_SHEET_ENDPOINT));
        result.findViewById(R.id.btn_goto_merit_list).performClick();
        Intent merit = started();
        assertEquals(MeritListActivity.class.getName(), merit.getComponent().getClassName());
        // The result endpoint does not contain the exam id, so exam 102 in the merit list link
        // comes from the server's result data.
        assertEquals(server.baseUrl() + "/api/v3/exam/102/meritList", merit.getStringExtra(MeritListActivity.EXTRA_MERIT_LIST_ENDPOINT));
    }

    @Test
    public void resultWithoutLinksHidesTheirSections() throws Exception {
        // A result built from JSON and passed as an extra, with no endpoint, so no links exist.
        Result r = new Gson().fromJson("{\"obtain_marks\":2.5,\"correct_answers\":3,\"wrong_answers\":2,\"unanswered\":0}", Result.class);
        Activity result = open(intent(ResultActivity.class).putExtra(ResultActivity.EXTRA_RESULT, r));
        // Negative marks are 2 wrong × 0.25 = 0.5, and the obtained marks of 2.5 match 3 right −
        // 0.5.
        assertEquals("2.5 0.5", text(result, R.id.tv_obtained_marks) + " " + text(result, R.id.tv_negative_marks));
        assertFalse(isShown(result, R.id.ll_statistics_today) || isShown(result, R.id.ll_answer_sheet) || isShown(result, R.id.ll_merit_list));
        // With neither a result nor an endpoint extra, the screen finishes at once.
        assertTrue(open(intent(ResultActivity.class)).isFinishing());
    }
}
