/*
 * Shows a quiz's answer sheet as a list of Question items. The list comes from a serialized extra
 * in the launching intent or, if that is absent, is downloaded from an endpoint given in the
 * intent. The floating button switches the adapter between all answers and only wrong ones and
 * updates the header to match. When neither source is present, or the download fails, the activity
 * closes itself.
 */
package com.lanvevex.dmc.MissionDMCapp.central_test;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.central_test.adapters.AnswerListAdapter;
import com.lanvevex.dmc.MissionDMCapp.central_test.models.Question;
import com.lanvevex.dmc.MissionDMCapp.rest_services.NetRequestManager;
import com.lanvevex.dmc.MissionDMCapp.utils.Loader;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class AnswerSheetActivity extends Activity {

    public static final String EXTRA_ANSWER_SHEET_ENDPOINT = "endpoint";
    public static final String EXTRA_ANSWER_SHEET = "answerSheet";
    public static final String EXTRA_EXAM_TITLE = "examTitle";

    String endpoint;
    ArrayList<Question> questionList = new ArrayList<Question>();
    String examTitle;
    // View bindings
    FloatingActionButton fab;
    TextView tvExamTitle;
    RecyclerView rvList;
    private AnswerListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_sheet);
        if (getIntent() != null) {
            endpoint = getIntent().getStringExtra(EXTRA_ANSWER_SHEET_ENDPOINT);
            // A missing extra yields null here, which sends control to the endpoint branch below.
            questionList = (ArrayList<Question>) getIntent().getSerializableExtra(EXTRA_ANSWER_SHEET);
            examTitle = getIntent().getStringExtra(EXTRA_EXAM_TITLE);

            // Must run before either data path, because both hand the list to the adapter that
            // initViews creates.
            initViews();

            if (questionList != null) {
                adapter.updateData(questionList);

            } else if (endpoint != null) {
                fetchAnswerSheet();
            } else {
                finish();
            }
        } else {
            finish();
        }

    }

    private void initViews() {
        fab = findViewById(R.id.fab);

        // set icon color
        fab.setColorFilter(Color.WHITE);
        tvExamTitle = findViewById(R.id.tvExamTitle);
        rvList = findViewById(R.id.rvList);

        tvExamTitle.setText("উত্তরপত্র: " + examTitle);
        adapter = new AnswerListAdapter(this, null);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(adapter);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter state lives in the adapter. Reading it back after the flip keeps the
                // title prefix in step with what the list shows.
                adapter.setOnlyWrongList(!adapter.isOnlyWrongList());
                tvExamTitle.setText((adapter.isOnlyWrongList() ? "ভুল উত্তর: " : "উত্তরপত্র: ") + examTitle);
            }
        });
    }

    private void fetchAnswerSheet() {
        Loader.showLoader(this);
        new NetRequestManager.Builder(this, true, 86400000L).setEndPoint(endpoint)
                .setOnResponse(new NetRequestManager.OnResponse() {
                    @Override
                    public void onSuccess(String response) {
                        Loader.hideLoader();
                        // The TypeToken carries the full ArrayList<Question> type, so Gson builds
                        // Question objects instead of generic maps.
                        questionList = new Gson().fromJson(response, new TypeToken<ArrayList<Question>>() {
                        }.getType());
                        adapter.updateData(questionList);

                        // Only this download path hides the button when the adapter reports no
                        // wrong answers; a list passed in the intent leaves it visible.
                        if (!adapter.isWrongAvailable()) {
                            fab.setVisibility(View.GONE);
                        }
                    }
                    @Override
                    public void onError(NetRequestManager.Error e) {
                        Loader.hideLoader();
                        e.toastCustomMessage();
                        // Closing after the toast means the screen is not left empty after a
                        // failed download.
                        finish();
                    }
                })
                .build().get();
    }
}
