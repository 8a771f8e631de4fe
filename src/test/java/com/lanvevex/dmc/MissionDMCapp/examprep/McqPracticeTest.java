package com.lanvevex.dmc.MissionDMCapp.examprep;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.TestSupport;
import com.lanvevex.dmc.MissionDMCapp.central_test.AnswerSheetActivity;
import com.lanvevex.dmc.MissionDMCapp.central_test.ResultActivity;
import com.lanvevex.dmc.MissionDMCapp.home.MainActivity;
import com.lanvevex.dmc.MissionDMCapp.package_all.PackageActivity;
import com.lanvevex.dmc.MissionDMCapp.rest_services.ApiWrapper;
import com.lanvevex.dmc.MissionDMCapp.subject.SubjectWiseActivity;
import com.lanvevex.dmc.MissionDMCapp.utils.PreferenceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import dmcserver.ApiServer;

/** Issue 6, job 1: MCQ practice from home's card to the scored result. */
@RunWith(RobolectricTestRunner.class)
public class McqPracticeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.firebase();
        TestSupport.logIn("01712345678", "rahim123");
        new PreferenceData(app).setIntValue("SELECTED_COURSE_ID", 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void practiceSetIsScored() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle(100);
        main.findViewById(R.id.card_mcq_preparation).performClick();
        click(next(SubjectWiseActivity.class), 0);
        click(next(ChapterSetActivity.class), 0);
        Activity quiz = next(MCQQuizActivity.class);
        RecyclerView rv = list(quiz, 3);
        assertEquals(75, ((ProgressBar) quiz.findViewById(R.id.progressBar)).getMax());
        ((RadioGroup) rv.getChildAt(0).findViewById(R.id.radio_group)).check(R.id.option2radio);
        ((RadioGroup) rv.getChildAt(1).findViewById(R.id.radio_group)).check(R.id.option1radio);
        rv.scrollToPosition(2);
        TestSupport.idle(100);
        rv.scrollToPosition(0);
        TestSupport.idle(100);
        assertEquals(R.id.option2radio, ((RadioGroup) rv.getChildAt(0).findViewById(R.id.radio_group)).getCheckedRadioButtonId());
        quiz.findViewById(R.id.btnSubmit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity result = awaitNext(ResultActivity.class);
        assertEquals("0.75", marks(result));
        result.findViewById(R.id.btn_goto_answer_sheet).performClick();
        list(next(AnswerSheetActivity.class), 3);
    }

    @Test
    public void timeOutSubmits() throws Exception {
        Intent intent = new Intent(app, SubjectWiseActivity.class).putExtra("type", "mcq");
        click(Robolectric.buildActivity(SubjectWiseActivity.class, intent).setup().get(), 1);
        click(next(ChapterSetActivity.class), 0);
        list(next(MCQQuizActivity.class), 3);
        TestSupport.idle(75_000);
        assertEquals("0.0", marks(awaitNext(ResultActivity.class)));
    }

    @Test
    public void lockedSetOpensAfterSubscribing() throws Exception {
        Intent intent = new Intent(app, SubjectWiseActivity.class).putExtra("type", "mcq");
        click(Robolectric.buildActivity(SubjectWiseActivity.class, intent).setup().get(), 0);
        Activity sets = next(ChapterSetActivity.class);
        click(sets, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle(10);
        assertEquals(PackageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        subscribe(11);
        pull(sets.findViewById(R.id.swipeLayout));
        TestSupport.waitFor(() -> !((SwipeRefreshLayout) sets.findViewById(R.id.swipeLayout)).isRefreshing());
        click(sets, 1);
        Activity set = next(SetActivity.class);
        assertEquals("Human Physiology", set.getTitle().toString());
        click(set, 0);
        Intent quiz = shadowOf(app).getNextStartedActivity();
        assertEquals(MCQQuizActivity.class.getName(), quiz.getComponent().getClassName());
        list(Robolectric.buildActivity(MCQQuizActivity.class, quiz).setup().get(), 2);
    }

    private void subscribe(int pricing) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(ApiWrapper.HOST + "subscribe").openConnection();
        c.setRequestProperty("Authorization", "Bearer " + new PreferenceData(app).getStringValue("USER_AUTH_TOKEN"));
        c.setDoOutput(true);
        c.getOutputStream().write(("package_pricing_id=" + pricing).getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
        // as the app's own subscribe request does (clearCacheOnSuccess)
        app.getSharedPreferences("NetRequestManager_CacheManager", 0).edit().clear().commit();
    }

    /** What a pull notifies (Robolectric never ends the spinner's animation, which calls it). */
    private static void pull(View v) throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(v)).onRefresh();
    }

    private static String marks(Activity result) {
        return ((TextView) result.findViewById(R.id.tv_obtained_marks)).getText().toString();
    }

    private Activity awaitNext(Class<? extends Activity> expected) throws Exception {
        TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return next(expected);
    }

    private Activity next(Class<? extends Activity> expected) throws Exception {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private RecyclerView list(Activity a, int size) throws Exception {
        RecyclerView rv = a.findViewById(R.id.rvList);
        TestSupport.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == size);
        TestSupport.idle(100);
        return rv;
    }

    private void click(Activity a, int row) throws Exception {
        RecyclerView rv = a.findViewById(R.id.rvList);
        TestSupport.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > row);
        TestSupport.idle(100);
        rv.getChildAt(row).performClick();
    }
}
