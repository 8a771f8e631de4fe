/*
 * Checks that the profile's subscriptions list is empty before a purchase and shows the package
 * afterwards. The purchase reuses PackagesTest.buy against the same local server, with the payment
 * set to 999 first.
 */
package com.lanvevex.dmc.MissionDMCapp.subscriptions;

import static com.lanvevex.dmc.MissionDMCapp.TestSupport.*;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.package_all.PackagesTest;
import com.lanvevex.dmc.MissionDMCapp.profile.ProfileActivity;
import com.sslcommerz.library.payment.Classes.PaidPayment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import dmcserver.ApiServer;

/** The profile's subscriptions row lists the packages the user has bought. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionsTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Opens the list from a fresh profile screen. Its adapter is set only once data arrives, so
     * the test waits for a non-null adapter before reading it.
     */
    private SubscriptionActivity open() throws Exception {
        Robolectric.buildActivity(ProfileActivity.class).setup().get().findViewById(R.id.ll_subscription).performClick();
        SubscriptionActivity list = next(SubscriptionActivity.class);
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.rcv_package_list)).getAdapter() != null);
        return list;
    }

    @Test
    public void boughtPackagesListed() throws Exception {
        logIn("01712345678", "rahim123");
        SubscriptionActivity none = open();
        assertEquals("My subscriptions", text(none, R.id.tv_header));
        // The user has bought nothing yet, so the adapter holds zero items.
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.rcv_package_list)).getAdapter().getItemCount());

        PaidPayment.next("999");
        PackagesTest.buy();
        // String.valueOf turns a null toast text into "null", so polling before any toast exists
        // does not throw.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Subscribed"));
        started(); // home
        // A second open builds a new profile screen, and its list now holds the bought package
        // with its title and short description.
        View row = row(open(), R.id.rcv_package_list, 0);
        assertEquals("Medical Premium", text(row, R.id.tv_package_title));
        assertEquals("All locked medical content", text(row, R.id.tv_subscribe_short_message));
    }
}
