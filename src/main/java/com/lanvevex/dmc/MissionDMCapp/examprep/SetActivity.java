/*
 * Shows the chapter sets of one subject, fetched as a JSON array from the endpoint in the
 * launching intent, and opens a flashcard, lecture-note or MCQ quiz screen when one is tapped.
 * onCreate copies the intent extras into fields, fills the header images, and calls
 * loadSubjectChapters if the network is up. Pull-to-refresh repeats that call with the same
 * endpoint. The "type" field is used twice: while parsing, it picks which JSON field becomes each
 * set's children, and on a tap it picks the target screen and its extras. A set whose access is
 * explicitly false opens a purchase prompt instead.
 */
package com.lanvevex.dmc.MissionDMCapp.examprep;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.lanvevex.dmc.MissionDMCapp.rest_services.NetRequestManager;
import com.lanvevex.dmc.MissionDMCapp.utils.ImageUtils;
import com.lanvevex.dmc.MissionDMCapp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetActivity extends BaseActivity {
    public static final String SUBJECT_CODE = "SubjectCode";
    private static String TAG = SetActivity.class.getName();

    ChapterSetAdapter chapterAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    private Utils utils;
    int subjectID = 0;
    String subjectName = "";
    String subjectIcon = "";
    String subjectBackgroundImage = "";
    /**
     * Endpoint for the chapter list, filled from the "children" extra and reused unchanged by
     * every refresh.
     */
    String children = "";
    /**
     * "flashcard" and "lecture_notes" get their own screens; any other value, or null, falls
     * through to the MCQ quiz.
     */
    String type = "";

    /**
     * One list instance for the activity's lifetime, so it is never null; it is cleared and
     * refilled only when a response has at least one element.
     */
    private List<ChapterSet> chapterSetList = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        utils = new Utils(this);
        setContentView(R.layout.activity_chapter);

        setSupportActionBar(findViewById(R.id.toolbar));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ImageView ivIcon = findViewById(R.id.ivIcon);
        ImageView ivBackground = findViewById(R.id.ivBackground);

        RecyclerView rvList = findViewById(R.id.rvList);

        swipeRefreshLayout = findViewById(R.id.swipeLayout);
        rvList.setLayoutManager(new LinearLayoutManager(this));

        chapterAdapter = new ChapterSetAdapter(this, new ActionListener<ChapterSet>() {
            @Override
            public void onClick(ChapterSet chapterSet, int position) {
                // hasAccess has three states, and null (the key was absent from the JSON) is
                // treated as allowed. Only an explicit false shows the dialog, and its OK button
                // leads to the package screen.
                if (chapterSet.hasAccess() != null && !chapterSet.hasAccess()) {
                    Dialog dialog = new AlertDialog.Builder(SetActivity.this)
                            .setMessage(R.string.buy_package_request)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(SetActivity.this, PackageActivity.class));
                                }
                            })
                            .setNegativeButton(R.string.cancel_action, null)
                            .show();
                    dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_border);
                    dialog.show();
                } else {
                    // A null type and an unknown type build the same MCQ intent, so both branches
                    // must be edited together.
                    if (SetActivity.this.type != null) {
                        if (SetActivity.this.type.equals("flashcard")) {
                            // children holds the flashcards value picked during parsing;
                            // FlashCardActivity reads it as "flashcardLink" and fetches from it.
                            Intent intent = new Intent(getApplicationContext(), FlashCardActivity.class);
                            intent
                                    .putExtra("chapterId", chapterSet.getId())
                                    .putExtra("subjectID", subjectID)
                                    .putExtra("chapterIcon", chapterSet.getIcon())
                                    .putExtra("flashcardLink", chapterSet.getChildren());
                            startActivity(intent);
                        } else if (SetActivity.this.type.equals("lecture_notes")) {
                            // children holds the lectureNotes value picked during parsing and is
                            // passed on as "lectureNotes".
                            Intent intent = new Intent(getApplicationContext(), LectureNotesActivity.class);
                            intent
                                    .putExtra("chapterId", chapterSet.getId())
                                    .putExtra("subjectID", subjectID)
                                    .putExtra("chapterIcon", chapterSet.getIcon())
                                    .putExtra("lectureNotes", chapterSet.getChildren());
                            startActivity(intent);
                        } else {
                            // questions and submit are set during parsing only for sets whose
                            // children field was empty. Sets that have children never get them
                            // set.
                            Intent intent = new Intent(getApplicationContext(), MCQQuizActivity.class);
                            intent
                                    .putExtra("chapterId", chapterSet.getId())
                                    .putExtra("subjectID", subjectID)
                                    .putExtra("chapterIcon", chapterSet.getIcon())
                                    .putExtra("questions", chapterSet.getQuestions())
                                    .putExtra("submit", chapterSet.getSubmit())
                                    .putExtra("chapterName", chapterSet.getName());
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(getApplicationContext(), MCQQuizActivity.class);
                        intent
                                .putExtra("chapterId", chapterSet.getId())
                                .putExtra("subjectID", subjectID)
                                .putExtra("chapterIcon", chapterSet.getIcon())
                                .putExtra("questions", chapterSet.getQuestions())
                                .putExtra("submit", chapterSet.getSubmit())
                                .putExtra("chapterName", chapterSet.getName());
                        startActivity(intent);
                    }
                }
            }
        });
        rvList.setAdapter(chapterAdapter);

        // The extras are read before loadSubjectChapters runs, because its response handler reads
        // type. subjectID is 0 when the extra is missing, and the subject's title and icon come
        // from the "chapterName" and "chapterIcon" keys.
        subjectID = getIntent().getIntExtra("subjectID", 0);
        subjectName = getIntent().getStringExtra("chapterName");
        subjectIcon = getIntent().getStringExtra("chapterIcon");
        subjectBackgroundImage = getIntent().getStringExtra("subjectBackgroundImage");
        children = getIntent().getStringExtra("children");
        type = getIntent().getStringExtra("type");
        setTitle(subjectName);
        // An icon starting with "http" is loaded remotely by Glide, and any other value is handed
        // to ImageUtils as a local asset name. A null icon leaves ivIcon untouched.
        if (subjectIcon != null) {
            if (subjectIcon.startsWith("http")) {
                Glide.with(this)
                        .load(subjectIcon)
                        .fitCenter()
                        .into(ivIcon);
            } else {
                ImageUtils.setDrawableAsset(getApplicationContext(), subjectIcon, ivIcon);
            }
        }

        // Unlike the icon, this checks contains rather than startsWith. A null or non-http value
        // falls back to the "bg_exam_prep" asset.
        if (subjectBackgroundImage != null && subjectBackgroundImage.contains("http")) {
            Glide.with(this)
                    .load(subjectBackgroundImage)
                    .fitCenter()
                    .into(ivBackground);
        } else {
            ImageUtils.setDrawableAsset(getApplicationContext(), "bg_exam_prep", ivBackground);
        }

        // With no network, only a toast appears and the list stays empty until a later swipe
        // succeeds.
        if (utils.isNetworkAvailable()) {
            loadSubjectChapters(children);
        } else {
            utils.showToastLong(getString(R.string.connect_to_internet_first));
        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (utils.isNetworkAvailable()) {
                    loadSubjectChapters(children);
                } else {
                    utils.showToastLong(getString(R.string.connect_to_internet_first));
                }
            }
        });
    }


    /**
     * Starts the refresh spinner, GETs endPoint, and on success turns each JSON object into a
     * ChapterSet for the adapter. Errors only stop the spinner and show a message, leaving the
     * current rows in place.
     */
    private void loadSubjectChapters(String endPoint) {
        //Show refresh indicator
        swipeRefreshLayout.setRefreshing(true);

        NetRequestManager.OnResponse onResponse = new NetRequestManager.OnResponse() {
            @Override
            public void onSuccess(String response) {
                utils.printLog(TAG, response);
                // The spinner stops before parsing, so it also stops when parsing throws.
                swipeRefreshLayout.setRefreshing(false);

                try {
                    JSONArray mainArray = new JSONArray(response);
                    // An empty array skips the clear, so a refresh that returns [] keeps the
                    // previous rows.
                    if (mainArray.length() > 0) {
                        chapterSetList.clear();

                        for (int i = 0; i < mainArray.length(); i++) {
                            // optJSONObject returns null for elements that are not objects, and
                            // the check skips them.
                            JSONObject dataObject = mainArray.optJSONObject(i);
                            if(dataObject != null) {

                                String icon = "";
                                String backgroundImage = "";
                                int id = 0;
                                String name = "";
                                // This local shadows the children field, which holds the list
                                // endpoint; from here on, children means this element's value.
                                String children = "";
                                String flashcards = "";
                                String lectureNotes = "";
                                // null marks "key absent". optBoolean turns a present non-boolean
                                // value into false, which blocks access on tap.
                                Boolean hasAccess = null;

                                // optString and optInt give "" and 0 for missing keys. A missing
                                // "children" therefore reads as "", which sends the element to the
                                // questions branch below.
                                icon = dataObject.optString("icon");
                                backgroundImage = dataObject.optString("background_image");
                                id = dataObject.optInt("id");
                                name = dataObject.optString("name");
                                children = dataObject.optString("children");
                                flashcards = dataObject.optString("flashcards");
                                lectureNotes = dataObject.optString("lectureNotes");
                                if (dataObject.has("hasAccess")) {
                                    hasAccess = dataObject.optBoolean("hasAccess");
                                }

                                ChapterSet chapterSet = new ChapterSet(name, icon);
                                chapterSet.setHasAccess(hasAccess);

                                chapterSet.setId(id);

                                chapterSet.setBackgroundImage(backgroundImage);
                                // For example, with type null, the element
                                // {"children":"","questions":"q/1","submit":"s/1"} becomes a quiz
                                // set with questions "q/1". If its "children" were "ch/2", that
                                // value would be stored instead and questions left unset.
                                if (SetActivity.this.type != null && SetActivity.this.type.equals("flashcard")) {
                                    chapterSet.setChildren(flashcards);
                                } else if (SetActivity.this.type != null && SetActivity.this.type.equals("lecture_notes")) {
                                    chapterSet.setChildren(lectureNotes);
                                } else if (children == null || children.equals("")) {
                                    String questions = dataObject.optString("questions");
                                    String submit = dataObject.optString("submit");
                                    chapterSet.setQuestions(questions);
                                    chapterSet.setSubmit(submit);
                                } else {
                                    chapterSet.setChildren(children);
                                }

                                chapterSetList.add(chapterSet);

                            }
                        }
                    }

                    // The adapter is told about the list only when it is non-empty, so an empty
                    // first response leaves the adapter with no data.
                    if (chapterSetList != null && chapterSetList.size() > 0) {
                        chapterAdapter.updateData(chapterSetList);
                        chapterAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }

            @Override
            public void onError(NetRequestManager.Error error) {
                // The refresh indicator must be stopped here too, or it would keep spinning after
                // a failed request.
                swipeRefreshLayout.setRefreshing(false);
                utils.printLog(TAG, "" + error.getMessage());
                error.toastCustomMessage();
            }
        };

        // The request is issued from here, and its outcome arrives only through the onResponse
        // callbacks above.
        new NetRequestManager.Builder(this, true)
                .setEndPoint(endPoint)
                .setOnResponse(onResponse)
                .build()
                .get();
    }
}
