/*
 * Runs a timed multiple-choice exam for one chapter: it fetches the questions from a URL passed in
 * the intent, shows them through a QuizAdapter and starts a countdown sized by the number of
 * questions. The answers are posted either when the user confirms the submit button or when the
 * countdown ends, and a successful reply opens ResultActivity with the result and the answer
 * sheet, then closes this screen. The static mCountDownTimer doubles as the marker that an exam is
 * open, and together with the submitting flag it keeps a second answer sheet from being posted.
 * Leaving, submitting successfully or destroying the screen each cancel and clear the timer.
 */
package com.lanvevex.dmc.MissionDMCapp.examprep;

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

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvevex.dmc.MissionDMCapp.BaseActivity;
import com.lanvevex.dmc.MissionDMCapp.OnPaginate;
import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.central_test.ResultActivity;
import com.lanvevex.dmc.MissionDMCapp.central_test.models.Question;
import com.lanvevex.dmc.MissionDMCapp.central_test.models.Result;
import com.lanvevex.dmc.MissionDMCapp.rest_services.NetRequestManager;
import com.lanvevex.dmc.MissionDMCapp.utils.PreferenceData;
import com.lanvevex.dmc.MissionDMCapp.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MCQQuizActivity extends BaseActivity implements OnPaginate {

    ProgressBar progressBar;
    Button btnSubmit;
    RecyclerView rvList;
    TextView tvCountDown;
    private TextView tvTitle;

    private static String TAG = MCQQuizActivity.class.getName();

    QuizAdapter adapter;
    float total;

    ChapterSet chapterSet;

    /**
     * Starting value of mTimeLeftInMillis, which the first tick replaces; the real length comes
     * from startTimer.
     */
    private static final long INITIAL_TIME_LEFT_MS = (1000 * 60);
    /**
     * During the last ten seconds each tick beeps and turns the countdown red.
     */
    private static final long WARN_TIME_MS = (1000 * 10);
    /**
     * Each question adds 25 seconds to the exam's length.
     */
    public static final int TIME_PER_QUESTION_MS = (1000 * 25);

    private PreferenceData preferenceData;
    /**
     * Static, but cleared when this instance is destroyed. Null means there is nothing to submit:
     * questions are not loaded yet, or the exam is already submitted or exited. submitExam relies
     * on that.
     */
    static CountDownTimer mCountDownTimer;
    long mTimeLeftInMillis = INITIAL_TIME_LEFT_MS;
    /**
     * Created with the activity and released in onDestroy, after the timer that uses it is
     * cancelled.
     */
    ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 400);
    /**
     * Set just before a post starts and cleared only when the post fails, so submitExam ignores
     * repeated taps and a timer end while a post is pending.
     */
    private boolean submitting = false; // an answer sheet is on its way

    List<Question> questions = new ArrayList<>();

    boolean notify = false;
    private Dialog loaderDialog = null;
    String submitUrl = "";
    public static final String NOTIFY = "notify";
    /**
     * Once true, the back button closes the screen without asking.
     */
    private boolean isAnswerSheetSubmitted = false;
    private Utils utils;

    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        utils = new Utils(this);
        isAnswerSheetSubmitted = false;
        preferenceData = new PreferenceData(this);

        setContentView(R.layout.activity_quiz);
        progressBar = findViewById(R.id.progressBar);
        btnSubmit = findViewById(R.id.btnSubmit);
        rvList = findViewById(R.id.rvList);
        tvCountDown = findViewById(R.id.tvCountDown);
        tvTitle = findViewById(R.id.tvTitle);

        rvList.setLayoutManager(new LinearLayoutManager(this));


        progressBar.setVisibility(View.VISIBLE);
        tvCountDown.setBackgroundColor(Color.parseColor("#000000"));
        tvCountDown.setVisibility(View.GONE);

        // An intent without a chapter id gives -1.
        int chapterId = getIntent().getIntExtra("chapterId", -1);
        String chapterName = getIntent().getStringExtra("chapterName");
        String chapterIcon = getIntent().getStringExtra("chapterIcon");
        String questionsUrl = getIntent().getStringExtra("questions");
        submitUrl = getIntent().getStringExtra("submit");

        chapterSet = new ChapterSet(chapterName, chapterIcon);
        chapterSet.setId(chapterId);

        notify = getIntent().getBooleanExtra(NOTIFY, false);

        tvTitle.setText(getString(R.string.exam_name) + " " + chapterSet.getName());
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog alertDialog=new AlertDialog.Builder(MCQQuizActivity.this)
                        .setMessage(getString(R.string.do_you_wnat_to_submit))
                        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // A confirmed submit goes through submitExam, which does nothing
                                // if the questions never loaded or a post is already in progress.
                                submitExam();

                            }
                        }).setNegativeButton(getString(R.string.no), null).show();

                alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_border);
                alertDialog.show();
            }
        });

        // Without a network the questions are never fetched, so no timer starts and the submit
        // path stays inert.
        if (utils.isNetworkAvailable()) {
            showLoader();
            getQuestion(questionsUrl);
        } else {
            utils.showToastLong(getString(R.string.connect_to_internet_first));
        }
    }


    @Override
    public void onBackPressed() {
        // Before the answers are submitted the user must confirm leaving; once the screen is left,
        // the timer can no longer submit or beep.
        if (!isAnswerSheetSubmitted) {

            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.want_to_exit_exam))
                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mCountDownTimer != null) {
                                mCountDownTimer.cancel();
                                mCountDownTimer = null;
                            }
                            MCQQuizActivity.super.onBackPressed();
                        }
                    }).setNegativeButton(getString(R.string.no), null).show();
        } else {
            finish();
        }
    }

    @Override
    public void nextPage() {
    }

    /**
     * Fetches the question list from the given endpoint and, if it is not empty, shows the list,
     * the submit button and the countdown.
     */
    private void getQuestion(String endPoint) {

        NetRequestManager.OnResponse onResponse = new NetRequestManager.OnResponse() {


            @Override
            public void onSuccess(String response) {
                hideLoader();
                Gson gson = new Gson();
                questions = gson.fromJson(response, new TypeToken<ArrayList<Question>>() {
                }.getType());
                // An empty list shows nothing and starts no timer, so mCountDownTimer stays null
                // and submitExam never posts.
                if (questions.size() > 0) {
                    adapter = new QuizAdapter(MCQQuizActivity.this, questions);
                    rvList.setAdapter(adapter);
                    rvList.setLayoutManager(new LinearLayoutManager(MCQQuizActivity.this));

                    hideLoader();
                    rvList.setVisibility(View.VISIBLE);
                    btnSubmit.setVisibility(View.VISIBLE);
                    tvCountDown.setVisibility(View.VISIBLE);
                    // The adapter is set before the timer starts, so whenever mCountDownTimer is
                    // non-null, adapter is too, which submitExam relies on.
                    startTimer(questions.size());


                }
            }

            @Override
            public void onError(NetRequestManager.Error error) {
                hideLoader();
                utils.printLog(TAG, (error.getMessage() + ""));
                error.toastCustomMessage();
            }
        };
        // The third builder argument is one day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
        NetRequestManager netRequestManager = new NetRequestManager.Builder(this, true, (24L * 60 * 60 * 1000)).setEndPoint(endPoint).setOnResponse(onResponse).build();
        netRequestManager.get();
    }

    private void showLoader() {
        loaderDialog = new Dialog(this);
        loaderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getLayoutInflater().inflate(R.layout.loader_layout, null);
        loaderDialog.setContentView(view);
        loaderDialog.setCancelable(true);
        loaderDialog.show();
    }

    private void hideLoader() {
        if (loaderDialog != null && loaderDialog.isShowing()) {
            loaderDialog.dismiss();
        }
    }

    /**
     * Builds the answer map from the questions the adapter holds; the user's choices were written
     * into those Question objects as radio buttons were checked.
     */
    void submitExam() {
        if (mCountDownTimer != null && !submitting) {
            total = 0.0f;
            HashMap<String, String> params = new HashMap<>();
            for (Question question : adapter.getQuestions()) {

                // Unanswered questions are left out. Example: question id 12 answered "B" adds
                // "question[12]" = "B".
                if (question.getYourChoice() != null) {
                    params.put("question[" + question.getId() + "]", question.getYourChoice());
                }

            }
            submitAnswerSheet(submitUrl, params);
        }
    }

    /**
     * Posts the answer map and, on success, expects a JSON object with a "result" object and an
     * "answerSheet" array, passing both on to ResultActivity.
     */
    private void submitAnswerSheet(String endPoint, HashMap<String, String> params) {
        submitting = true;
        showLoader();
        NetRequestManager.OnResponse onResponse = new NetRequestManager.OnResponse() {
            @Override
            public void onSuccess(String response) {
                hideLoader();
                // The timer is cancelled only on success. After an error it keeps running, so the
                // submit button or the timer's end can post again. Leaving the quiz while the
                // answers were on their way has cleared it already.
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                    mCountDownTimer = null;
                }
                utils.printLog(TAG, response);
                isAnswerSheetSubmitted = true;
                JsonObject object = new JsonParser().parse(response).getAsJsonObject();
                Result result = new Gson().fromJson(object.get("result").getAsJsonObject(), Result.class);
                ArrayList<Question> answerSheet = new Gson().fromJson(object.get("answerSheet"), new TypeToken<ArrayList<Question>>() {
                }.getType());
                startActivity(new Intent(MCQQuizActivity.this, ResultActivity.class)
                        .putExtra("result", result).putExtra("answerSheet", answerSheet));
                // Finishing removes the quiz from the back stack, so going back from the results
                // does not return to a completed exam.
                finish();
            }

            @Override
            public void onError(NetRequestManager.Error error) {
                // Cleared so the user or the timer's end can try again.
                submitting = false;
                hideLoader();
                utils.printLog(TAG, (error.getMessage() + ""));
                error.toastCustomMessage();
            }
        };
        NetRequestManager netRequestManager = new NetRequestManager.Builder(this, true)
                .setEndPoint(endPoint).setParam(params).setOnResponse(onResponse).build();
        netRequestManager.post();
    }


    private void goToResultActivity() {
        new Gson().toJson(questions);

        Intent intent = new Intent(this, ResultActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * Example: 8 questions give 8 * 25 = 200 seconds; the progress bar's maximum becomes 200 and
     * the timer runs 200,000 ms, ticking every second.
     */
    private void startTimer(int questionCount) {

        int total_time_in_secs = questionCount * (TIME_PER_QUESTION_MS / 1000);

        progressBar.setMax(total_time_in_secs);

        // The 1L makes the millisecond product use long arithmetic.
        mCountDownTimer = new CountDownTimer((1L * total_time_in_secs * 1000), 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                mTimeLeftInMillis = millisUntilFinished;
                updateCountDownText();
                if (millisUntilFinished <= WARN_TIME_MS) {
                    toneGenerator.startTone(ToneGenerator.TONE_CDMA_PIP, 150);
                    // The red background is not reset anywhere in this class, so it stays red
                    // until the screen closes.
                    tvCountDown.setBackgroundColor(Color.parseColor("#FF0000"));
                }
            }

            @Override
            public void onFinish() {
                toneGenerator.stopTone();

                // The field still holds this timer when it finishes, so submitExam goes ahead and
                // posts whatever has been answered.
                submitExam();
            }
        }.start();

    }

    /**
     * Example: 125,400 ms left gives 125 seconds, shown as "02:05", and the progress bar is set to
     * 125, so it empties as time runs out.
     */
    void updateCountDownText() {
        int minutes = (int) (mTimeLeftInMillis / 1000) / 60;
        int seconds = (int) (mTimeLeftInMillis / 1000) % 60;

        progressBar.setProgress((int) mTimeLeftInMillis / 1000);

        String timeLeftFormatted = String.format("%02d:%02d", minutes, seconds);

        tvCountDown.setText(timeLeftFormatted);
    }

    @Override
    protected void onDestroy() {
        // A closed screen's timer must not beep or submit its answers later.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        toneGenerator.release();
        super.onDestroy();
    }
}
