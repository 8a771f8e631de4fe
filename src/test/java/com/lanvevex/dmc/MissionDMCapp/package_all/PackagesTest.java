/*
 * Robolectric tests drive the package list, package details and purchase screens against a local
 * ApiServer that is started before each test and stopped after it, with course 1 stored in prefs.
 * Each step clicks a view, and the helpers next and row then pick up the screen that click started
 * and read its list rows. The seeded server data supplies every expected title, text and price.
 * buy is public and static so another test class can reuse the same purchase step. A test that
 * calls PaidPayment.next before buying sees a subscription toast; one that does not sees
 * "Transaction failed".
 */
package com.lanvevex.dmc.MissionDMCapp.package_all;

import static com.lanvevex.dmc.MissionDMCapp.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.lanvevex.dmc.MissionDMCapp.MoreActivity;
import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.home.MainActivity;
import com.lanvevex.dmc.MissionDMCapp.login.LoginActivity;
import com.lanvevex.dmc.MissionDMCapp.video.SetVideoLectureActivity;
import com.lanvevex.dmc.MissionDMCapp.video.VideoListActivity;
import com.sslcommerz.library.payment.Classes.PaidPayment;
import com.sslcommerz.library.payment.Classes.PayUsingSSLCommerz;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import dmcserver.ApiServer;

/** The course's packages, their details, and buying one. */
@RunWith(RobolectricTestRunner.class)
public class PackagesTest {
    /**
     * Created fresh in setUp and stopped in tearDown, so server data edited by one test never
     * reaches another.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        // Stored before any screen is built, so every test starts with the same selected course.
        prefs().setIntValue("SELECTED_COURSE_ID", 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens package 1 as the package list does and taps the first pricing's buy button. */
    public static void buy() throws Exception {
        Intent intent = intent(PackageDetailsActivity.class).putExtra("packageId", 1);
        // setup() takes the activity through create, start and resume. Row 0 is the 999 pricing
        // that the payment tests expect as the total amount.
        row(Robolectric.buildActivity(PackageDetailsActivity.class, intent).setup().get(), R.id.rv_price_list, 0)
                .findViewById(R.id.btn_buy).performClick();
    }

    @Test
    public void packagesListedAndDetailsShown() throws Exception {
        // The package list is reached through MoreActivity's button, so this checks that
        // navigation as well as the list itself.
        Robolectric.buildActivity(MoreActivity.class).setup().get().findViewById(R.id.btn_open_package).performClick();
        PackageActivity list = next(PackageActivity.class);
        View pack = row(list, R.id.rcv_package_list, 0);
        // The seeded data has exactly one package, so row 0 is the whole list.
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.rcv_package_list)).getAdapter().getItemCount());
        assertEquals("Medical Premium", text(pack, R.id.tv_package_title));
        pack.performClick();

        PackageDetailsActivity details = next(PackageDetailsActivity.class);
        // The second pricing is the one with a struck-out original price, a sale price and a
        // points option; the first pricing is the 999 one that buy pays for.
        View price = row(details, R.id.rv_price_list, 1);
        assertEquals("Medical Premium", text(details, R.id.tv_package_title));
        assertEquals("All locked medical content", text(details, R.id.tv_short_description));
        assertTrue(text(details, R.id.tv_package_details).startsWith("Physiology MCQ sets"));
        assertEquals("Unlimited practice with answer sheets", text(details, R.id.tv_package_benefits));
        assertEquals("৳2500", text(price, R.id.tv_original_price));
        // Masking with STRIKE_THRU_TEXT_FLAG tests only that bit, so other paint flags may be set
        // without failing the check.
        assertTrue((((TextView) price.findViewById(R.id.tv_original_price)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("৳1799", text(price, R.id.tv_sale_price));
        assertEquals("Buy with 900 points", text(price, R.id.tv_points));
        // Tapping the action bar's home item finishes the details screen instead of starting
        // another one.
        shadowOf(details).clickMenuItem(android.R.id.home);
        assertTrue(details.isFinishing());
    }

    @Test
    public void packageWithNullBenefitAndIconListedAndShown() throws Exception {
        // The server's seeded JSON is edited in place before the list opens, so the requests that
        // follow return null for benefit and icon.
        JsonObject pack = server.data.getAsJsonArray("packages").get(0).getAsJsonObject();
        pack.add("benefit", JsonNull.INSTANCE);
        pack.add("icon", JsonNull.INSTANCE);
        row(open(PackageActivity.class), R.id.rcv_package_list, 0).performClick();
        PackageDetailsActivity details = next(PackageDetailsActivity.class);
        // Even with null fields, the second price row is still bound, and the benefits view shows
        // an empty string.
        row(details, R.id.rv_price_list, 1);
        assertEquals("Medical Premium", text(details, R.id.tv_package_title));
        assertEquals("", text(details, R.id.tv_package_benefits));
    }

    @Test
    public void unpaidBuyFailsWithTheUsersFields() throws Exception {
        // Logging in first stores a session, so buy reaches the payment step. Without it, the tap
        // opens the log-in screen, as buyWithoutTokenOpensLogIn shows.
        logIn("01712345678", "rahim123");
        buy();
        // The payment library's singleton still holds the request the app built. Its fields show
        // the 999 total of pricing 0, the user's name and phone, and the two custom values "1" and
        // "11".
        PayUsingSSLCommerz pay = PayUsingSSLCommerz.getInstance();
        assertEquals("999", pay.getMandatoryFieldModel().getTotalAmount());
        assertEquals("Rahim Uddin", pay.getCustomerFieldModel().getName());
        assertEquals("01712345678", pay.getCustomerFieldModel().getPhone());
        assertEquals("1", pay.getAdditionalFieldModel().getValueA());
        assertEquals("11", pay.getAdditionalFieldModel().getValueC());
        // No PaidPayment.next was called before this buy, so the payment fails and only the toast
        // appears.
        assertEquals("Transaction failed", ShadowToast.getTextOfLatestToast());
        // Idling for a while lets any delayed work run; a null started() then confirms that no
        // screen opened after the failure.
        idle(1000);
        assertNull(started());
    }

    @Test
    public void paidBuyFromLockedContentSubscribesAndUnlocksIt() throws Exception {
        logIn("01712345678", "rahim123");
        // packages seen earlier: the list opened below comes from the cache and clears nothing
        row(open(PackageActivity.class), R.id.rcv_package_list, 0);
        // The chemistry lecture list is built with a URL on the local server, so its rows come
        // from the seeded lecture 62.
        Intent chemistry = intent(SetVideoLectureActivity.class)
                .putExtra("subVideoListUrl", server.baseUrl() + "/api/v1/videoLecture/62/children");
        // Row 1 is locked content. Tapping it brings up a prompt, and answering YES sends the user
        // on to the package list.
        row(Robolectric.buildActivity(SetVideoLectureActivity.class, chemistry).setup().get(), R.id.rvList, 1).performClick();
        press(YES);
        idle(10);
        PackageActivity packages = next(PackageActivity.class);
        idle(400);
        row(packages, R.id.rcv_package_list, 0).performClick();
        PackageDetailsActivity details = next(PackageDetailsActivity.class);

        // Setting 999 here, the same amount as pricing 0, makes the buy below succeed.
        PaidPayment.next("999");
        row(details, R.id.rv_price_list, 0).findViewById(R.id.btn_buy).performClick();
        // The success toast names the package and a three-month term; waitFor polls until it
        // appears.
        waitFor(() -> "Subscribed to Medical Premium for 3 months.".equals(ShadowToast.getTextOfLatestToast()));
        next(MainActivity.class);

        // A fresh lecture screen built with the same intent reloads the list. Now that the user is
        // subscribed, row 1 opens VideoListActivity instead of the locked prompt.
        SetVideoLectureActivity again = Robolectric.buildActivity(SetVideoLectureActivity.class, chemistry).setup().get();
        idle(400);
        row(again, R.id.rvList, 1).performClick();
        assertEquals(VideoListActivity.class, activityClass(started()));
    }

    @Test
    public void buyWithoutTokenOpensLogIn() throws Exception {
        // No logIn happens in this test, so no auth token is stored and the buy tap leads to
        // LoginActivity.
        buy();
        next(LoginActivity.class);
    }
}
