/*
 * Shows one package's details and its price options. onCreate installs the toolbar with an up
 * button, init finds the views and sets up the price list, and initIntent reads the packageId
 * extra and requests the details. init must run first because the success callback writes into the
 * views it finds. On success the name, descriptions, benefit and icon fill the header, and the
 * "pricings" array becomes the PriceAdapter's data; without a network the screen closes at once.
 */
package com.lanvevex.dmc.MissionDMCapp.package_all;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.package_all.adapter.PriceAdapter;
import com.lanvevex.dmc.MissionDMCapp.package_all.model.PackagePrice;
import com.lanvevex.dmc.MissionDMCapp.rest_services.ApiWrapper;
import com.lanvevex.dmc.MissionDMCapp.rest_services.NetRequestManager;
import com.lanvevex.dmc.MissionDMCapp.utils.ImageUtils;
import com.lanvevex.dmc.MissionDMCapp.utils.PreferenceData;
import com.lanvevex.dmc.MissionDMCapp.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class PackageDetailsActivity extends AppCompatActivity {
    private static final String TAG = PackageDetailsActivity.class.getName();
    Toolbar toolbar;
    private PreferenceData preferenceData;
    private Utils utils;
    private Dialog loaderDialog = null;

    private TextView tvPackageTitle;
    private TextView tvShortDescription;
    private TextView tvDescription;
    private TextView tvBenefits;

    /**
     * Stays 0 when the intent has no packageId extra, and the request is then sent with id 0.
     */
    int buyingPackageID = 0;

    RecyclerView rvPriceList;
    ArrayList<PackagePrice> pricingList;
    PriceAdapter adapter;
    public static final String PACKAGE = "package";
    ImageView ivIcon;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferenceData = new PreferenceData(PackageDetailsActivity.this);
        utils = new Utils(PackageDetailsActivity.this);
        setContentView(R.layout.activity_package_details);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        initIntent();
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            buyingPackageID = intent.getIntExtra("packageId", 0);
            if(utils.isNetworkAvailable()){
                showLoader();
                getPackageDetails(buyingPackageID);
            }
            else {
                // Unlike the package list, this screen finishes when offline, so it never shows
                // with empty fields.
                utils.showToastLong(getString(R.string.connect_to_internet_first));
                finish();
            }
        }
    }

    private void init() {
        ivIcon = findViewById(R.id.iv_icon);
        tvPackageTitle = findViewById(R.id.tv_package_title);
        tvShortDescription = findViewById(R.id.tv_short_description);
        tvDescription = findViewById(R.id.tv_package_details);
        tvBenefits = findViewById(R.id.tv_package_benefits);
        rvPriceList = findViewById(R.id.rv_price_list);
        rvPriceList.setLayoutManager(new LinearLayoutManager(this));
    }

    private void getPackageDetails(int id) {

        NetRequestManager.OnResponse onResponse = new NetRequestManager.OnResponse() {
            @Override
            public void onSuccess(String response) {

                // The whole response body is logged before parsing.
                utils.printLog(TAG,response);
                hideLoader();
                JsonParser parser = new JsonParser();
                // The body is parsed as a single object here, not as an array as on the list
                // screen.
                JsonObject jObj = parser.parse(response).getAsJsonObject();
                if (jObj != null) {

                    tvPackageTitle.setText(Utils.optString(jObj, "name"));
                    tvShortDescription.setText(Utils.optString(jObj, "short_description"));
                    tvDescription.setText(Utils.optString(jObj, "description"));
                    tvBenefits.setText(Utils.optString(jObj, "benefit"));
                    ImageUtils.loadImage(PackageDetailsActivity.this, ivIcon, Utils.optString(jObj, "icon"));
                    Gson gson = new Gson();
                    // Gson maps the pricings array to PackagePrice objects. When the key is
                    // absent, get returns null and fromJson returns null for it; PriceAdapter then
                    // reports zero rows.
                    pricingList = gson.fromJson(jObj.get("pricings"), new TypeToken<ArrayList<PackagePrice>>() {
                    }.getType());
                    // Each successful response builds a new adapter, which replaces any previous
                    // one.
                    adapter = new PriceAdapter(PackageDetailsActivity.this, pricingList);
                    rvPriceList.setAdapter(adapter);

                }

            }

            @Override
            public void onError(NetRequestManager.Error error) {
                hideLoader();
                utils.printLog(TAG, "" + error.getMessage());
                error.toastCustomMessage();
            }
        };

        // Uses the one-argument builder and does not clear the cache, unlike the package list
        // request.
        NetRequestManager netRequestManager = new NetRequestManager.Builder(this)
                .setEndPoint(ApiWrapper.getPackageDetails(id))
                .setOnResponse(onResponse).build();
        netRequestManager.get();

    }

    /**
     * Same loader as the list screen: each call creates a new cancelable dialog.
     */
    private void showLoader() {

        loaderDialog = new Dialog(PackageDetailsActivity.this);
        loaderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Loader
        LayoutInflater inf = getLayoutInflater();
        View view = inf.inflate(R.layout.loader_layout, null);
        loaderDialog.setContentView(view);
        loaderDialog.setCancelable(true);
        loaderDialog.show();

    }

    /**
     * Skips dismissal when no dialog exists or it has already been cancelled.
     */
    private void hideLoader() {

        if (loaderDialog != null) {
            if (loaderDialog.isShowing()) {
                loaderDialog.dismiss();
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the activity; the call still passes through to the superclass for
        // every item.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
