/*
 * Shows the merit list for one exam, downloaded from an endpoint passed in the intent and headed
 * with the exam title also passed there. Without an endpoint the activity closes at once and no
 * views are set up. A successful response replaces the adapter's data, and a failed one shows the
 * error message and closes the screen.
 */
package com.lanvevex.dmc.MissionDMCapp.central_test;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.central_test.adapters.MeritListAdapter;
import com.lanvevex.dmc.MissionDMCapp.central_test.models.Merit;
import com.lanvevex.dmc.MissionDMCapp.rest_services.NetRequestManager;
import com.lanvevex.dmc.MissionDMCapp.utils.Loader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class MeritListActivity extends AppCompatActivity {

    /**
     * These key strings are the same as AnswerSheetActivity's endpoint and title extras.
     */
    public static final String EXTRA_MERIT_LIST_ENDPOINT = "endpoint";
    public static final String EXTRA_EXAM_TITLE = "examTitle";

    String endpoint, examTitle;
    List<Merit> meritList = new ArrayList<Merit>();
    // View bindings
    TextView tvExamTitle;
    RecyclerView rvList;
    private MeritListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merit_list);

        endpoint = getIntent().getStringExtra(EXTRA_MERIT_LIST_ENDPOINT);
        examTitle = getIntent().getStringExtra(EXTRA_EXAM_TITLE);
        // Views are bound only on this path, since the closing path never shows them.
        if (endpoint != null) {
            initViews();
            fetchMeritList();
        } else {
            finish();
        }
    }

    private void initViews() {
        tvExamTitle = findViewById(R.id.tvExamTitle);
        rvList = findViewById(R.id.rvList);

        tvExamTitle.setText("মেধাতালিকা: " + examTitle);
        adapter = new MeritListAdapter(this);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(adapter);
    }

    /**
     * Both callbacks hide the loader first, so it does not stay on screen after either reply.
     */
    private void fetchMeritList() {
        Loader.showLoader(this);
        new NetRequestManager.Builder(this, true, 86400000L).setEndPoint(endpoint)
                .setOnResponse(new NetRequestManager.OnResponse() {
                    @Override
                    public void onSuccess(String response) {
                        Loader.hideLoader();
                        // The TypeToken keeps the List<Merit> element type, so Gson builds Merit
                        // objects.
                        meritList = new Gson().fromJson(response, new TypeToken<List<Merit>>() {
                        }.getType());
                        // The whole parsed list is handed over in one call.
                        adapter.setData(meritList);
                    }

                    @Override
                    public void onError(NetRequestManager.Error e) {
                        Loader.hideLoader();
                        e.toastCustomMessage();
                        finish();
                    }
                })
                .build().get();
    }
}
