/*
 * Downloads a JSON array of strings from the "flashcardLink" extra and shows one swipeable image
 * page per string. onCreate shows a loader dialog and starts the request only when the network is
 * up. Success hides the loader, parses the response with Gson and builds the pager. Failure hides
 * the loader, shows the error and closes the screen. onDestroy dismisses the loader again in case
 * the activity goes away mid-request.
 */
package com.lanvevex.dmc.MissionDMCapp.flashcard;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.viewpager.widget.ViewPager;

import com.lanvevex.dmc.MissionDMCapp.BaseActivity;
import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.rest_services.NetRequestManager;
import com.lanvevex.dmc.MissionDMCapp.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class FlashCardActivity extends BaseActivity {
    private static String TAG = FlashCardActivity.class.getName();

    ViewPager viewPager;
    FlashCardAdapter adapter;
    private Utils utils;
    /**
     * Starts empty and is replaced, not appended to, by the parsed response; the adapter is built
     * on the replaced list.
     */
    private List<String> flashcardList = new ArrayList<>();
    /**
     * Stays null until showLoader runs, which is why hideLoader checks for null.
     */
    private Dialog loaderDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        utils = new Utils(this);
        setContentView(R.layout.activity_flashcard);
        Intent intent = getIntent();
        // With no network, only a toast appears; no loader or pager adapter is set up.
        if (intent != null) {
            String flashcardLink = intent.getStringExtra("flashcardLink");
            if (utils.isNetworkAvailable()) {
                showLoader();
                getFlashCards(flashcardLink);
            } else {
                utils.showToastLong(getString(R.string.connect_to_internet_first));
            }
        }
    }

    private void getFlashCards(String endPoint) {
        NetRequestManager.OnResponse onResponse = new NetRequestManager.OnResponse() {
            @Override
            public void onSuccess(String response) {
                utils.printLog(TAG, response);
                hideLoader();
                Gson gson = new Gson();
                // The response must be a JSON array of strings, and each string becomes one page.
                flashcardList = gson.fromJson(response, new TypeToken<List<String>>(){}.getType());
                initFlashCardSlider();
            }

            @Override
            public void onError(NetRequestManager.Error error) {
                hideLoader();
                utils.printLog(TAG, "" + error.getMessage());
                error.toastCustomMessage();
                // The activity closes after the error message, so a failed load never leaves an
                // empty pager on screen.
                finish();
            }
        };

        new NetRequestManager.Builder(this, true)
                .setEndPoint(endPoint)
                .setOnResponse(onResponse)
                .build()
                .get();
    }

    private void initFlashCardSlider() {
        // The pager is looked up only after data arrives, so it has no adapter while loading.
        viewPager = findViewById(R.id.view_pager);

        adapter = new FlashCardAdapter(this, flashcardList);
        viewPager.setAdapter(adapter);
    }

    private void showLoader() {
        loaderDialog = new Dialog(this);
        loaderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getLayoutInflater().inflate(R.layout.loader_layout, null);
        loaderDialog.setContentView(view);
        // Because the loader is cancelable, back can dismiss it while the request still runs and
        // its callbacks still fire.
        loaderDialog.setCancelable(true);
        loaderDialog.show();
    }

    private void hideLoader() {
        // The guard makes repeated calls harmless, such as one from onSuccess and another from
        // onDestroy.
        if (loaderDialog != null && loaderDialog.isShowing()) {
            loaderDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The loader is dismissed before the activity is torn down so its window is not left
        // attached to a destroyed activity.
        hideLoader();
        super.onDestroy();
    }
}
