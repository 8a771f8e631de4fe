/*
 * Tests MainActivity's tabs and the sign request sent at start, along with the toast, dialog or
 * redirect its reply asks for. It also covers the home tab's greeting, details, cards and slider,
 * the course picker, the more tab's rows, logout, and MoreActivity on its own. setUp starts a
 * fresh server and logs in; tearDown stops the server and restores the default time zone, which
 * one test changes. mainWithSign edits the server's sign reply before opening the screen, so the
 * reply must be in place before main is called. request and dialog read back what the server
 * received and what the screen showed.
 */
package com.lanvevex.dmc.MissionDMCapp.home;

import static com.lanvevex.dmc.MissionDMCapp.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonParser;
import com.lanvevex.dmc.MissionDMCapp.MoreActivity;
import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.central_test.CentralTestActivity;
import com.lanvevex.dmc.MissionDMCapp.login.LoginActivity;
import com.lanvevex.dmc.MissionDMCapp.package_all.PackageActivity;
import com.lanvevex.dmc.MissionDMCapp.performance.PerformanceActivity;
import com.lanvevex.dmc.MissionDMCapp.profile.ProfileActivity;
import com.lanvevex.dmc.MissionDMCapp.subject.SubjectWiseActivity;
import com.lanvevex.dmc.MissionDMCapp.utils.PreferenceData;
import com.lanvevex.dmc.MissionDMCapp.utils.Utils;
import com.lanvevex.dmc.MissionDMCapp.video.OfflineVideoListActivity;
import com.lanvevex.dmc.MissionDMCapp.video.VideoLectureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import dmcserver.ApiServer;

/** MainActivity, its home and more tabs, the course choice, MoreActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private static final String LINK = "https://example.org/update";
    /**
     * Captured when the test object is created, before any test changes the default, so tearDown
     * can restore it.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;
    private PreferenceData prefs;
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = new PreferenceData(app);
        server = startServer();
        // Every test starts logged in as the same phone user.
        logIn("01712345678", "rahim123");
    }

    @After
    public void tearDown() {
        server.stop();
        TimeZone.setDefault(zone);
    }

    private MainActivity main() {
        return open(MainActivity.class);
    }

    private MainActivity mainWithSign(String reply, Callable<Boolean> shown) throws Exception {
        // Stores the given JSON as the announcement in the server's sign data, which the next
        // MainActivity start receives.
        server.data.getAsJsonObject("sign").add("announcement", JsonParser.parseString(reply));
        // Resetting first keeps dialogs from an earlier screen in the same test from being found
        // by dialog().
        ShadowDialog.reset();
        MainActivity a = main();
        waitFor(shown);
        return a;
    }

    /** The sign dialog among those shown (the tabs' loaders may come after it). */
    private static AlertDialog dialog() {
        // Returns the first androidx AlertDialog shown since the last reset, or null. Dialogs of
        // other types are skipped.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof AlertDialog) return (AlertDialog) d;
        return null;
    }

    private static void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        // The idle lets the click's effects, such as a started intent or a finish, take place
        // before the caller checks them.
        idle(100);
    }

    private String request(String start) {
        // Iterates over a copy because the server may add requests during the loop. Returns the
        // first request line starting with the prefix, for example "POST /api/v1/sign", or null.
        for (String r : new ArrayList<>(server.requests)) if (r.startsWith(start)) return r;
        return null;
    }

    private void assertView(Intent intent, String link) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(link), intent.getData());
    }

    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle(100);
    }

    @Test
    public void signGoesOutWithVersionAndDeviceAndItsToastShows() throws Exception {
        MainActivity a = mainWithSign("{\"toast\":\"Welcome back\"}", () -> ShadowToast.getTextOfLatestToast() != null);
        String sign = request("POST /api/v1/sign");
        // The sign POST must carry version code 45, version name 4.5, is_debug false and the
        // device info Utils computes.
        assertTrue(sign, sign.contains("version_code=45") && sign.contains("version_name=4.5") && sign.contains("is_debug=false"));
        assertTrue(sign, sign.contains("device_info=" + new Utils().getDeviceInfo()));
        assertEquals("Welcome back", ShadowToast.getTextOfLatestToast());
        TabLayout tabs = a.findViewById(R.id.tabs);
        // After the toast check, the four tabs must show the home, favourite, notification and
        // more icons in that order.
        int[] icons = {R.drawable.ic_home, R.drawable.ic_favorite, R.drawable.ic_notification, R.drawable.ic_more};
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) assertEquals(icons[i], shadowOf(tabs.getTabAt(i).getIcon()).getCreatedFromResId());
    }

    @Test
    public void signDialogButtonsActOnTheirActions() throws Exception {
        // One template serves the first three cases: the positive button opens LINK, and format
        // fills in the negative button's label and action.
        String dialog = "{\"dialog\":{\"title\":\"Update\",\"message\":\"New version\",\"cancellable\":false,\"positiveButton\":\"Get\","
                + "\"positiveAction\":\"url\",\"positiveUrl\":\"" + LINK + "\",\"negativeButton\":\"%s\",\"negativeAction\":\"%s\"}}";
        MainActivity a = mainWithSign(String.format(dialog, "Quit", "finish"), () -> dialog() != null);
        AlertDialog d = dialog();
        assertEquals("New version", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        // The positive "url" action opens the link and also finishes the screen.
        press(d, AlertDialog.BUTTON_POSITIVE);
        assertView(started(), LINK);
        assertTrue(a.isFinishing());

        a = mainWithSign(String.format(dialog, "Quit", "finish"), () -> dialog() != null);
        // The negative "finish" action closes the screen without starting anything.
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());
        assertNull(started());

        a = mainWithSign(String.format(dialog, "Later", "dismiss"), () -> dialog() != null);
        d = dialog();
        // The "dismiss" action only closes the dialog; the screen stays open.
        press(d, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());

        // Buttons sent without their actions just close the dialog.
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            a = mainWithSign("{\"dialog\":{\"message\":\"Hello\",\"positiveButton\":\"OK\",\"negativeButton\":\"Close\"}}", () -> dialog() != null);
            d = dialog();
            press(d, button);
            assertFalse(d.isShowing());
            assertFalse(a.isFinishing());
        }
    }

    @Test
    public void autoRedirectOpensTheLinkAndCloses() throws Exception {
        // The reply carries both a redirect and a toast. Only the sign request is awaited here,
        // then the finish, and the null toast shows that the redirect took precedence.
        MainActivity a = mainWithSign("{\"autoRedirect\":\"" + LINK + "\",\"toast\":\"skipped\"}", () -> request("POST /api/v1/sign") != null);
        waitFor(a::isFinishing);
        assertView(started(), LINK);
        assertTrue(a.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backReturnsToTheFirstTabThenLeaves() {
        MainActivity a = main();
        TabLayout tabs = a.findViewById(R.id.tabs);
        // Clicking tab 2 moves the pager, which has the id recyclerView. The first back returns to
        // page 0; the second finishes the screen.
        tabs.getTabAt(2).view.performClick();
        ViewPager pager = a.findViewById(R.id.recyclerView);
        assertEquals(2, pager.getCurrentItem());
        a.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void homeTabShowsGreetingUserCourseExamAndSlider() throws Exception {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Minutes from the current UTC time to 20:30. For example, at 10:00 UTC this is 1230 − 600
        // = 630, and at 23:00 UTC it is 1230 − 1380 = −150.
        int minutes = 20 * 60 + 30 - (utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE));
        // Adding 2160 (1440 + 720) keeps the sum positive. The modulo and the minus 720 then bring
        // the offset into −12 h to +12 h, so local time becomes 20:30: 630 stays +10:30, and −150
        // gives 2010 % 1440 − 720 = −150, that is −2:30.
        TimeZone.setDefault(new SimpleTimeZone(((minutes + 2160) % 1440 - 720) * 60000, "evening"));
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = screen.get();
        ViewPager slider = a.findViewById(R.id.view_pager);
        waitFor(() -> slider.getAdapter() != null);
        assertEquals("Good Evening", text(a, R.id.tv_welcome_message));
        assertEquals("Rahim Uddin", text(a, R.id.tv_user_name));
        assertEquals("Medical Admission", text(a, R.id.tv_admission_title));
        // The first course is chosen by default and stored as id 1.
        assertEquals(1, (int) prefs.getIntegerValue("SELECTED_COURSE_ID"));
        assertTrue(text(a, R.id.tv_todays_exam_status), text(a, R.id.tv_todays_exam_status).contains("Central Test 12: Cell Biology"));
        assertEquals(3, slider.getAdapter().getCount());
        // The slider advances every 5,000 ms and wraps from page 2 back to 0. After the screen is
        // destroyed, another 5,000 ms leaves it on page 0, so its timer stopped with the screen.
        for (int page : new int[]{1, 2, 0}) {
            idle(5000);
            assertEquals(page, slider.getCurrentItem());
        }
        screen.pause().stop().destroy();
        idle(5000);
        assertEquals(0, slider.getCurrentItem());
    }

    @Test
    public void homeCardsOpenTheirScreens() throws Exception {
        prefs.setIntValue("SELECTED_COURSE_ID", 1);
        MainActivity a = main();
        // Each entry holds a view id, the activity it must start and the expected "type" extra, or
        // null. The three subject cards differ only by that extra.
        Object[][] cards = {{R.id.card_central_test, CentralTestActivity.class, null}, {R.id.ll_exam_today, CentralTestActivity.class, null},
                {R.id.card_flash_card, SubjectWiseActivity.class, "flashcard"}, {R.id.card_lecture_notes, SubjectWiseActivity.class, "lecture_notes"},
                {R.id.card_mcq_preparation, SubjectWiseActivity.class, "mcq"}, {R.id.card_offline_video, OfflineVideoListActivity.class, null},
                {R.id.card_video_lecture, VideoLectureActivity.class, null}, {R.id.ll_profile, ProfileActivity.class, null},
                {R.id.ll_performance, PerformanceActivity.class, null}, {R.id.btn_open_package, PackageActivity.class, null}};
        for (Object[] c : cards) {
            click(a, (int) c[0]);
            Intent i = started();
            assertEquals(c[1], activityClass(i));
            assertEquals(c[2], i.getStringExtra("type"));
        }
    }

    @Test
    public void choosingACourseStoresItAndRestarts() throws Exception {
        prefs.setIntValue("SELECTED_COURSE_ID", 1);
        MainActivity a = main();
        // Waiting for the slider means home data has loaded before the picker opens.
        waitFor(() -> ((ViewPager) a.findViewById(R.id.view_pager)).getAdapter() != null);
        click(a, R.id.ll_course);
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The picker lists two courses with the current one, at position 0, checked. Picking
        // position 1 must store id 2 and its name, finish the screen and restart it.
        assertEquals(2, d.getListView().getAdapter().getCount());
        assertEquals(0, d.getListView().getCheckedItemPosition());
        shadowOf(d).clickOnItem(1);
        assertEquals(2, (int) prefs.getIntegerValue("SELECTED_COURSE_ID"));
        assertEquals("Dental Admission", prefs.getStringValue("SELECTED_COURSE_NAME"));
        assertTrue(a.isFinishing());
        Intent restart = started();
        assertEquals(MainActivity.class, activityClass(restart));
        // Clearing the requests lets the wait below see only the restarted screen's calls, and the
        // exam-today request must name course 2.
        server.requests.clear();
        MainActivity b = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        waitFor(() -> request("GET /api/v3/course/2/exam/today?&course_id=2&") != null);
        assertEquals("Dental Admission", text(b, R.id.tv_admission_title));
    }

    @Test
    public void moreTabRowsOpenTheirTargets() {
        MainActivity a = main();
        click(a, R.id.ll_faq);
        Intent faq = started();
        assertEquals("app", faq.getStringExtra("info_type"));
        assertEquals("About the App", faq.getStringExtra("title"));
        click(a, R.id.ll_admission);
        assertEquals("admission", started().getStringExtra("info_type"));
        click(a, R.id.ll_share);
        Intent share = started();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.lanvevex.dmc.MissionDMCapp"));
        click(a, R.id.ll_facebook_page);
        assertView(started(), "https://www.facebook.com/ExampleAppPage");
        click(a, R.id.ll_facebook_group);
        assertView(started(), "https://web.facebook.com/groups/ExampleAppGroup");
        click(a, R.id.ll_ap_review);
        assertView(started(), "https://play.google.com/store/apps/details?id=com.lanvevex.dmc.MissionDMCapp");
        // These four rows only show a toast. Resetting before each click keeps the assertion from
        // passing on the previous row's toast.
        for (int id : new int[]{R.id.ll_teacher_panel, R.id.ll_success_story, R.id.ll_copyright, R.id.ll_medical_college}) {
            ShadowToast.reset();
            click(a, id);
            assertEquals("Coming soon...", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() throws Exception {
        // The token is read before logout because logout clears stored user values, as the
        // USER_NAME check shows.
        String token = prefs.getStringValue("USER_AUTH_TOKEN");
        MainActivity a = main();
        click(a, R.id.ll_logout);
        waitFor(() -> a.isFinishing());
        assertEquals("You have been logged out.", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs.getStringValue("USER_NAME"));
        assertEquals(LoginActivity.class, activityClass(started()));
        // Calls the user endpoint directly with the old token. The 401 shows that the server ended
        // the session, not just the app.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/api/v3/user").openConnection();
        c.setRequestProperty("Authorization", "Bearer " + token);
        assertEquals(401, c.getResponseCode());
    }

    @Test
    public void moreActivityButtonOpensPackages() throws Exception {
        // Built on its own rather than through MainActivity.
        MoreActivity a = Robolectric.buildActivity(MoreActivity.class).setup().get();
        click(a, R.id.btn_open_package);
        assertEquals(PackageActivity.class, activityClass(started()));
    }
}
