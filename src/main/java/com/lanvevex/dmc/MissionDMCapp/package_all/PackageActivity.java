/*
 * Shows the packages for the course whose id is stored under SELECTED_COURSE_ID, as a vertical
 * RecyclerView list. onCreate sets up the list and, only when a network is available, shows a
 * loader dialog and calls getAllPackageList. The request callbacks dismiss the loader, and on
 * success they parse the JSON array into Package objects kept in packageList. The adapter is
 * created once that list holds at least one package, and PackageAdapter handles taps from there.
 */
package com.lanvevex.dmc.MissionDMCapp.package_all;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.package_all.adapter.PackageAdapter;
import com.lanvevex.dmc.MissionDMCapp.package_all.model.Package;
import com.lanvevex.dmc.MissionDMCapp.rest_services.ApiWrapper;
import com.lanvevex.dmc.MissionDMCapp.rest_services.NetRequestManager;
import com.lanvevex.dmc.MissionDMCapp.utils.PreferenceData;
import com.lanvevex.dmc.MissionDMCapp.utils.Utils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class PackageActivity extends AppCompatActivity {

    private static final String TAG = PackageActivity.class.getName();

    private RecyclerView rcv_package_list;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Filled by the success callback and handed to PackageAdapter by reference, so the adapter
     * reads this same list.
     */
    private List<Package> packageList=new ArrayList<>();
    private PackageAdapter packageAdapter;
    public static final String PACKAGE = "package";

    private PreferenceData preferenceData;
    private Utils utils;
    /**
     * Null until showLoader runs; hideLoader checks for null, so the callbacks can call it either
     * way.
     */
    private Dialog loaderDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferenceData = new PreferenceData(PackageActivity.this);
        utils = new Utils(PackageActivity.this);

        setContentView(R.layout.activity_package);

        rcv_package_list=findViewById(R.id.rcv_package_list);

        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rcv_package_list.setLayoutManager(linearLayoutManager);
        rcv_package_list.setItemAnimator(new DefaultItemAnimator());



        // Without a network the request is never sent: a toast is shown and the list stays empty,
        // but the screen stays open.
        if(utils.isNetworkAvailable()){

            // The loader is shown before the request so that both onSuccess and onError have a
            // dialog to dismiss.
            showLoader();
            getAllPackageList();

        }
        else {

            utils.showToastLong(getString(R.string.connect_to_internet_first));

        }





    }


    private void hideStatusBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }



    private void getAllPackageList(){

        NetRequestManager.OnResponse onResponse = new NetRequestManager.OnResponse() {
            @Override
            public void onSuccess(String response) {

                // Dismissed before parsing, so a parse failure below does not leave the loader on
                // screen.
                hideLoader();

                try {
                    // A body that is not a JSON array throws here and lands in the catch, so the
                    // list gets no adapter.
                    JsonArray jsonArray = new JsonParser().parse(response).getAsJsonArray();

                    if (jsonArray != null && jsonArray.size() > 0) {

                        for (int i = 0; i < jsonArray.size(); i++) {

                            JsonObject packageObject = jsonArray.get(i).getAsJsonObject();

                            if (packageObject != null) {

                                // id, name, is_active, created_at and updated_at are read with
                                // get(...).getAs..., so a package missing one of them throws. The
                                // loop stops there and the catch skips the adapter step, so none
                                // of the packages are shown, even those already added.
                                Package pack = new Package(
                                        packageObject.get("id").getAsInt(),
                                        packageObject.get("name").getAsString(),
                                        Utils.optString(packageObject, "description"),
                                        Utils.optString(packageObject, "short_description"),
                                        Utils.optString(packageObject, "benefit"),
                                        Utils.optString(packageObject, "icon"),
                                        packageObject.get("is_active").getAsInt(),
                                        packageObject.get("created_at").getAsString(),
                                        packageObject.get("updated_at").getAsString()

                                );

                                packageList.add(pack);

                            }

                        }

                        // An empty array, or one with no objects, creates no adapter, so the
                        // RecyclerView shows nothing.
                        if (packageList != null && packageList.size() > 0) {
                            packageAdapter = new PackageAdapter(PackageActivity.this, packageList);
                            rcv_package_list.setAdapter(packageAdapter);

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
                utils.printLog(TAG, "" + error.getMessage());
                error.toastCustomMessage();
            }
        };


        // The endpoint is built from the course id held in preferences, and the cache is cleared
        // once the request succeeds.
        NetRequestManager netRequestManager = new NetRequestManager.Builder(this, true)
                .setEndPoint(ApiWrapper.packages(preferenceData.getIntegerValue("SELECTED_COURSE_ID")))
                .setOnResponse(onResponse)
                .clearCacheOnSuccess(true).build();
        netRequestManager.get();


    }



    /**
     * Each call creates a new dialog and replaces the reference; it is cancelable, so the user can
     * close it before the response arrives.
     */
    private void showLoader() {

        loaderDialog = new Dialog(PackageActivity.this);
        loaderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Loader
        LayoutInflater inf = getLayoutInflater();
        View view = inf.inflate(R.layout.loader_layout, null);
        loaderDialog.setContentView(view);
        loaderDialog.setCancelable(true);
        loaderDialog.show();

    }

    /**
     * Does nothing if no dialog was created or it is already closed, as happens when the user
     * cancelled it.
     */
    private void hideLoader() {

        if (loaderDialog != null) {
            if (loaderDialog.isShowing()) {
                loaderDialog.dismiss();
            }
        }
    }


}
