/*
 * Fetches a list of lecture notes from an endpoint passed in the launching Intent and shows them
 * in a RecyclerView. onCreate sets up the toolbar, a tinted background and a NotesAdapter. Only
 * when the network is available does it show a loading dialog and issue a GET request. The success
 * callback hides the loader, parses the JSON array into lectureNoteList and hands that list to the
 * adapter, while the error callback hides the loader and reports the failure. Tapping a note opens
 * ReaderActivity with the note's file value as its url extra.
 */
package com.lanvevex.dmc.MissionDMCapp.lecture_note;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvevex.dmc.MissionDMCapp.BaseActivity;
import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.data.LectureNote;
import com.lanvevex.dmc.MissionDMCapp.examprep.NotesAdapter;
import com.lanvevex.dmc.MissionDMCapp.rest_services.NetRequestManager;
import com.lanvevex.dmc.MissionDMCapp.utils.ColorUtils;
import com.lanvevex.dmc.MissionDMCapp.utils.ImageUtils;
import com.lanvevex.dmc.MissionDMCapp.utils.PreferenceData;
import com.lanvevex.dmc.MissionDMCapp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LectureNotesActivity extends BaseActivity {

    private Context context;
    private Utils utils;
    private PreferenceData preferenceData;
    private static String TAG = LectureNotesActivity.class.getName();
    private NotesAdapter notesAdapter;

    /**
     * Null until showLoader runs, which is why hideLoader checks for null before dismissing.
     */
    private Dialog loaderDialog = null;
    /**
     * Shared across responses: it is cleared and refilled on each non-empty array, then passed to
     * the adapter.
     */
    private List<LectureNote> lectureNoteList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        preferenceData = new PreferenceData(this);
        utils = new Utils(context);
        setContentView(R.layout.activity_chapter);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("লেকচার নোটস");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ImageView icon = findViewById(R.id.ivIcon);
        ImageView background = findViewById(R.id.ivBackground);
        RecyclerView rvList = findViewById(R.id.rvList);

        rvList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is assigned to the field inside this call, so the response callback later
        // pushes data into the same instance that the RecyclerView uses.
        rvList.setAdapter(notesAdapter = new NotesAdapter(this, new NotesAdapter.ActionListener() {
            @Override
            public void onClick(LectureNote data, int position) {
                Intent i = new Intent(LectureNotesActivity.this, ReaderActivity.class);
                i.putExtra("url", data.getFile());
                startActivity(i);
            }
        }));

        String endpoint = getIntent().getStringExtra("lectureNotes");

        ImageUtils.setDrawableAsset(getApplicationContext(), "bg_exam_prep", background);
        background.setColorFilter(ColorUtils.getRandomColor(), PorterDuff.Mode.SRC_ATOP);

        // Without a connection no request is made and the list stays empty; only a long toast is
        // shown.
        if (utils.isNetworkAvailable()) {
            showLoader();
            getLectureNotes(endpoint);
        } else {
            utils.showToastLong(getString(R.string.connect_to_internet_first));
        }

    }


    private void showLoader() {

        loaderDialog = new Dialog(context);
        loaderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getLayoutInflater().inflate(R.layout.loader_layout, null);
        loaderDialog.setContentView(view);
        // The loader is cancelable, so the user can dismiss it with back while the request keeps
        // running. hideLoader's isShowing check then skips the dismiss.
        loaderDialog.setCancelable(true);
        loaderDialog.show();

    }

    private void hideLoader() {

        if (loaderDialog != null && loaderDialog.isShowing())
            loaderDialog.dismiss();

    }

    private void getLectureNotes(String endpoint) {

        NetRequestManager.OnResponse onResponse = new NetRequestManager.OnResponse() {
            @Override
            public void onSuccess(String response) {
                utils.printLog(TAG, response);
                hideLoader();

                try {
                    JSONArray array = new JSONArray(response);

                    // An empty array leaves lectureNoteList as it was. A response that is not a
                    // JSON array throws JSONException, which is only printed.
                    if (array.length() > 0) {
                        lectureNoteList.clear();

                        for (int i = 0; i < array.length(); i++) {

                            JSONObject jsonObject = array.optJSONObject(i);

                            // Entries that are not objects are skipped. optString returns an empty
                            // string for a missing name or file key, so such a note would open the
                            // reader with an empty url.
                            if (jsonObject != null) {
                                LectureNote lectureNote = new LectureNote();
                                lectureNote.setName(jsonObject.optString("name"));
                                lectureNote.setFile(jsonObject.optString("file"));
                                lectureNoteList.add(lectureNote);

                            }

                        }

                    }

                    if (lectureNoteList.size() > 0) {
                        notesAdapter.updateData(lectureNoteList);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(NetRequestManager.Error error) {
                hideLoader();
                // Concatenating with an empty string turns a null message into the text "null"
                // instead of passing null to printLog.
                utils.printLog(TAG, error.getMessage() + "");
                error.toastCustomMessage();
            }
        };
        new NetRequestManager.Builder(this, true)
                .setEndPoint(endpoint)
                .setOnResponse(onResponse)
                .build()
                .get();
    }
}
