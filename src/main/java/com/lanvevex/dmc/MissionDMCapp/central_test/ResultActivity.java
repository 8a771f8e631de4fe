/*
 * Shows one exam result as text, statistics and a pie chart, and links onward to the answer sheet
 * and merit list screens. The Result comes from the launching intent when present; otherwise it is
 * fetched from the intent's endpoint and parsed from JSON with Gson. initViews must run before
 * displayResult, because displayResult writes into the view fields that initViews binds. The two
 * button handlers read the shared result field when tapped and pass its answer-sheet and
 * merit-list endpoints and exam title to the next activity.
 */
package com.lanvevex.dmc.MissionDMCapp.central_test;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.central_test.models.ExamStarter;
import com.lanvevex.dmc.MissionDMCapp.central_test.models.Question;
import com.lanvevex.dmc.MissionDMCapp.central_test.models.Result;
import com.lanvevex.dmc.MissionDMCapp.rest_services.NetRequestManager;
import com.lanvevex.dmc.MissionDMCapp.utils.Loader;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ResultActivity extends Activity {
    /**
     * Intent extra keys this activity reads; the button handlers below write the same values as
     * literal strings when launching the next screens.
     */
    public static final String EXTRA_EXAM_TYPE = "exam_type";
    public static final String EXTRA_ENDPOINT = "endpoint";
    public static final String EXTRA_RESULT = "result";
    public static final String EXTRA_ANSWER_SHEET = "answerSheet";
    private TextView tv_correct_marks, tv_negative_marks, tv_obtained_marks, tv_unanswered, tv_wrong_answer;
    /**
     * Filled either from the intent or from the network response; displayResult and both click
     * handlers read it.
     */
    Result result;
    /**
     * Answer sheet already held by the caller, if any; forwarded to AnswerSheetActivity and also
     * keeps the answer-sheet row visible.
     */
    ArrayList<Question>  answerSheet;
    String endpoint;
    String examType;
    LinearLayout llMeritList,llAnswerSheet, llStatisticsToday;
    private Button btn_goto_answer_sheet, btn_goto_merit_list;
    private PieChart pie_chart_exam_result;
    private List<Integer> colorList;
    private TextView tvTotalParticipant, tvAverageMarks, tvYourPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_result);
        initViews();
        Intent intent = getIntent();
        if (intent != null) {
            examType = intent.getStringExtra(EXTRA_EXAM_TYPE);
            endpoint = intent.getStringExtra(EXTRA_ENDPOINT);
            result = (Result) intent.getSerializableExtra(EXTRA_RESULT);
            answerSheet = (ArrayList<Question>) intent.getSerializableExtra(EXTRA_ANSWER_SHEET);

            // A result passed in the intent wins over the endpoint; with neither, the user gets a
            // toast and the screen closes.
            if (result != null) {
                displayResult();
            } else if (endpoint != null) {
                // The loader is hidden in both callbacks so it never stays up after the request
                // ends.
                Loader.showLoader(this);
                new NetRequestManager.Builder(this, true)
                        .setEndPoint(endpoint)
                        .setOnResponse(new NetRequestManager.OnResponse() {
                            @Override
                            public void onSuccess(String response) {
                                Loader.hideLoader();
                                // Gson returns null for an empty body, which is handled below by
                                // closing the screen instead of displaying.
                                result = new Gson().fromJson(response, Result.class);
                                if (result != null) {
                                    displayResult();
                                } else finish();
                            }
                            @Override
                            public void onError(NetRequestManager.Error error) {
                                Loader.hideLoader();
                                error.toastCustomMessage();
                                // On a failed request the error's own message is shown and the
                                // screen closes, since there is nothing to display.
                                finish();
                            }
                        })
                        .build()
                        .get();
            } else {
                Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
        // Listeners are attached on every path, including the fetch path, and read result only at
        // click time.
        btn_goto_answer_sheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends both the remote answer-sheet endpoint and the in-memory sheet so the next
                // screen can use whichever exists.
                startActivity(new Intent(ResultActivity.this, AnswerSheetActivity.class)
                        .putExtra("endpoint", result.getAnswerSheet())
                        .putExtra("answerSheet", answerSheet)
                        .putExtra("examTitle", result.getExamTitle())
                );
            }
        });

        btn_goto_merit_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ResultActivity.this, MeritListActivity.class)
                        .putExtra("endpoint", result.getMeritList())
                        .putExtra("examTitle", result.getExamTitle())
                );
            }
        });

    }
    private void displayResult() {
        // The statistics block is kept only for central_live exams; a missing exam type counts as
        // not live and hides it.
        if (examType == null || !examType.equals(ExamStarter.TYPE.central_live.name())) {
            llStatisticsToday.setVisibility(View.GONE);
        }

        tv_obtained_marks.setText("" + result.getObtainMarks());
        tv_correct_marks.setText("" + result.getCorrectAnswers());
        tv_wrong_answer.setText("" + result.getWrongAnswers());
        // Each wrong answer costs 0.25 marks, and the double is concatenated as is, e.g. 8 wrong
        // gives "2.0" and 3 wrong gives "0.75".
        tv_negative_marks.setText("" + result.getWrongAnswers() * 0.25);
        tv_unanswered.setText("" + result.getUnanswered());

        //for pie chart
        ArrayList<PieEntry> pieEntries = new ArrayList<>();
        // Entry order must match the colours below: unanswered, wrong, correct. Each slice's
        // size and label are its count.
        pieEntries.add(new PieEntry(result.getUnanswered(), "" + result.getUnanswered()));
        pieEntries.add(new PieEntry(result.getWrongAnswers(), "" + result.getWrongAnswers()));
        pieEntries.add(new PieEntry(result.getCorrectAnswers(), "" + result.getCorrectAnswers()));

        ArrayList<Integer> colors = new ArrayList<>();
        // Yellow, red and green, applied to the pie entries in the same index order.
        colors.add(Color.rgb(242, 197, 64));
        colors.add(Color.rgb(237, 28, 36));
        colors.add(Color.rgb(44, 179, 116));

        //for statistics today
        tvTotalParticipant.setText("" + result.getTotalParticipant());
        tvAverageMarks.setText("" + result.getAverageMarks());
        tvYourPosition.setText("" + result.getPosition());


        //show pie chart
        PieDataSet pieDataSet = new PieDataSet(pieEntries, "Marks Data");
        pieDataSet.setValueTextColor(getResources().getColor(android.R.color.white));
        pieDataSet.setColors(colors);
        PieData pieData = new PieData(pieDataSet);
        pie_chart_exam_result.setData(pieData);
        pie_chart_exam_result.getDescription().setEnabled(false);
        // The chart hole shows the obtained marks, matching tv_obtained_marks.
        pie_chart_exam_result.setCenterText(result.getObtainMarks() + "");
        pie_chart_exam_result.setCenterTextSize(25f);
        pie_chart_exam_result.setCenterTextColor(getResources().getColor(android.R.color.white));
        pie_chart_exam_result.setEntryLabelTextSize(20f);
        pie_chart_exam_result.setEntryLabelColor(getResources().getColor(android.R.color.white));
        pie_chart_exam_result.getLegend().setEnabled(false);
        pie_chart_exam_result.setHoleColor(getResources().getColor(R.color.pie_chart_center_background));
        pie_chart_exam_result.setHoleRadius(50);
        pie_chart_exam_result.animate();
        pie_chart_exam_result.invalidate(); // refresh


        // The answer-sheet row is hidden only when there is neither a remote endpoint nor a local
        // sheet.
        if (result.getAnswerSheet() == null && answerSheet == null)
            llAnswerSheet.setVisibility(View.GONE);
        // The merit-list row depends only on the result carrying a merit-list endpoint.
        if (result.getMeritList() == null)
            llMeritList.setVisibility(View.GONE);

    }

    /**
     * Binds every view field used by displayResult and the click handlers; must run after
     * setContentView.
     */
    private void initViews() {
        llMeritList = findViewById(R.id.ll_merit_list);
        llAnswerSheet = findViewById(R.id.ll_answer_sheet);
        llStatisticsToday = findViewById(R.id.ll_statistics_today);

        tv_obtained_marks = findViewById(R.id.tv_obtained_marks);
        tv_correct_marks = findViewById(R.id.tv_correct_marks);
        tv_wrong_answer = findViewById(R.id.tv_wrong_answer);
        tv_negative_marks = findViewById(R.id.tv_negative_marks);
        tv_unanswered = findViewById(R.id.tv_unanswered);

        btn_goto_answer_sheet = findViewById(R.id.btn_goto_answer_sheet);
        btn_goto_merit_list = findViewById(R.id.btn_goto_merit_list);

        tvTotalParticipant = findViewById(R.id.tvTotalParticipant);
        tvAverageMarks = findViewById(R.id.tvAverageMarks);
        tvYourPosition = findViewById(R.id.tvYourPosition);
        pie_chart_exam_result = findViewById(R.id.pie_chart_exam_result);

    }
}
