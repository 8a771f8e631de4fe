/*
 * Runs a timed exam. It reads an ExamStarter from the launching intent, fetches the questions from
 * its endpoint, shows them in a list and counts down, then posts the chosen answers to the submit
 * URL that came with the questions. A live exam asks for confirmation before anything loads. The
 * static mCountDownTimer and the submitting flag together gate submission, which can come from the
 * Submit button or from the timer running out. After a successful post, an old exam opens
 * ResultActivity with the result endpoint from the response, while a live exam shows a notice and
 * then closes.
 */
package com.lanvevex.dmc.MissionDMCapp.central_test;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvevex.dmc.MissionDMCapp.BaseActivity;
import com.lanvevex.dmc.MissionDMCapp.OnPaginate;
import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.central_test.models.ExamStarter;
import com.lanvevex.dmc.MissionDMCapp.central_test.models.Question;
import com.lanvevex.dmc.MissionDMCapp.examprep.MCQQuizActivity;
import com.lanvevex.dmc.MissionDMCapp.examprep.QuizAdapter;
import com.lanvevex.dmc.MissionDMCapp.rest_services.NetRequestManager;
import com.lanvevex.dmc.MissionDMCapp.utils.Loader;
import com.lanvevex.dmc.MissionDMCapp.utils.PreferenceData;
import com.lanvevex.dmc.MissionDMCapp.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuizActivity extends BaseActivity implements OnPaginate {

    /**
     * Once the countdown's time left drops to this, each tick beeps and the countdown turns red.
     */
    private static final long WARN_TIME_MS = 10 * 1000;
    /**
     * Starting value only; the first onTick overwrites it with the real time left.
     */
    private static final long INITIAL_TIME_LEFT_MS = 60 * 1000;
    public static final String EXTRA_EXAM_STARTER = "EXAM_STARTER";
    private static String TAG = QuizActivity.class.getName();
    public static final String NOTIFY = "notify";
    /**
     * Comes from the intent. Its type picks the confirmation step and the post-submission path,
     * and it supplies the question endpoint, the title and the optional duration.
     */
    private ExamStarter examStarter;
    ProgressBar progressBar;
    TextView tvCountDown;
    private TextView tvTitle;

    /**
     * Static, so one timer is shared by every instance. Non-null means an exam is in progress: it
     * is set when questions load and cleared on successful submission, confirmed exit or when the
     * screen is destroyed. prepareExamSubmission does nothing while it is null or while an answer
     * sheet is on its way.
     */
    static CountDownTimer mCountDownTimer;
    long mTimeLeftInMillis = INITIAL_TIME_LEFT_MS;
    RecyclerView rvList;
    QuizAdapter adapter;
    Button btnSubmit;
    ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 400);
    List<Question> questions = new ArrayList<>();
    float total;
    boolean notify = false;

    private Utils utils;
    private PreferenceData preferenceData;
    /**
     * Empty until the question response arrives and fills it from its submit field.
     */
    private String submitUrl = "";
    /**
     * Holds the question loader from showLoader so hideLoader can dismiss it; submission uses the
     * Loader utility instead.
     */
    private Dialog loaderDialog = null;
    private boolean submitting = false; // an answer sheet is on its way

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        utils = new Utils(this);
        preferenceData = new PreferenceData(this);
        setContentView(R.layout.activity_quiz);

        Intent intent = getIntent();
        if (intent != null) {
            examStarter = (ExamStarter) intent.getSerializableExtra(EXTRA_EXAM_STARTER);
            // Without an exam starter there is nothing to load, so the screen closes, and the
            // return keeps the rest of onCreate from running.
            if (examStarter == null) {
                Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }

        // The dialog cannot be cancelled, so a live exam only loads its questions after Yes, and
        // No closes the screen.
        if (examStarter.getType() == ExamStarter.TYPE.central_live) {
            new AlertDialog.Builder(this)
                    .setTitle("তুমি কি তৈরি?")
                    .setMessage("প্রশ্নপত্র খোলার পর তুমি আর ফিরে যেতে পারবেনা। উত্তর জমা না দিয়ে ফিরে গেলে এই পরীক্ষায় আর অংশ নিতে পারবেনা।\nপরীক্ষা শুরু করতে চাও?")
                    .setCancelable(false)
                    .setPositiveButton("হ্যা", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startExam();
                        }
                    })
                    .setNegativeButton("না", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .show();
        } else startExam();


    }

    private void startExam() {
        // Views are looked up here rather than in onCreate, so for a live exam they are bound only
        // after the confirmation.
        progressBar = findViewById(R.id.progressBar);
        btnSubmit = findViewById(R.id.btnSubmit);
        rvList = findViewById(R.id.rvList);
        tvCountDown = findViewById(R.id.tvCountDown);
        tvTitle = findViewById(R.id.tvTitle);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        progressBar.setVisibility(View.VISIBLE);
        tvCountDown.setBackgroundColor(Color.parseColor("#000000"));
        // The countdown stays hidden until questions arrive. It starts black and turns red during
        // the final warning seconds.
        tvCountDown.setVisibility(View.GONE);
        tvTitle.setText(getString(R.string.exam_name) + examStarter.getExamTitle());
        // Submitting always goes through a confirmation dialog. prepareExamSubmission still
        // ignores the press unless a timer is set and no submission is in flight.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog alertDialog = new AlertDialog.Builder(QuizActivity.this)
                        .setMessage(getString(R.string.do_you_wnat_to_submit))
                        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                prepareExamSubmission();
                            }
                        })
                        .setNegativeButton(getString(R.string.no), null)
                        .show();
                alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_border);
                alertDialog.show();
            }
        });

        // Without a network only a toast is shown. No questions load and no timer starts, so
        // Submit does nothing while no timer is set.
        if (utils.isNetworkAvailable()) {
            showLoader();
            getQuestion(examStarter.getEndpoint());
        } else {
            utils.showToastLong(getString(R.string.connect_to_internet_first));
        }
    }

    @Override
    public void onBackPressed() {
        // Confirming exit cancels and clears the timer before leaving, so it can no longer run out
        // and submit the answers.
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.want_to_exit_exam))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mCountDownTimer != null) {
                            mCountDownTimer.cancel();
                            mCountDownTimer = null;
                        }
                        QuizActivity.super.onBackPressed();
                    }
                })
                .setNegativeButton(getString(R.string.no), null)
                .show()
                .show();
    }

    private void getQuestion(String url) {

        NetRequestManager.OnResponse onResponse = new NetRequestManager.OnResponse() {
            @Override
            public void onSuccess(String response) {
                utils.printLog(TAG, response);
                hideLoader();

                JsonParser parser = new JsonParser();
                // The response must be a JSON object with a questions array and a submit URL
                // string; the URL is kept for submitAnswerSheet.
                JsonObject questionObj = parser.parse(response).getAsJsonObject();
                JsonArray questArr = questionObj.get("questions").getAsJsonArray();
                submitUrl = questionObj.get("submit").getAsString();

                questions = new Gson().fromJson(questArr, new TypeToken<List<Question>>() {
                }.getType());

                // With no questions nothing is made visible and no timer starts, so the exam
                // cannot be submitted.
                if (questions.size() > 0) {
                    adapter = new QuizAdapter(QuizActivity.this, questions);
                    rvList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    rvList.setLayoutManager(new LinearLayoutManager(QuizActivity.this));
                    hideLoader();
                    rvList.setVisibility(View.VISIBLE);
                    btnSubmit.setVisibility(View.VISIBLE);
                    tvCountDown.setVisibility(View.VISIBLE);
                    // The question count only matters when the exam starter has no duration.
                    startTimer(questions.size());
                }

            }

            @Override
            public void onError(NetRequestManager.Error error) {
                hideLoader();
                utils.printLog(TAG, error.getMessage() + "");
                error.toastCustomMessage();
                // A failed question load closes the exam screen.
                finish();
            }
        };
        NetRequestManager requestManager = new NetRequestManager.Builder(this, true)
                .setEndPoint(url)
                .setOnResponse(onResponse)
                .build();
        requestManager.get();
    }

    @Override
    public void nextPage() {
    }

    private void showLoader() {
        loaderDialog = new Dialog(this);
        loaderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getLayoutInflater().inflate(R.layout.loader_layout, null);
        loaderDialog.setContentView(view);
        // Cancelable, so the user can dismiss it with back while the questions load.
        loaderDialog.setCancelable(true);
        loaderDialog.show();
    }

    private void hideLoader() {
        if (loaderDialog != null && loaderDialog.isShowing()) loaderDialog.dismiss();
    }

    void prepareExamSubmission() {

        // The null check blocks submission before the questions load and after the timer is
        // cleared. The flag blocks a second post while one is in flight, for example a Submit
        // press racing the timer's onFinish.
        if (mCountDownTimer != null && !submitting) {

            HashMap<String, String> params = new HashMap<>();
            for (Question question : adapter.getQuestions()) {
                // Blank or missing choices are left out, so unanswered questions send nothing. For
                // example, question id 7 answered b becomes the parameter question[7]=b.
                if (question.getYourChoice() != null && !question.getYourChoice().trim().isEmpty())
                    params.put("question[" + question.getId() + "]", question.getYourChoice());
            }
            submitAnswerSheet(params);
        }
    }

    private void submitAnswerSheet(HashMap<String, String> params) {
        // Set before the request so repeated calls are ignored; only onError resets it, which
        // allows a retry.
        submitting = true;
        Loader.showLoader(this);
        NetRequestManager.OnResponse onResponse = new NetRequestManager.OnResponse() {
            @Override
            public void onSuccess(String response) {
                Loader.hideLoader();
                // Clearing the timer here makes further Submit presses do nothing. Leaving the
                // exam while the answers were on their way has cleared it already.
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                    mCountDownTimer = null;
                }
                utils.printLog(TAG, response);
                // For any other type the timer is cleared and the screen stays open with no
                // further action.
                if (examStarter.getType() == ExamStarter.TYPE.central_old) {
                    JsonParser parser = new JsonParser();
                    JsonObject json = parser.parse(response).getAsJsonObject();
                    // The response's result field is the endpoint that ResultActivity receives.
                    String endPoint = json.get("result").getAsString();
                    startActivity(new Intent(QuizActivity.this, ResultActivity.class)
                            .putExtra("endpoint", endPoint));
                    finish();
                } else if (examStarter.getType() == ExamStarter.TYPE.central_live) {
                    new AlertDialog.Builder(QuizActivity.this)
                            .setTitle("সফল")
                            .setMessage("তোমার উত্তর জমা হয়েছে। পরীক্ষার সময় শেষ হওয়ার পর তোমার ফলাফল এবং উত্তরপত্র দেখতে পারবে।")
                            .setCancelable(false)
                            .setPositiveButton("ঠিক আছে", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).show();
                }
            }

            @Override
            public void onError(NetRequestManager.Error error) {
                // Reset so the user can press Submit again. After an automatic submission fails,
                // the timer has finished but is still set, so a manual retry passes the guard.
                submitting = false;
                Loader.hideLoader();
                utils.printLog(TAG, error.getMessage() + "");
                error.toastCustomMessage();
            }
        };
        NetRequestManager requestManager = new NetRequestManager
                .Builder(this)
                .setEndPoint(submitUrl)
                .setParam(params)
                .setOnResponse(onResponse)
                .build();
        requestManager.post();
    }

    private void startTimer(int questionCount) {
        long duration = 0;
        // Duration is given in minutes by the exam starter. For example, 30 minutes gives
        // 1,800,000 ms; without a duration, each question adds
        // MCQQuizActivity.TIME_PER_QUESTION_MS.
        if (examStarter.getDuration() != null)
            duration = examStarter.getDuration() * 60L * 1000L;
        else duration = questionCount * MCQQuizActivity.TIME_PER_QUESTION_MS;

        // The bar's maximum is the full duration in seconds, 1800 in the example, while the timer
        // runs 5 seconds less, so the bar never starts full.
        progressBar.setMax((int) (duration / 1000));
        // the timer ends 5 seconds early so the submission can go out in time
        mCountDownTimer = new CountDownTimer(duration - 5 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTimeLeftInMillis = millisUntilFinished;
                updateCountDownText();
                // With a 10-second warning on a timer that ends 5 seconds early, the beeps begin
                // about 15 seconds before the nominal end and repeat on every one-second tick.
                if (mTimeLeftInMillis <= WARN_TIME_MS) {
                    toneGenerator.startTone(ToneGenerator.TONE_CDMA_PIP, 150);
                    tvCountDown.setBackgroundColor(Color.parseColor("#FF0000"));
                }
            }

            @Override
            public void onFinish() {
                toneGenerator.stopTone();
                // The timer is not cleared here, so prepareExamSubmission's guard passes and the
                // answers go out automatically.
                prepareExamSubmission();

            }
        }.start();
    }

    void updateCountDownText() {
        // Example: 75,400 ms left gives 75 whole seconds, shown as 01:15, and the bar moves to 75.
        int noOfMinutes = (int) (mTimeLeftInMillis / 1000) / 60;
        int noOfSeconds = (int) (mTimeLeftInMillis / 1000) % 60;
        progressBar.setProgress((int) (mTimeLeftInMillis) / 1000);

        String timeLeftFormatted = String.format("%02d:%02d", noOfMinutes, noOfSeconds);
        tvCountDown.setText(timeLeftFormatted);
    }

    @Override
    protected void onDestroy() {
        // A closed screen's timer must not beep or submit its answers later.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        // Released after the timer is cancelled, so no later tick can start a tone on it.
        toneGenerator.release();
        super.onDestroy();
    }
}
