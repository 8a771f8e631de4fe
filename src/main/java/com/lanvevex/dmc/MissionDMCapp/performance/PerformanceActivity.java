/*
 * Shows exam statistics fetched from the userStatistics endpoint. On create it binds the views,
 * hides the statistics layout behind a status message, then sends the request. The JSON reply is
 * parsed with Gson into a Performance object held in a field. If that object lists no participated
 * exams, the Bengali status message stays shown; otherwise the layout is revealed and populateData
 * fills the summary text views, draws the correct-versus-wrong pie chart and hands the exam list
 * to PerformanceListAdapter. populateData and drawPieChart read that field, so they only run after
 * a successful response.
 */
package com.lanvevex.dmc.MissionDMCapp.performance;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.performance.adapter.PerformanceListAdapter;
import com.lanvevex.dmc.MissionDMCapp.performance.model.Performance;
import com.lanvevex.dmc.MissionDMCapp.rest_services.ApiWrapper;
import com.lanvevex.dmc.MissionDMCapp.rest_services.NetRequestManager;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.gson.Gson;

import java.util.ArrayList;

public class PerformanceActivity extends Activity {
    TextView tvUserName, tvStatusMessage, tvTotalAnswers, tvTotalCorrect, tvTotalWrong, tvParticipatedExam, tvAverageMarks, tvRateOfWrong;
    Performance performance;
    View performanceLayout;
    private PieChart pieChart;
    RecyclerView rvList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_performance);
        // initViews must run before fetchData, because the response callback writes to the view
        // fields it assigns.
        initViews();
        fetchData();
    }

    private void fetchData() {
        NetRequestManager.OnResponse onResponse = new NetRequestManager.OnResponse() {
            @Override
            public void onSuccess(String response) {
                performance = new Gson().fromJson(response, Performance.class);
                // A null list and an empty list are both treated as no exams taken, so
                // populateData never runs with an empty exam list.
                if (performance.getParticipatedExams() == null || performance.getParticipatedExams().size() == 0) {
                    performanceLayout.setVisibility(View.GONE);
                    tvStatusMessage.setVisibility(View.VISIBLE);
                    tvStatusMessage.setText("তুমি এখনো কোন পরীক্ষা দাওনি।\nসেন্ট্রাল টেস্টে অংশ নিলে, তোমার পারফর্মেন্স দেখতে পারবে।");
                } else {
                    tvStatusMessage.setVisibility(View.GONE);
                    performanceLayout.setVisibility(View.VISIBLE);
                    populateData();
                }


            }

            @Override
            public void onError(NetRequestManager.Error error) {

            }
        };
        new NetRequestManager
                .Builder(this, true, 300000)
                .setEndPoint(ApiWrapper.userStatistics())
                .setOnResponse(onResponse)
                .build()
                .get();
    }

    private void populateData() {
        drawPieChart();
        tvUserName.setText(performance.getUserName());
        tvTotalAnswers.setText(String.valueOf(performance.getTotalGivenAnswers()));
        tvTotalCorrect.setText(String.valueOf(performance.getTotalCorrectAnswer()));
        tvTotalWrong.setText(String.valueOf(performance.getTotalWrongAnswer()));
        tvParticipatedExam.setText(performance.getParticipatedExamCount() + " / " + performance.getTotalExamCount());
        // Average marks per given answer, with Math.max(1, ...) keeping the divisor at least one:
        // 45 obtained marks over 60 answers gives 0.75, and zero answers divides by 1 instead of
        // 0.
        tvAverageMarks.setText(String.format("%.2f", performance.getTotalObtainedMarks() / (float) Math.max(1, performance.getTotalGivenAnswers())));
        // Share of given answers that were wrong, as a percentage with two decimals: 12 wrong out
        // of 60 gives 20.00%.
        tvRateOfWrong.setText(String.format("%.2f", (float) performance.getTotalWrongAnswer() * 100.0 / (float) Math.max(1, performance.getTotalGivenAnswers())) + "%");
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(new PerformanceListAdapter(this, performance.getParticipatedExams()));

    }

    private void drawPieChart() {
        // Two slices in fixed order, correct first and wrong second; the colors list below follows
        // the same order, so the first color goes to correct answers and the second to wrong ones.
        ArrayList<PieEntry> yValues = new ArrayList<PieEntry>();
        yValues.add(new PieEntry(performance.getTotalCorrectAnswer(), ""));
        yValues.add(new PieEntry(performance.getTotalWrongAnswer(), ""));
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(Color.rgb(44, 179, 116));
        colors.add(Color.rgb(237, 28, 36));
        PieDataSet pieDataSet = new PieDataSet(yValues, "Accuracy");
        pieDataSet.setValueTextColor(getResources().getColor(android.R.color.white));
        pieDataSet.setColors(colors);
        PieData pieData = new PieData(pieDataSet);
        pieChart.setData(pieData);
        pieChart.getDescription().setEnabled(false);
        // The center label is correct answers as a percentage of given answers, so 48 of 60 gives
        // 80.00%. Html.fromHtml renders the line break and the doubled small tags, so the Accuracy
        // caption sits smaller below the number.
        pieChart.setCenterText(Html.fromHtml(String.format("%.2f", (float) performance.getTotalCorrectAnswer() * 100.0 / (float) performance.getTotalGivenAnswers()) + "%" + "<br/><small><small>Accuracy</small></small>"));
        pieChart.setCenterTextSize(25);
        pieChart.setCenterTextColor(getResources().getColor(android.R.color.white));
        pieChart.setEntryLabelTextSize(20);
        pieChart.setEntryLabelColor(getResources().getColor(android.R.color.white));
        pieChart.getLegend().setEnabled(false);
        pieChart.setHoleColor(getResources().getColor(R.color.pie_chart_center_background));
        pieChart.setHoleRadius(80);
        pieChart.animate();
        // invalidate makes the chart redraw with the newly set data and styling.
        pieChart.invalidate();
    }

    private void initViews() {
        tvUserName = findViewById(R.id.tvUserName);
        tvStatusMessage = findViewById(R.id.tvStatusMessage);
        performanceLayout = findViewById(R.id.performanceLayout);
        pieChart = findViewById(R.id.pie_chart_exam_result);
        tvTotalAnswers = findViewById(R.id.tvTotalAnswers);
        tvTotalCorrect = findViewById(R.id.tvTotalCorrect);
        tvTotalWrong = findViewById(R.id.tvTotalWrong);
        tvParticipatedExam = findViewById(R.id.tvParticipatedExam);
        tvAverageMarks = findViewById(R.id.tvAverageMarks);
        tvRateOfWrong = findViewById(R.id.tvRateOfWrong);
        rvList = findViewById(R.id.rvList);

        // This is the starting state until the response arrives: the statistics layout is hidden
        // and the status message is shown.
        performanceLayout.setVisibility(View.GONE);
        tvStatusMessage.setVisibility(View.VISIBLE);
    }
}
