/*
 * Shows one subject's chapters or sets in a list and sends a tapped row to its next screen. The
 * intent supplies the subject id, name, images, a content type and an optional children endpoint.
 * With a non-empty children value, loadSubjectChapters fetches the list from that endpoint;
 * otherwise loadData fetches the course chapter list for the subject. Both parsers rebuild the
 * shared chapterSetList and hand it to ChapterSetAdapter, whose click callback picks a destination
 * from access, children and type. A loader dialog and the swipe indicator are shown before each
 * fetch and cleared in both response callbacks.
 */
package com.lanvevex.dmc.MissionDMCapp.examprep;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.lanvevex.dmc.MissionDMCapp.BaseActivity;
import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.flashcard.FlashCardActivity;
import com.lanvevex.dmc.MissionDMCapp.lecture_note.LectureNotesActivity;
import com.lanvevex.dmc.MissionDMCapp.package_all.PackageActivity;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChapterSetActivity extends BaseActivity {

    private static final String TAG = ChapterSetActivity.class.getName();
    public static final String SUBJECT_CODE = "SubjectCode";
    /**
     * Content kind from the intent. "flashcard" and "lecture_notes" change both parsing and click
     * routing; any other value, null included, is treated as a quiz.
     */
    String type = "";
    private Dialog loaderDialog = null;
    RecyclerView rvList;
    int subjectID = 0;
    String subjectName = "";
    String subjectIcon = "";
    String subjectBackgroundImage = "";
    /**
     * Holds an endpoint, not a list: when non-empty it is passed straight to loadSubjectChapters
     * as the request endpoint.
     */
    String children = "";
    SwipeRefreshLayout swipeRefreshLayout;
    ChapterSetAdapter chapterAdapter;
    private PreferenceData preferenceData;
    private Utils utils;
    /**
     * Reused across refreshes; each successful parse of a non-empty array clears and refills it
     * before giving it to the adapter.
     */
    private List<ChapterSet> chapterSetList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceData = new PreferenceData(this);
        utils = new Utils(this);
        setContentView(R.layout.activity_chapter);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ImageView ivIcon = findViewById(R.id.ivIcon);
        ImageView ivBackground = findViewById(R.id.ivBackground);
        rvList = findViewById(R.id.rvList);
        swipeRefreshLayout = findViewById(R.id.swipeLayout);
        // May be null when the caller passes no extra, so every comparison with it below is
        // guarded.
        type = getIntent().getStringExtra("type");
        rvList.setLayoutManager(new LinearLayoutManager(this));
        subjectID = getIntent().getIntExtra("subjectID", 0);
        subjectName = getIntent().getStringExtra("subjectName");
        subjectIcon = getIntent().getStringExtra("subjectIcon");
        subjectBackgroundImage = getIntent().getStringExtra("subjectBackgroundImage");
        children = getIntent().getStringExtra("children");

        setTitle(subjectName);

        chapterAdapter = new ChapterSetAdapter(this, new ActionListener<ChapterSet>() {
            @Override
            public void onClick(ChapterSet chapterSet, int position) {
                // Only an explicit false blocks the row; a null, from a chapter whose JSON had no
                // hasAccess key, falls through to the routing below. A blocked row gets a dialog
                // whose OK opens the package screen.
                if (chapterSet.hasAccess() != null && !chapterSet.hasAccess()) {
                    new AlertDialog.Builder(ChapterSetActivity.this)
                            .setMessage(R.string.buy_package_request)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            startActivity(new Intent(ChapterSetActivity.this, PackageActivity.class));
                                        }
                                    }
                            )
                            .setNegativeButton(R.string.cancel_action, null)
                            .show();
                } else if (chapterSet.getChildren() != null && !chapterSet.getChildren().equals("")) {
                    // A row with children is a container: it opens SetActivity with the children
                    // endpoint so the next level is fetched there, whatever the type.
                    Intent intent = new Intent(getApplicationContext(), SetActivity.class)
                            .putExtra("chapterId", chapterSet.getId())
                            .putExtra("subjectID", subjectID)
                            .putExtra("chapterIcon", chapterSet.getIcon())
                            .putExtra("children", chapterSet.getChildren())
                            .putExtra("type", type)
                            .putExtra("chapterName", chapterSet.getName());
                    startActivity(intent);
                } else if (type != null &&  type.equalsIgnoreCase("flashcard")) {
                    // A leaf of flashcard type passes its raw content string on; the
                    // case-insensitive match also accepts "Flashcard".
                    Intent intent = new Intent(getApplicationContext(), FlashCardActivity.class)
                            .putExtra("flashcardLink", chapterSet.getContent());

                    startActivity(intent);
                } else if (type != null &&  type.equalsIgnoreCase("lecture_notes")) {
                    Intent intent = new Intent(getApplicationContext(), LectureNotesActivity.class)
                            .putExtra("lectureNotes", chapterSet.getContent());

                    startActivity(intent);
                }else {
                    // Any other leaf, including when type is null, opens the quiz with the
                    // questions and submit strings set in loadSubjectChapters; loadData never sets
                    // them.
                    Intent intent = new Intent(getApplicationContext(), MCQQuizActivity.class)
                            .putExtra("chapterId", chapterSet.getId())
                            .putExtra("subjectID", subjectID)
                            .putExtra("chapterIcon", chapterSet.getIcon())
                            .putExtra("questions", chapterSet.getQuestions())
                            .putExtra("type", type)
                            .putExtra("submit", chapterSet.getSubmit())
                            .putExtra("chapterName", chapterSet.getName());
                    startActivity(intent);
                }
            }
        });
        rvList.setAdapter(chapterAdapter);
        if(subjectIcon!=null){
            // Icons starting with "http" are remote and go through Glide; any other value is used
            // as a local drawable name for ImageUtils.
            if(subjectIcon.startsWith("http")){
                Glide.with(this).load(subjectIcon).fitCenter().into(ivIcon);
            }else {
                ImageUtils.setDrawableAsset(getApplicationContext(), subjectIcon, ivIcon);
            }
        }
        if(subjectBackgroundImage!=null){
            Glide.with(this).load(subjectBackgroundImage).fitCenter().into(ivBackground);
        }

        // Without a network the first load is skipped, so the list stays empty until a
        // pull-to-refresh succeeds.
        if (utils.isNetworkAvailable()) {
            showLoader();
            swipeRefreshLayout.setRefreshing(true);
            // A non-empty children endpoint wins over the subject id, the same choice onRefresh
            // makes below.
            if (children != null && !children.equals("")) {
                loadSubjectChapters(children);
            } else {
                loadData(subjectID);
            }
        } else {
            utils.showToastLong(getString(R.string.connect_to_internet_first));
        }


        netRequired = true;
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Each refresh repeats the network check and the endpoint choice, and
                        // shows a new loader before the request.
                        if (utils.isNetworkAvailable()) {
                            showLoader();
                            swipeRefreshLayout.setRefreshing(true);
                            if (children != null && !children.equals("")) {
                                loadSubjectChapters(children);
                            } else {
                                loadData(subjectID);
                            }
                        } else {
                            utils.showToastLong(getString(R.string.connect_to_internet_first));
                        }
                    }
                }
        );
    }

    /**
     * Builds a new dialog on each call and stores it in loaderDialog for hideLoader to dismiss.
     * Because it is cancelable, the user can close it with back; nothing here stops the request
     * when that happens.
     */
    private void showLoader() {
        loaderDialog = new Dialog(this);
        loaderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getLayoutInflater().inflate(R.layout.loader_layout, null);
        loaderDialog.setContentView(view);
        loaderDialog.setCancelable(true);
        loaderDialog.show();
    }

    private void hideLoader() {
        // The null and isShowing checks let this run before any loader exists and after the user
        // has already cancelled it, as in onDestroy.
        if (loaderDialog != null && loaderDialog.isShowing()) {
            loaderDialog.dismiss();
        }
    }

    /**
     * Fetches the course-level chapter list for subjectId with Gson, where every field read is
     * required. A missing name, chapter_id or chapter makes get() return null and the next call
     * throw, which the catch below swallows before the adapter update runs.
     */
    private void loadData(int subjectId) {
        swipeRefreshLayout.setRefreshing(true);

        NetRequestManager.OnResponse onResponse = new NetRequestManager.OnResponse() {
            @Override
            public void onSuccess(String response) {
                utils.printLog(TAG, response);
                hideLoader();
                swipeRefreshLayout.setRefreshing(false);
                try {
                    JsonParser parser = new JsonParser();
                    JsonArray jsonArray = parser.parse(response).getAsJsonArray();
                    // An empty array skips the clear, so rows from an earlier load stay on screen.
                    if (jsonArray != null && jsonArray.size() > 0) {
                        chapterSetList.clear();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                            if (jsonObject != null) {
                                String name = jsonObject.get("name").getAsString();
                                int chapterId = jsonObject.get("chapter_id").getAsInt();

                                JsonObject chapterObj = jsonObject.get("chapter").getAsJsonObject();
                                String icon = chapterObj.get("icon").getAsString();
                                String background = chapterObj.get("background_image").getAsString();
                                // Left null when the key is absent, so the click handler treats
                                // the chapter as open.
                                Boolean hasAccess = null;
                                if(chapterObj.has("hasAccess")) {
                                    hasAccess = chapterObj.get("hasAccess").getAsBoolean();
                                }
                                ChapterSet chapterSet = new ChapterSet(name, icon);
                                chapterSet.setHasAccess(hasAccess);
                                chapterSet.setId(chapterId);
                                chapterSet.setBackgroundImage(background);
                                chapterSetList.add(chapterSet);
                            }
                        }
                    }

                    // The adapter is updated only when at least one row was parsed.
                    if (chapterSetList != null && chapterSetList.size() > 0) {
                        chapterAdapter.updateData(chapterSetList);
                        chapterAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(NetRequestManager.Error error) {
                // An error clears both indicators and keeps the current rows; the user sees the
                // message the Error object supplies.
                hideLoader();
                swipeRefreshLayout.setRefreshing(false);
                utils.printLog(TAG, "" + error.getMessage());
                error.toastCustomMessage();
            }
        };

        // The endpoint combines the course id stored under SELECTED_COURSE_ID with this subject
        // id.
        NetRequestManager netRequest = new NetRequestManager.Builder(this, true)
                .setEndPoint(ApiWrapper.chaptersOfSubject(preferenceData.getIntegerValue("SELECTED_COURSE_ID"), subjectId))
                .setOnResponse(onResponse)
                .build();
        netRequest.get();
    }

    /**
     * Fetches one level of sets from an endpoint taken from a children value. The org.json opt
     * getters fall back to defaults ("" for strings, 0 for ints) instead of throwing, so an
     * incomplete entry still yields a row.
     */
    private void loadSubjectChapters(String endpoint) {
        swipeRefreshLayout.setRefreshing(true);

        NetRequestManager.OnResponse onResponse = new NetRequestManager.OnResponse() {
            @Override
            public void onSuccess(String response) {
                utils.printLog(TAG, response);
                hideLoader();
                swipeRefreshLayout.setRefreshing(false);
                try {
                    // A response that is not a JSON array throws JSONException here, before the
                    // clear, so the previous rows are kept.
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray.length() > 0) {
                        String icon;
                        chapterSetList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            if (jsonObject != null) {
                                icon = jsonObject.optString("icon");
                                String backgroundImage = jsonObject.optString("background_image");
                                int chapterId = jsonObject.optInt("id");
                                String name = jsonObject.optString("name");
                                Boolean hasAccess = null;
                                // has() is checked first because optBoolean would turn a missing
                                // key into false and lock the row.
                                if(jsonObject.has("hasAccess")) {
                                    hasAccess = jsonObject.optBoolean("hasAccess");
                                }
                                // Local to each entry and shadowing the field. For the flashcard
                                // and lecture_notes types, the "list" value just below replaces
                                // it.
                                String children = jsonObject.optString("children");
                                // flashcard and lecture note sets keep their nested items under "list"
                                if (type != null && (type.equals("flashcard") || type.equals("lecture_notes"))){
                                    children = jsonObject.optString("list");

                                }
                                ChapterSet chapterSet = new ChapterSet(name, icon);
                                chapterSet.setHasAccess(hasAccess);
                                chapterSet.setId(chapterId);
                                chapterSet.setBackgroundImage(backgroundImage);
                                // A non-empty value marks a container row that the click handler
                                // opens in SetActivity; only leaves get content or quiz data.
                                // Example: type "flashcard" with an empty "list" falls to the else
                                // branch and stores "flashcards" as content.
                                if (children != null && !children.equals("")) {
                                    chapterSet.setChildren(children);
                                }
                                else{
                                    if (type != null && type.equalsIgnoreCase("flashcard")) {
                                        chapterSet.setContent(jsonObject.optString("flashcards"));

                                    } else if (type != null &&  type.equalsIgnoreCase("lecture_notes")) {
                                        chapterSet.setContent(jsonObject.optString("lectureNotes"));

                                    }
                                    else {
                                        // Quiz leaves keep questions and submit as raw strings,
                                        // which travel unchanged as intent extras to
                                        // MCQQuizActivity.
                                        String questions = jsonObject.optString("questions");
                                        String submit = jsonObject.optString("submit");
                                        chapterSet.setQuestions(questions);
                                        chapterSet.setSubmit(submit);
                                    }
                                }
                                chapterSetList.add(chapterSet);
                            }
                        }
                    }

                    if (chapterSetList != null && chapterSetList.size() > 0) {
                        chapterAdapter.updateData(chapterSetList);
                        chapterAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(NetRequestManager.Error error) {
                hideLoader();
                swipeRefreshLayout.setRefreshing(false);
                utils.printLog(TAG, "" + error.getMessage());
                error.toastCustomMessage();
            }
        };

        NetRequestManager netRequest = new NetRequestManager.Builder(this, true)
                .setEndPoint(endpoint)
                .setOnResponse(onResponse)
                .build();
        netRequest.get();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window is not left attached to the
        // destroyed activity.
        hideLoader();
        super.onDestroy();
    }
}
