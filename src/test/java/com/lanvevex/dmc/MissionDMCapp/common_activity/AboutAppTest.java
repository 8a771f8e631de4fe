/*
 * A Robolectric test of the More tab's FAQ and admission rows. Unlike the LoggedInTest classes, it
 * starts its own ApiServer and logs in before each test, and stops the server afterwards. Each row
 * opens AboutAppActivity with that type's entries, shown as expansion panels of which only one is
 * open at a time.
 */
package com.lanvevex.dmc.MissionDMCapp.common_activity;

import static com.lanvevex.dmc.MissionDMCapp.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.github.florent37.expansionpanel.ExpansionLayout;
import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.home.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dmcserver.ApiServer;

/** The More tab's FAQ and admission rows open AboutAppActivity with that type's entries. */
@RunWith(RobolectricTestRunner.class)
public class AboutAppTest {
    /**
     * The server is replaced before each test and stopped after it.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        // The login must come after startServer, since it goes through the freshly started server.
        logIn("01712345678", "rahim123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Taps a More row on the main screen and returns the AboutAppActivity it starts.
     */
    private static AboutAppActivity about(MainActivity main, int row) {
        main.findViewById(row).performClick();
        return next(AboutAppActivity.class);
    }

    @Test
    public void faqAndAdmissionListTheirEntriesAsPanelsOneOpenAtATime() throws Exception {
        MainActivity main = open(MainActivity.class);
        AboutAppActivity faq = about(main, R.id.ll_faq);
        RecyclerView faqList = faq.findViewById(R.id.rvList);
        // The FAQ has one entry, and the screen title comes from that type.
        waitFor(() -> faqList.getAdapter().getItemCount() == 1);
        assertEquals("About the App", faq.getTitle().toString());

        AboutAppActivity admission = about(main, R.id.ll_admission);
        RecyclerView rv = admission.findViewById(R.id.rvList);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        // Lets the RecyclerView lay out its rows before they are read.
        idle(100);
        assertEquals("Medical admission", text(row(rv, 0), R.id.tvTitle));
        ExpansionLayout first = row(rv, 0).findViewById(R.id.expansionLayout), second = row(rv, 1).findViewById(R.id.expansionLayout);
        assertFalse(first.isExpanded());
        ((View) row(rv, 0).findViewById(R.id.tvTitle).getParent()).performClick();
        assertTrue(first.isExpanded());
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.tvDescription).getVisibility());
        ((View) row(rv, 1).findViewById(R.id.tvTitle).getParent()).performClick();
        assertTrue(second.isExpanded());
        // Opening the second panel closes the first.
        assertFalse(first.isExpanded());
    }
}
