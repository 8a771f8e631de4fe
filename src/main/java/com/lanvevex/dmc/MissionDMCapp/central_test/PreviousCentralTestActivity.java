/*
 * Shows a paged list of earlier central tests for the course id saved in preferences. onCreate
 * builds the list endpoint and requests the first page. Each successful response is parsed as a
 * JSON array of OldCentralTest and handed to the adapter. nextPage asks for the next page number,
 * and page together with lastRequestedPage keeps it from asking for the same page twice.
 */
package com.lanvevex.dmc.MissionDMCapp.central_test;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvevex.dmc.MissionDMCapp.OnPaginate;
import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.central_test.adapters.CentralTestAdapter;
import com.lanvevex.dmc.MissionDMCapp.central_test.models.OldCentralTest;
import com.lanvevex.dmc.MissionDMCapp.rest_services.ApiWrapper;
import com.lanvevex.dmc.MissionDMCapp.rest_services.NetRequestManager;
import com.lanvevex.dmc.MissionDMCapp.utils.Loader;
import com.lanvevex.dmc.MissionDMCapp.utils.PreferenceData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class PreviousCentralTestActivity extends AppCompatActivity implements OnPaginate {
    /**
     * Holds only the most recently parsed page, because each successful response replaces it
     * before it goes to the adapter.
     */
    List<OldCentralTest> oldCentralTests = new ArrayList<>();
    private CentralTestAdapter adapter;
    RecyclerView rvList;
    /**
     * Base list URL for the selected course; each request appends the page number as a query
     * parameter.
     */
    String endpoint;
    /**
     * page is the next page to request. lastRequestedPage records the page last requested through
     * nextPage, so nextPage requests each page number at most once.
     */
    private int page = 1;
    private int lastRequestedPage = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_previous_central_test);
        PreferenceData preferenceData = new PreferenceData(this);
        int courseId = preferenceData.getIntegerValue("SELECTED_COURSE_ID");
        // The course id comes from preferences, so this screen lists tests for whichever course
        // was last saved there.
        endpoint = ApiWrapper.centralTestList(courseId);
        initViews();
        fetchCentralTests();
    }

    private void fetchCentralTests() {
        Loader.showLoader(this);
        // The page number is read when the request is built, so a later page++ only affects the
        // next call. With page 2, for example, the URL ends in ?page=2.
        new NetRequestManager.Builder(this, true)
                .setEndPoint(endpoint + "?page=" + page)
                .setOnResponse(new NetRequestManager.OnResponse() {
                    @Override
                    public void onSuccess(String response) {
                        Loader.hideLoader();
                        oldCentralTests = new Gson().fromJson(response, new TypeToken<List<OldCentralTest>>() {
                        }.getType());
                        adapter.updateData(oldCentralTests);
                        // An empty page leaves page unchanged. nextPage then finds lastRequestedPage
                        // equal to page and requests nothing more, which ends paging. A failed
                        // request closes the screen instead.
                        if (oldCentralTests.size() > 0) {
                            page++;
                        }
                    }

                    @Override
                    public void onError(NetRequestManager.Error error) {
                        Loader.hideLoader();
                        error.toastCustomMessage();
                        finish();
                    }
                })
                .build()
                .get();
    }

    private void initViews() {
        rvList = findViewById(R.id.rvList);
        // The activity goes in as both arguments; it implements OnPaginate, which supplies
        // nextPage.
        adapter = new CentralTestAdapter(this, this);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(adapter);
    }

    @Override
    public void nextPage() {
        // Trace: page 1 loads with items, so page becomes 2. A call here then finds
        // lastRequestedPage 0, sets it to 2 and fetches page 2. A second call before that response
        // arrives finds 2 equal to 2 and does nothing.
        if (lastRequestedPage != page) {
            lastRequestedPage = page;
            fetchCentralTests();
        }
    }
}
