/*
 * Builds the home screen: it greets the user, shows the selected course, and routes taps on its
 * cards and rows to other activities. When the network is up, three requests run one after
 * another: courses, then today's exam for the selected course, then slider images. Each one is
 * started from both the success and the error callback of the one before, so the chain does not
 * stop midway. A loader dialog opened before the first request is closed only by the last
 * request's callbacks. The course choice lives in PreferenceData under SELECTED_COURSE_ID and
 * SELECTED_COURSE_NAME; this screen reads it, sets a default and changes it through the course
 * dialog.
 */
package com.lanvevex.dmc.MissionDMCapp.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.central_test.CentralTestActivity;
import com.lanvevex.dmc.MissionDMCapp.central_test.models.ExamToday;
import com.lanvevex.dmc.MissionDMCapp.package_all.PackageActivity;
import com.lanvevex.dmc.MissionDMCapp.performance.PerformanceActivity;
import com.lanvevex.dmc.MissionDMCapp.profile.ProfileActivity;
import com.lanvevex.dmc.MissionDMCapp.rest_services.ApiWrapper;
import com.lanvevex.dmc.MissionDMCapp.rest_services.NetRequestManager;
import com.lanvevex.dmc.MissionDMCapp.subject.SubjectWiseActivity;
import com.lanvevex.dmc.MissionDMCapp.utils.PreferenceData;
import com.lanvevex.dmc.MissionDMCapp.utils.Utils;
import com.lanvevex.dmc.MissionDMCapp.video.OfflineVideoListActivity;
import com.lanvevex.dmc.MissionDMCapp.video.VideoLectureActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = HomeFragment.class.getSimpleName();
    private Utils utils;
    private GridLayoutManager gridLayoutManager;
    private PreferenceData preferenceData;
    private TextView tv_welcome_message, tv_user_name, tv_admission_title, tv_todays_exam, tv_todays_exam_status;
    private ViewPager viewPager;
    /**
     * Holds the slide image strings in response order. The adapter and the auto-advance runnable
     * both read this same list, so its size sets the point where the slider wraps around.
     */
    private List<String> imageList = new ArrayList<>();

    /**
     * Filled in step with courseNameList, so index i in one list is the same course as index i in
     * the other; the course dialog relies on this to map a tapped row back to its id.
     */
    private List<Courses> coursesList = new ArrayList<>();
    private List<String> courseNameList = new ArrayList<>();
    private LinearLayout ll_course, ll_profile, ll_exam_today, ll_performance;
    private CardView card_central_test, card_video_lecture, card_mcq_preparation, card_offline_video, card_flash_card,
            card_lecture_notes;
    private TextView btn_open_package;
    /**
     * Stays null until showLoader runs, which happens only when the network is up, so hideLoader
     * must check it before use.
     */
    private Dialog loaderDialog = null;
    private String todaysExamTitle = "";
    private ExamToday examToday;
    private int exam_id = 0;
    private boolean isParticipated = false;
    private String participate = "";
    private String start_datetime = "", end_datetime = "";
    /**
     * Created only once slider images arrive, so it is null before that point; onDestroyView
     * checks for this.
     */
    private Handler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound here, before onActivityCreated, because that method calls initObjects
        // and starts requests whose callbacks write into these views.
        initViews(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        preferenceData = new PreferenceData(getActivity());
        utils = new Utils(getActivity());
        // Without network no request is sent and no loader is shown. The exam and slider areas
        // then stay empty and no course list is loaded for the dialog.
        if (utils.isNetworkAvailable()) {
            showLoader();
            getCourses();
        } else {
            utils.showToastLong(getString(R.string.connect_to_internet_first));
        }
        // Runs whether or not the network is up and reads the stored preferences. The course name
        // shown may therefore come from an earlier choice until getCourses saves a default.
        initObjects();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the slider's self-reposting advance, which would otherwise outlive the views.
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    private void initObjects() {
        tv_admission_title.setText(preferenceData.getStringValue("SELECTED_COURSE_NAME"));
        if (!preferenceData.getStringValue("USER_NAME").equals("")) {
            tv_user_name.setText(preferenceData.getStringValue("USER_NAME"));
        } else {
            tv_user_name.setText("");
        }
        // The hour ranges overlap at 18. Because else-if stops at the first match, hour 18 reads
        // Good Afternoon and 19 through 24 read Good Evening; a value above 24 leaves the text as
        // laid out.
        if (utils.getHour() <= 11) {
            tv_welcome_message.setText("Good Morning");
        } else if (utils.getHour() >= 12 && utils.getHour() <= 18) {
            tv_welcome_message.setText("Good Afternoon");
        } else if (utils.getHour() >= 18 && utils.getHour() <= 24) {
            tv_welcome_message.setText("Good Evening");
        }
        // Every clickable view routes to the single onClick below, which tells them apart by view
        // id.
        ll_course.setOnClickListener(this);
        ll_profile.setOnClickListener(this);
        ll_exam_today.setOnClickListener(this);
        ll_performance.setOnClickListener(this);
        card_central_test.setOnClickListener(this);
        card_video_lecture.setOnClickListener(this);
        card_mcq_preparation.setOnClickListener(this);
        card_offline_video.setOnClickListener(this);
        card_flash_card.setOnClickListener(this);
        card_lecture_notes.setOnClickListener(this);
        btn_open_package.setOnClickListener(this);
    }

    /**
     * Fetches the course list and fills coursesList and courseNameList. It is the first link of
     * the request chain, and both of its callbacks hand over to getTodaysExam.
     */
    private void getCourses() {
        NetRequestManager.OnResponse onResponse = new NetRequestManager.OnResponse() {
            @Override
            public void onSuccess(String response) {
                utils.printLog(TAG, response);
                try {
                    JsonParser jsonParser = new JsonParser();
                    // Expects a top-level JSON array; any other shape throws into the catch, which
                    // leaves both lists empty. An element missing "id" or "title" also throws, and
                    // the courses read before it are kept.
                    JsonArray jsonArray = jsonParser.parse(response).getAsJsonArray();
                    if (jsonArray != null && jsonArray.size() > 0) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                            if (jsonObject != null) {
                                Courses courses = new Courses(
                                        jsonObject.get("id").getAsInt(),
                                        jsonObject.get("title").getAsString(),
                                        jsonObject.get("icon").isJsonNull() ? null : jsonObject.get("icon").getAsString()
                                );
                                coursesList.add(courses);
                                courseNameList.add(courses.getTitle());
                                // A stored id below 1 means no course has been chosen yet. The
                                // first course in the response then becomes the default and is
                                // shown and saved at once; getTodaysExam reads this saved id.
                                if (preferenceData.getIntegerValue("SELECTED_COURSE_ID") < 1 && i == 0) {
                                    tv_admission_title.setText(courses.getTitle());
                                    preferenceData.setIntValue("SELECTED_COURSE_ID", courses.getId());
                                    preferenceData.setValue("SELECTED_COURSE_NAME", courses.getTitle());
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Called after parsing, which may have stored the default course that today's exam
                // is asked for; the catch above keeps the chain going even if parsing throws.
                getTodaysExam();
            }

            @Override
            public void onError(NetRequestManager.Error error) {
                // A failed course request still moves on, so the exam and slider requests run with
                // whatever course id is already stored.
                getTodaysExam();
            }
        };
        new NetRequestManager.Builder(getContext(), true)
                .setEndPoint(ApiWrapper.courses())
                .setOnResponse(onResponse)
                .build()
                .get();
    }

    /**
     * Fetches today's exam for the stored course id and renders its summary into
     * tv_todays_exam_status.
     */
    private void getTodaysExam() {
        NetRequestManager.OnResponse onResponse = new NetRequestManager.OnResponse() {
            @Override
            public void onSuccess(String response) {
                utils.printLog(TAG, response);
                // Started before parsing, so the slider request, and with it the loader's
                // dismissal, still happen if the Gson conversion below throws.
                getImagesOfSlider();
                examToday = new Gson().fromJson(response, ExamToday.class);
                SimpleDateFormat dateTimeFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Converts the server's 24-hour stamps to 12-hour clock text. A start of 14:30:00
                // shows as 02:30 PM, with the AM/PM marker text following the device locale.
                SimpleDateFormat timeFormat= new SimpleDateFormat("hh:mm aa");
                Date startDate=null;
                Date endDate=null;
                try {
                    startDate = dateTimeFormat.parse(examToday.getExamStatus().getStartDatetime());
                    endDate = dateTimeFormat.parse(examToday.getExamStatus().getEndDatetime());
                    // The Bengali HTML labels give the exam title, the start and end times, the
                    // duration in minutes, and full marks, which is filled with the question
                    // count. Only ParseException is caught, so a malformed stamp leaves the status
                    // text as it was before.
                    tv_todays_exam_status.setText(Html.fromHtml(
                            "পরীক্ষা: <b>" + examToday.getExamStatus().getTitle() + "</b>" +
                                    "<br/>শুরুর সময়: <b>" + timeFormat.format(startDate) + " - " + timeFormat.format(endDate) + "</b>" +
                                    "<br/>সময়সীমা: <b>" + examToday.getExamStatus().getDuration() + " মিনিট</b>, " +
                                    "পূর্ণমান: <b>" + examToday.getExamStatus().getQuestionCount() + "</b>"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(NetRequestManager.Error error) {
                // The slider still loads after a failed exam request, so the loader is dismissed
                // at the end of the chain.
                getImagesOfSlider();
                utils.printLog(TAG, error.getMessage() + "");
            }
        };
        new NetRequestManager.Builder(getContext(), true, 600000L)
                .setEndPoint(ApiWrapper.examToday(preferenceData.getIntegerValue("SELECTED_COURSE_ID")))
                .setOnResponse(onResponse)
                .build()
                .get();
    }

    /**
     * Last link of the chain: fetches the slider image strings, fills imageList and starts the
     * pager that advances on its own.
     */
    private void getImagesOfSlider() {
        NetRequestManager.OnResponse onResponse = new NetRequestManager.OnResponse() {
            @Override
            public void onSuccess(String response) {
                utils.printLog(TAG, response);
                // Dismissed before parsing, so a malformed response cannot leave the loader on
                // screen.
                hideLoader();
                try {
                    JsonParser jsonParser = new JsonParser();
                    JsonArray jsonArray = jsonParser.parse(response).getAsJsonArray();
                    if (jsonArray != null && jsonArray.size() > 0) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                            if (jsonObject != null) {
                                // Each element must carry an "image" string. An element without
                                // one throws and stops the loop, and because the adapter is set
                                // only after the loop, no slider is shown in that case.
                                imageList.add(jsonObject.get("image").getAsString());
                            }
                        }
                        if (imageList != null && imageList.size() > 0) {
                            ImageSliderAdapter adapter = new ImageSliderAdapter(getContext(), imageList);
                            viewPager.setAdapter(adapter);
                            // Advance the slider to the next image every 5 seconds, until the
                            // view is destroyed
                            handler = new Handler();
                            final Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    // The modulo wraps back to the start: with 3 images, item 2
                                    // moves to (2 + 1) % 3 = 0. The runnable reposts itself, which
                                    // keeps the cycle going.
                                    viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageList.size());
                                    handler.postDelayed(this, 5000);
                                }
                            };
                            handler.postDelayed(runnable, 5000);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(NetRequestManager.Error error) {
                // Only the loader is closed; the pager is left without an adapter.
                hideLoader();
            }
        };
        new NetRequestManager.Builder(getContext(), true)
                .setEndPoint(ApiWrapper.imageSlider())
                .setOnResponse(onResponse)
                .build()
                .get();
    }

    /**
     * Inflates a dialog with no title from loader_layout. Because it is cancelable, the user can
     * close it before the chain ends, and hideLoader then does nothing.
     */
    private void showLoader() {
        loaderDialog = new Dialog(getActivity());
        loaderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getLayoutInflater().inflate(R.layout.loader_layout, null);
        loaderDialog.setContentView(view);
        loaderDialog.setCancelable(true);
        loaderDialog.show();
    }

    /**
     * Calling this when the dialog was never created, was cancelled or was already dismissed does
     * nothing, so any callback in the chain can call it safely.
     */
    private void hideLoader() {
        if (loaderDialog != null && loaderDialog.isShowing()) {
            loaderDialog.dismiss();
        }
    }

    /**
     * Lists the course names with the stored course checked. Choosing one saves it, starts
     * MainActivity in a new task and finishes the current activity.
     */
    private void showCoursesDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(R.drawable.ic_course);
        builder.setTitle("Select Course");
        // Backed by courseNameList. If getCourses failed or never ran, the list is empty and the
        // dialog shows only its title and Cancel.
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.select_dialog_singlechoice, courseNameList);
        // The checked row is the one of the stored course id. A stored id that no course has
        // leaves -1, which checks no row.
        int checked = -1;
        for (int i = 0; i < coursesList.size(); i++)
            if (coursesList.get(i).getId() == preferenceData.getIntegerValue("SELECTED_COURSE_ID")) checked = i;
        builder.setSingleChoiceItems(arrayAdapter, checked, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String strName = arrayAdapter.getItem(which);
                tv_admission_title.setText(strName);
                // The value of which indexes courseNameList, and the parallel coursesList supplies
                // the matching id and title at the same index.
                preferenceData.setIntValue("SELECTED_COURSE_ID", coursesList.get(which).getId());
                preferenceData.setValue("SELECTED_COURSE_NAME", coursesList.get(which).getTitle());
                startActivity(new Intent(getContext(), MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                // Any exception from finishing the current activity, such as a null getActivity()
                // after detaching, is only printed, so the click handler does not crash.
                try {
                    getActivity().finish();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Binds every view field from fragment_home. It must run before initObjects or any request
     * callback touches these fields.
     */
    private void initViews(View view) {
        tv_welcome_message = view.findViewById(R.id.tv_welcome_message);
        tv_user_name = view.findViewById(R.id.tv_user_name);
        tv_admission_title = view.findViewById(R.id.tv_admission_title);
        tv_todays_exam = view.findViewById(R.id.tv_todays_exam);
        tv_todays_exam_status = view.findViewById(R.id.tv_todays_exam_status);
        viewPager = view.findViewById(R.id.view_pager);
        ll_course = view.findViewById(R.id.ll_course);
        ll_profile = view.findViewById(R.id.ll_profile);
        ll_exam_today = view.findViewById(R.id.ll_exam_today);
        ll_performance = view.findViewById(R.id.ll_performance);
        card_central_test = view.findViewById(R.id.card_central_test);
        card_video_lecture = view.findViewById(R.id.card_video_lecture);
        card_mcq_preparation = view.findViewById(R.id.card_mcq_preparation);
        card_offline_video = view.findViewById(R.id.card_offline_video);
        card_flash_card = view.findViewById(R.id.card_flash_card);
        card_lecture_notes = view.findViewById(R.id.card_lecture_notes);
        btn_open_package = view.findViewById(R.id.btn_open_package);
    }

    @Override
    public void onClick(View view) {
        // Both card_central_test and ll_exam_today open CentralTestActivity. The three subject
        // cards share SubjectWiseActivity and differ only in their "type" extra.
        switch (view.getId()) {
            case R.id.card_central_test:
                startActivity(new Intent(getActivity(), CentralTestActivity.class));
                break;
            case R.id.card_flash_card:
                startActivity(new Intent(getActivity(), SubjectWiseActivity.class).putExtra("type", "flashcard"));
                break;
            case R.id.card_lecture_notes:
                startActivity(new Intent(getActivity(), SubjectWiseActivity.class).putExtra("type", "lecture_notes"));
                break;
            case R.id.card_mcq_preparation:
                startActivity(new Intent(getActivity(), SubjectWiseActivity.class).putExtra("type", "mcq"));
                break;
            case R.id.card_offline_video:
                startActivity(new Intent(getActivity(), OfflineVideoListActivity.class));
                break;
            case R.id.card_video_lecture:
                startActivity(new Intent(getActivity(), VideoLectureActivity.class));
                break;
            case R.id.ll_course:
                showCoursesDialog();
                break;
            case R.id.ll_profile:
                startActivity(new Intent(getActivity(), ProfileActivity.class));
                break;
            case R.id.ll_exam_today:
                startActivity(new Intent(getActivity(), CentralTestActivity.class));
                break;
            case R.id.ll_performance:
                startActivity(new Intent(getActivity(), PerformanceActivity.class));
                break;
            case R.id.btn_open_package:
                startActivity(new Intent(getActivity(), PackageActivity.class));
                break;
        }
    }
}
