/*
 * Shows a list of subjects for one study mode chosen by the "type" intent extra ("mcq",
 * "flashcard", "lecture_notes", "video" or anything else), loads it from the server and opens the
 * matching detail screen on tap. onCreate reads the type, sets the header icon and title, and
 * starts one of four loaders, each of which builds a NetRequestManager GET whose callback parses
 * the JSON into the shared subjectList and pushes it to SubjectAdapter. A modal loader dialog and
 * the swipe-refresh spinner are shown before each request, and both success and error callbacks
 * hide them. Pull-to-refresh repeats the same type-based choice of loader.
 */
package com.lanvevex.dmc.MissionDMCapp.subject;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvevex.dmc.MissionDMCapp.BaseActivity;
import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.examprep.ChapterSetActivity;
import com.lanvevex.dmc.MissionDMCapp.rest_services.ApiWrapper;
import com.lanvevex.dmc.MissionDMCapp.rest_services.NetRequestManager;
import com.lanvevex.dmc.MissionDMCapp.utils.PreferenceData;
import com.lanvevex.dmc.MissionDMCapp.utils.Utils;
import com.lanvevex.dmc.MissionDMCapp.video.VideoListActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectWiseActivity extends BaseActivity {
    private static final String TAG = SubjectWiseActivity.class.getName();
    SwipeRefreshLayout swipeRefreshLayout;
    private PreferenceData preferenceData;
    private Utils utils;
    SubjectAdapter subjectAdapter;
    /**
     * Study mode from the launching intent. It drives the toolbar title, the header icon, which
     * endpoint is called and where a tapped row leads. It is read once in onCreate and not changed
     * afterwards.
     */
    private String type = "";

    /**
     * Single list instance reused by every loader. It is cleared and refilled on each non-empty
     * response and then handed to the adapter.
     */
    private List<Subject> subjectList = new ArrayList<>();
    /**
     * Holds only the most recently created loader dialog, since showLoader replaces this reference
     * on each call.
     */
    private Dialog loaderDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferenceData = new PreferenceData(this);
        utils = new Utils(this);
        setContentView(R.layout.activity_chapter);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must be read before setupActivityIcon and the adapter listener, which both branch on
        // this value.
        type = getIntent().getStringExtra("type");

        setupActivityIcon();

        RecyclerView rvList = findViewById(R.id.rvList);
        swipeRefreshLayout = findViewById(R.id.swipeLayout);
        rvList.setLayoutManager(new LinearLayoutManager(SubjectWiseActivity.this));
        // Tap routing: "video" goes to VideoListActivity, and every other type goes to
        // ChapterSetActivity along with the subject's children text.
        subjectAdapter = new SubjectAdapter(new SubjectAdapter.ActionListener() {
            @Override
            public void onClick(Subject subject, int pos) {

                // The video screen takes the name under the key "title", while ChapterSetActivity
                // takes it under "subjectName".
                if (type.equals("video")) {
                    Intent videoIntent = new Intent(getApplicationContext(), VideoListActivity.class);
                    videoIntent.putExtra("subjectID", subject.getId());
                    videoIntent.putExtra("title", subject.getName());
                    videoIntent.putExtra("subjectIcon", subject.getIcon());
                    videoIntent.putExtra("type", "video");
                    videoIntent.putExtra("subjectBackgroundImage", subject.getBackgroundImage());
                    startActivity(videoIntent);
                } else if (type.equals("flashcard")) {

                    // Flashcard and lecture-note taps pass their own type through unchanged, so
                    // ChapterSetActivity can tell the two modes apart.
                    Intent mcqIntent = new Intent(getApplicationContext(), ChapterSetActivity.class);
                    mcqIntent.putExtra("subjectID", subject.getId());
                    mcqIntent.putExtra("subjectName", subject.getName());
                    mcqIntent.putExtra("subjectIcon", subject.getIcon());
                    mcqIntent.putExtra("type", type);
                    mcqIntent.putExtra("subjectBackgroundImage", subject.getBackgroundImage());
                    mcqIntent.putExtra("children", subject.getChildren());
                    startActivity(mcqIntent);

                } else if (type.equals("lecture_notes")) {
                    Intent mcqIntent = new Intent(getApplicationContext(), ChapterSetActivity.class);
                    mcqIntent.putExtra("subjectID", subject.getId());
                    mcqIntent.putExtra("subjectName", subject.getName());
                    mcqIntent.putExtra("subjectIcon", subject.getIcon());
                    mcqIntent.putExtra("type", type);
                    mcqIntent.putExtra("subjectBackgroundImage", subject.getBackgroundImage());
                    mcqIntent.putExtra("children", subject.getChildren());
                    startActivity(mcqIntent);
                } else {
                    // Any type not matched above, including "mcq" itself, is sent on as "mcq".
                    Intent mcqIntent = new Intent(getApplicationContext(), ChapterSetActivity.class);
                    mcqIntent.putExtra("subjectID", subject.getId());
                    mcqIntent.putExtra("subjectName", subject.getName());
                    mcqIntent.putExtra("subjectIcon", subject.getIcon());
                    mcqIntent.putExtra("type", "mcq");
                    mcqIntent.putExtra("subjectBackgroundImage", subject.getBackgroundImage());
                    mcqIntent.putExtra("children", subject.getChildren());
                    startActivity(mcqIntent);
                }

            }
        }, SubjectWiseActivity.this);
        rvList.setAdapter(subjectAdapter);

        // Chooses the endpoint by type. "video" and unknown types fall to the final branch and use
        // the course subject list, which sets no toolbar title. With no network, only a toast is
        // shown and the list stays empty until a refresh.
        if (type.equals("mcq")) {
            getSupportActionBar().setTitle("MCQ প্রস্তুতি");

            if (utils.isNetworkAvailable()) {
                showLoader();
                getMCQSubjectList();

            } else {
                utils.showToastLong(getString(R.string.connect_to_internet_first));
            }
        } else if (type.equals("flashcard")) {
            getSupportActionBar().setTitle("ফ্ল্যাশ কার্ড");
            if (utils.isNetworkAvailable()) {
                showLoader();
                getFlashCardSubjects();

            } else {
                utils.showToastLong(getString(R.string.connect_to_internet_first));
            }

        } else if (type.equals("lecture_notes")) {
            getSupportActionBar().setTitle("লেকচার নোট");
            if (utils.isNetworkAvailable()) {
                showLoader();
                getLectureNotes();


            } else {
                utils.showToastLong(getString(R.string.connect_to_internet_first));
            }


        } else {
            // Reached for "video" and any other unlisted type.
            if (utils.isNetworkAvailable()) {
                showLoader();
                getSubjectList();
            } else {
                utils.showToastLong(getString(R.string.connect_to_internet_first));
            }
        }

        // Mirrors the initial load. When the network is up, the spinner is stopped later by the
        // request callbacks, not here.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (type.equals("mcq")) {
                    if (utils.isNetworkAvailable()) {
                        showLoader();
                        getMCQSubjectList();

                    } else {
                        utils.showToastLong(getString(R.string.connect_to_internet_first));
                        // Without a request, no callback would clear the spinner, so it is stopped
                        // here directly.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } else if (type.equals("flashcard")) {

                    if (utils.isNetworkAvailable()) {
                        showLoader();
                        getFlashCardSubjects();

                    } else {
                        utils.showToastLong(getString(R.string.connect_to_internet_first));
                        swipeRefreshLayout.setRefreshing(false);
                    }

                } else if (type.equals("lecture_notes")) {
                    if (utils.isNetworkAvailable()) {
                        showLoader();
                        getLectureNotes();

                    } else {
                        utils.showToastLong(getString(R.string.connect_to_internet_first));
                        swipeRefreshLayout.setRefreshing(false);
                    }

                } else {
                    if (utils.isNetworkAvailable()) {
                        showLoader();
                        getSubjectList();
                    } else {
                        utils.showToastLong(getString(R.string.connect_to_internet_first));
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        });
        netRequired = true;


    }

    /**
     * Picks the header icon from the type. Any type other than video, flashcard or lecture_notes
     * gets the MCQ icon.
     */
    private void setupActivityIcon() {
        ImageView ivIcon = findViewById(R.id.ivIcon);
        ImageView ivBackground = findViewById(R.id.ivBackground);

        if (type.equals("video")) {
            ivIcon.setImageResource(R.drawable.video_lecture);
        } else if (type.equals("flashcard")) {
            ivIcon.setImageResource(R.drawable.flash_card);
        } else if (type.equals("lecture_notes")) {
            ivIcon.setImageResource(R.drawable.lecture_notes);
        } else {
            ivIcon.setImageResource(R.drawable.mcq_preparation);
        }
    }

    /**
     * Builds a fresh dialog on every call, for example once in onCreate and again on each refresh.
     */
    private void showLoader() {
        loaderDialog = new Dialog(SubjectWiseActivity.this);
        loaderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getLayoutInflater().inflate(R.layout.loader_layout, null);
        loaderDialog.setContentView(view);
        // Back can dismiss the loader early. The later hideLoader then finds it not showing and
        // does nothing.
        loaderDialog.setCancelable(true);
        loaderDialog.show();
    }

    /**
     * Safe to call when no loader was ever shown or when the user already dismissed it.
     */
    private void hideLoader() {
        if (loaderDialog != null && loaderDialog.isShowing())
            loaderDialog.dismiss();
    }

    /**
     * Loads the course's subjects for the "video" and fallback types. The course comes from the
     * "SELECTED_COURSE_ID" preference.
     */
    @Deprecated
    private void getSubjectList() {
        NetRequestManager.OnResponse onResponse = new NetRequestManager.OnResponse() {
            @Override
            public void onSuccess(String json) {
                utils.printLog(TAG, json);
                // The loader and spinner are cleared before parsing, so they also go away when the
                // body fails to parse.
                hideLoader();
                swipeRefreshLayout.setRefreshing(false);

                try {
                    // Expects an object whose "data" object holds a "data" array. If either level
                    // is missing, nothing changes and the old rows stay on screen.
                    JSONObject data = new JSONObject(json).optJSONObject("data");
                    if (data != null) {
                        JSONArray subjects = data.optJSONArray("data");
                        if (subjects != null) {
                            if (subjects.length() > 0) {
                                int subjectID;
                                String subjectName;
                                String subjectIcon;
                                String subjectBackgroundImage;
                                String order;
                                String created_at;
                                String updated_at;

                                // The list is cleared only when the array has entries, so an empty
                                // response such as {"data":{"data":[]}} leaves the previous rows
                                // in place.
                                subjectList.clear();
                                for (int i = 0; i < subjects.length(); i++) {
                                    JSONObject subject = subjects.optJSONObject(i);
                                    if (subject != null) {


                                        // optInt yields 0 and optString yields "" when a key is
                                        // missing, so incomplete entries still produce a row
                                        // rather than an exception.
                                        subjectID = subject.optInt("id");
                                        subjectName = subject.optString("name");
                                        subjectIcon = subject.optString("icon");
                                        subjectBackgroundImage = subject.optString("background_image");
                                        order = subject.optString("order");
                                        created_at = subject.optString("created_at");
                                        updated_at = subject.optString("updated_at");

                                        Subject objSubject = new Subject(subjectName, subjectIcon);
                                        objSubject.setId(subjectID);
                                        objSubject.setBackgroundImage(subjectBackgroundImage);
                                        subjectList.add(objSubject);
                                    }
                                }
                            }

                        }

                        // The adapter is updated only when at least one subject was collected.
                        // Non-object array items are skipped without error.
                        if (subjectList != null && subjectList.size() > 0) {
                            subjectAdapter.updateData(subjectList);
                            subjectAdapter.notifyDataSetChanged();
                        }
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

        // Each request is built and fired fresh, so a refresh while one is in flight starts a
        // second request whose callback also writes subjectList.
        NetRequestManager request = new NetRequestManager.Builder(this, true)
                .setEndPoint(ApiWrapper.subjectsOfCourse(preferenceData.getIntegerValue("SELECTED_COURSE_ID")))
                .setOnResponse(onResponse)
                .build();
        request.get();
    }

    /**
     * MCQ subjects come from an endpoint that takes no course ID. Its reply is a bare JSON array
     * rather than a wrapped object.
     */
    private void getMCQSubjectList() {
        NetRequestManager.OnResponse onResponse = new NetRequestManager.OnResponse() {
            @Override
            public void onSuccess(String json) {
                utils.printLog(TAG, json);
                hideLoader();
                swipeRefreshLayout.setRefreshing(false);

                try {
                    // Throws JSONException if the body is not a top-level array, for example an
                    // object or an error page. That path only prints the trace and keeps the old
                    // list.
                    JSONArray data = new JSONArray(json);

                    if (data.length() > 0) {
                        int subjectID;
                        String subjectName;
                        String subjectIcon;
                        String subjectBackgroundImage;
                        String children;


                        subjectList.clear();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject subject = data.optJSONObject(i);
                            if (subject != null) {
                                subjectID = subject.optInt("id");
                                // In this reply, the display name is under "title" rather than
                                // "name".
                                subjectName = subject.optString("title");
                                subjectIcon = subject.optString("icon");
                                subjectBackgroundImage = subject.optString("background_image");
                                // optString turns a nested array or object into its JSON text, so
                                // "children" is stored and forwarded to ChapterSetActivity as a
                                // string, not parsed here. A missing key gives "".
                                children = subject.optString("children");


                                Subject objSubject = new Subject(subjectName, subjectIcon);
                                objSubject.setId(subjectID);
                                objSubject.setBackgroundImage(subjectBackgroundImage);
                                objSubject.setChildren(children);
                                subjectList.add(objSubject);
                            }
                        }
                    }


                    if (subjectList != null && subjectList.size() > 0) {
                        subjectAdapter.updateData(subjectList);
                        subjectAdapter.notifyDataSetChanged();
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

        // The response here is handled the same way as in the other loaders: the loader is hidden
        // first, then the list is filled if the body parses.
        NetRequestManager request = new NetRequestManager.Builder(this, true)
                .setEndPoint(ApiWrapper.examPreperation())
                .setOnResponse(onResponse)
                .build();
        request.get();
    }

    /**
     * Flashcard subjects for the selected course, returned as a bare array like the MCQ reply.
     */
    private void getFlashCardSubjects() {
        NetRequestManager.OnResponse onResponse = new NetRequestManager.OnResponse() {
            @Override
            public void onSuccess(String json) {
                utils.printLog(TAG, json);
                hideLoader();
                swipeRefreshLayout.setRefreshing(false);

                try {
                    JSONArray data = new JSONArray(json);

                    if (data.length() > 0) {
                        int subjectID;
                        String subjectName;
                        String subjectIcon;
                        String subjectBackgroundImage;
                        String children;


                        subjectList.clear();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject subject = data.optJSONObject(i);
                            if (subject != null) {
                                subjectID = subject.optInt("id");
                                // Flashcard entries use "name" for the label, unlike the MCQ
                                // reply's "title".
                                subjectName = subject.optString("name");
                                subjectIcon = subject.optString("icon");
                                subjectBackgroundImage = subject.optString("background_image");
                                // Nested items sit under "list" here, but they are stored through
                                // the same setChildren slot. A tap therefore forwards them under
                                // the "children" extra regardless of source key.
                                children = subject.optString("list");


                                Subject objSubject = new Subject(subjectName, subjectIcon);
                                objSubject.setId(subjectID);
                                objSubject.setBackgroundImage(subjectBackgroundImage);
                                objSubject.setChildren(children);
                                subjectList.add(objSubject);
                            }
                        }
                    }


                    // Without a non-empty parse, the adapter keeps whatever it was last given.
                    if (subjectList != null && subjectList.size() > 0) {
                        subjectAdapter.updateData(subjectList);
                        subjectAdapter.notifyDataSetChanged();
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

        // The course ID is read from preferences when each request is built, so a refresh picks up
        // a course change made elsewhere.
        NetRequestManager request = new NetRequestManager.Builder(this, true)
                .setEndPoint(ApiWrapper.flashCards(preferenceData.getIntegerValue("SELECTED_COURSE_ID")))
                .setOnResponse(onResponse)
                .build();
        request.get();
    }

    /**
     * Lecture notes use the same reply shape as flashcards ("name", "icon", "background_image",
     * "list"). Only the endpoint differs.
     */
    private void getLectureNotes() {
        NetRequestManager.OnResponse onResponse = new NetRequestManager.OnResponse() {
            @Override
            public void onSuccess(String json) {
                utils.printLog(TAG, json);
                hideLoader();
                swipeRefreshLayout.setRefreshing(false);

                try {
                    JSONArray data = new JSONArray(json);

                    if (data.length() > 0) {
                        int subjectID;
                        String subjectName;
                        String subjectIcon;
                        String subjectBackgroundImage;
                        String children;


                        // As in the other loaders, clearing happens only once a non-empty array
                        // has parsed, so a failed or empty reply never blanks the screen.
                        subjectList.clear();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject subject = data.optJSONObject(i);
                            if (subject != null) {
                                subjectID = subject.optInt("id");
                                subjectName = subject.optString("name");
                                subjectIcon = subject.optString("icon");
                                subjectBackgroundImage = subject.optString("background_image");
                                // The nested "list" value is kept as JSON text for
                                // ChapterSetActivity to interpret.
                                children = subject.optString("list");


                                Subject objSubject = new Subject(subjectName, subjectIcon);
                                objSubject.setId(subjectID);
                                objSubject.setBackgroundImage(subjectBackgroundImage);
                                objSubject.setChildren(children);
                                subjectList.add(objSubject);
                            }
                        }
                    }


                    if (subjectList != null && subjectList.size() > 0) {
                        subjectAdapter.updateData(subjectList);
                        subjectAdapter.notifyDataSetChanged();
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

        // Also keyed by the selected course ID from preferences.
        NetRequestManager request = new NetRequestManager.Builder(this, true)
                .setEndPoint(ApiWrapper.lectureNotes(preferenceData.getIntegerValue("SELECTED_COURSE_ID")))
                .setOnResponse(onResponse)
                .build();
        request.get();
    }
}
