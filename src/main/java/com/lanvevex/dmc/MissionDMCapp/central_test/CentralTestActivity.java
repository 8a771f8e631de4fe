/*
 * Hub screen for today's central exam of the course whose id is stored under SELECTED_COURSE_ID in
 * preferences. It requests an ExamToday record once on creation and fills the status text from its
 * exam details. It reveals the start, result, answer sheet and merit list frames only for the
 * links the record carries. The cards pass those links and the exam title on to QuizActivity,
 * ResultActivity, AnswerSheetActivity and MeritListActivity, and two further cards open previous
 * tests and the rules page.
 */
package com.lanvevex.dmc.MissionDMCapp.central_test;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.central_test.models.ExamStarter;
import com.lanvevex.dmc.MissionDMCapp.central_test.models.ExamToday;
import com.lanvevex.dmc.MissionDMCapp.common_activity.AboutAppActivity;
import com.lanvevex.dmc.MissionDMCapp.rest_services.ApiWrapper;
import com.lanvevex.dmc.MissionDMCapp.rest_services.NetRequestManager;
import com.lanvevex.dmc.MissionDMCapp.utils.PreferenceData;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CentralTestActivity extends AppCompatActivity {

    /**
     * Null until the request succeeds. Every click handler except previous tests and rules reads
     * it.
     */
    ExamToday examToday;
    ImageView ivIcon;
    private CardView cardStartExam, cardResult, cardAnswerSheet, cardMeritList, card_previous_central_test, card_rules;
    private FrameLayout flStartExam, flResult, flAnswerSheet, flMeritList, fl_previous_central_test, fl_rules;
    private TextView tvTodaysExam, tvTodaysExamStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_central_test);
        setSupportActionBar(findViewById(R.id.toolbar));
        ivIcon = findViewById(R.id.ivIcon);
        ivIcon.setImageResource(R.drawable.central_test);
        // The order matters: setListeners and the response callbacks use fields that only
        // initViews assigns.
        initViews();
        setListeners();
        fetchData();
    }

    private void fetchData() {
        String endPoint = ApiWrapper.examToday(new PreferenceData(this).getIntegerValue("SELECTED_COURSE_ID"));
        NetRequestManager.OnResponse onResponse = new NetRequestManager.OnResponse() {
            @Override
            public void onSuccess(String response) {
                // Assigned before date parsing, so the cards can still read it even when parsing
                // fails.
                examToday = new Gson().fromJson(response, ExamToday.class);
                // Server times arrive as 24-hour text and are shown in 12-hour form with a marker.
                // For example, 14:30:00 becomes 02:30 PM in an English locale; the marker text
                // follows the default locale.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
                try {
                    Date start = simpleDateFormat.parse(examToday.getExamStatus().getStartDatetime());
                    Date end = simpleDateFormat.parse(examToday.getExamStatus().getEndDatetime());
                    tvTodaysExamStatus.setText(Html.fromHtml("পরীক্ষা: <b>" + examToday.getExamStatus().getTitle() + "</b><br/>শুরুর সময়: <b>" + sdf.format(start) + " - " + sdf.format(end) + "</b><br/>সময়সীমা: <b>" + examToday.getExamStatus().getDuration() + " মিনিট</b>, পূর্ণমান: <b>" + examToday.getExamStatus().getQuestionCount() + "</b>"));

                    // Each frame is shown only when its link is non-null. These checks sit inside
                    // the try, so a parse failure skips them and leaves the status text and frames
                    // as the layout set them.
                    if (examToday.getAnswerSheet() != null) flAnswerSheet.setVisibility(View.VISIBLE);
                    if (examToday.getMeritList() != null) flMeritList.setVisibility(View.VISIBLE);
                    if (examToday.getParticipate() != null) flStartExam.setVisibility(View.VISIBLE);
                    if (examToday.getResult() != null) flResult.setVisibility(View.VISIBLE);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(NetRequestManager.Error e) {
                // Only a 404 hides the four action frames; other errors leave the screen
                // unchanged. The previous-test and rules frames are never hidden here.
                if (e.getStatus() == 404) {
                    flStartExam.setVisibility(View.GONE);
                    flResult.setVisibility(View.GONE);
                    flAnswerSheet.setVisibility(View.GONE);
                    flMeritList.setVisibility(View.GONE);
                }
            }
        };

        // Uses the two-argument builder, unlike the answer and merit screens, which pass an extra
        // long value.
        new NetRequestManager.Builder(this, true).setEndPoint(endPoint).setOnResponse(onResponse).build().get();
    }

    private void setListeners() {

        cardStartExam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Packs the participation link, title and duration with the central_live type into
                // one object, passed under the EXAM_STARTER extra.
                ExamStarter examStarter = new ExamStarter(examToday.getParticipate(), examToday.getExamStatus().getTitle(), examToday.getExamStatus().getDuration(), ExamStarter.TYPE.central_live);
                startActivity(new Intent(CentralTestActivity.this, QuizActivity.class).putExtra("EXAM_STARTER", examStarter));

            }
        });

        card_previous_central_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CentralTestActivity.this, PreviousCentralTestActivity.class));
            }
        });
        card_rules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is resolved from resources here; the info type, icon and background
                // are passed as plain string names.
                Intent intent = new Intent(CentralTestActivity.this, AboutAppActivity.class);
                intent.putExtra("title", getString(R.string.rules));
                intent.putExtra("info_type", "rules");
                intent.putExtra("icon", "warning");
                intent.putExtra("bg", "bg_test_rules");
                startActivity(intent);
            }
        });

        cardResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result endpoint travels under the literal key "endpoint", and the exam type
                // is sent as its enum name, so the receiver gets a String.
                startActivity(new Intent(CentralTestActivity.this, ResultActivity.class)
                        .putExtra("endpoint", examToday.getResult())
                        .putExtra("exam_type", ExamStarter.TYPE.central_live.name()));
            }
        });

        cardAnswerSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses AnswerSheetActivity's own keys and sends only the endpoint, not a list, so
                // that screen takes its download branch.
                startActivity(new Intent(CentralTestActivity.this, AnswerSheetActivity.class)
                        .putExtra(AnswerSheetActivity.EXTRA_ANSWER_SHEET_ENDPOINT, examToday.getAnswerSheet())
                        .putExtra(AnswerSheetActivity.EXTRA_EXAM_TITLE, examToday.getExamStatus().getTitle()));
            }
        });

        cardMeritList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CentralTestActivity.this, MeritListActivity.class)
                        .putExtra(MeritListActivity.EXTRA_MERIT_LIST_ENDPOINT, examToday.getMeritList())
                        .putExtra(MeritListActivity.EXTRA_EXAM_TITLE, examToday.getExamStatus().getTitle()));
            }
        });
    }


    /**
     * Cards receive the taps, while the matching frames carry the visibility that fetchData
     * toggles.
     */
    private void initViews() {
        cardStartExam = findViewById(R.id.card_start_exam);
        cardResult = findViewById(R.id.cardResult);
        cardAnswerSheet = findViewById(R.id.card_answer_sheet);
        cardMeritList = findViewById(R.id.cardMeritList);
        card_previous_central_test = findViewById(R.id.card_previous_central_test);
        card_rules = findViewById(R.id.card_rules);
        flStartExam = findViewById(R.id.fl_start_exam);
        flResult = findViewById(R.id.flResult);
        flAnswerSheet = findViewById(R.id.fl_answer_sheet);
        flMeritList = findViewById(R.id.flMeritList);
        fl_previous_central_test = findViewById(R.id.fl_previous_central_test);
        fl_rules = findViewById(R.id.fl_rules);
        tvTodaysExam = findViewById(R.id.tv_todays_exam);
        tvTodaysExamStatus = findViewById(R.id.tv_todays_exam_status);
    }
}
