/*
 * Shows a list of titled information entries of one kind, chosen by the caller through intent
 * extras. onCreate reads the extras, sets up the toolbar and the RecyclerView with an InfoAdapter,
 * and requests the entries for that info type only when the network is available, showing a loader
 * dialog while it waits. The success callback parses a JSON array into Info objects, collects them
 * in infoList and hands that list to the adapter. The error callback dismisses the loader and
 * shows a toast.
 */
package com.lanvevex.dmc.MissionDMCapp.common_activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvevex.dmc.MissionDMCapp.BaseActivity;
import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.rest_services.ApiWrapper;
import com.lanvevex.dmc.MissionDMCapp.rest_services.NetRequestManager;
import com.lanvevex.dmc.MissionDMCapp.utils.ImageUtils;
import com.lanvevex.dmc.MissionDMCapp.utils.PreferenceData;
import com.lanvevex.dmc.MissionDMCapp.utils.Utils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class AboutAppActivity extends BaseActivity {
    /**
     * Intent extra keys: a caller starting this activity puts the title, the info type sent to the
     * API and the names of the icon and background images under these keys.
     */
    public static final String TITLE = "title";
    public static final String INFO_TYPE = "info_type";
    public static final String ICON = "icon";
    public static final String BG = "bg";
    private static final String TAG = AboutAppActivity.class.getName();
    private Utils utils;
    private PreferenceData preferenceData;
    private Dialog loaderDialog = null;
    RecyclerView recyclerView;
    private InfoAdapter adapter;
    /**
     * Accumulates the parsed entries and is handed to the adapter by reference, so the adapter and
     * this activity share the same list object.
     */
    private List<Info> infoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceData = new PreferenceData(this);
        utils = new Utils(this);

        setContentView(R.layout.activity_chapter);
        recyclerView = findViewById(R.id.rvList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new InfoAdapter(this);
        recyclerView.setAdapter(adapter);
        // The reused layout contains a swipe layout; it is disabled because data is fetched only
        // once, in onCreate.
        findViewById(R.id.swipeLayout).setEnabled(false);
        ImageView ivIcon = findViewById(R.id.ivIcon);
        ImageView ivBackground = findViewById(R.id.ivBackground);
        String title = getIntent().getStringExtra(TITLE);
        String infoType = getIntent().getStringExtra(INFO_TYPE);
        String iconName = getIntent().getStringExtra(ICON);
        String bgName = getIntent().getStringExtra(BG);
        ImageUtils.setDrawableAsset(getApplicationContext(), iconName, ivIcon);
        ImageUtils.setDrawableAsset(getApplicationContext(), bgName, ivBackground);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(title);
        // Without a connection no request is made and the loader is never shown, so the list stays
        // empty.
        if (utils.isNetworkAvailable()) {
            showLoader();
            getInfoData(infoType);
        } else {
            utils.showToastLong(getString(R.string.connect_to_internet_first));
        }
    }

    private void getInfoData(String infoType) {
        NetRequestManager.OnResponse onResponse = new NetRequestManager.OnResponse() {
            @Override
            public void onSuccess(String response) {
                utils.printLog(TAG, response);
                // Dismissed before parsing so the loader closes even if parsing throws.
                hideLoader();
                try {
                    JsonParser parser = new JsonParser();
                    JsonArray jsonArray = parser.parse(response).getAsJsonArray();
                    if (jsonArray != null && jsonArray.size() > 0) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                            if (jsonObject != null) {
                                // Each element must carry description, id, title and created_at. A
                                // missing key or a wrong type throws, the catch below swallows it,
                                // and the adapter is not updated even though earlier entries were
                                // already appended.
                                Info info = new Info(
                                        jsonObject.get("description").getAsString(),
                                        jsonObject.get("id").getAsInt(),
                                        jsonObject.get("title").getAsString(),
                                        jsonObject.get("created_at").getAsString());
                                infoList.add(info);
                            }
                        }
                        if (infoList != null && infoList.size() > 0) {
                            adapter.updateData(infoList);
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(NetRequestManager.Error error) {
                hideLoader();
                utils.showToastShort("No data available");
            }
        };
        // cached for one day
        NetRequestManager netRequestManager = new NetRequestManager.Builder(
                this, true, 86400000L)
                .setEndPoint(ApiWrapper.about(infoType))
                .setOnResponse(onResponse)
                .build();
        // Sends the request built above; its cache lifetime argument of 86400000 ms works out to
        // 24 × 60 × 60 × 1000.
        netRequestManager.get();
    }

    private void showLoader() {
        loaderDialog = new Dialog(this);
        loaderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View layout = getLayoutInflater().inflate(R.layout.loader_layout, null);
        loaderDialog.setContentView(layout);
        // Cancelable, so the user can close it with back; hideLoader then finds it not showing and
        // does nothing.
        loaderDialog.setCancelable(true);
        loaderDialog.show();
    }

    private void hideLoader() {
        if (loaderDialog != null && loaderDialog.isShowing()) {
            loaderDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing a dialog that is still showing keeps it from outliving the activity's window.
        hideLoader();
        super.onDestroy();
    }
}
