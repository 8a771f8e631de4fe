package com.lanvevex.dmc.MissionDMCapp.common_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.florent37.expansionpanel.ExpansionLayout;
import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.TestSupport;
import com.lanvevex.dmc.MissionDMCapp.home.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dmcserver.ApiServer;

/** Issue 4, job 6: the More tab's FAQ and admission rows open AboutAppActivity with that type's entries. */
@RunWith(RobolectricTestRunner.class)
public class AboutAppTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.logIn("01712345678", "rahim123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private AboutAppActivity open(MainActivity main, int row) throws Exception {
        main.findViewById(row).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return (AboutAppActivity) Robolectric.buildActivity(TestSupport.activityClass(intent), intent).setup().get();
    }

    private static View row(RecyclerView rv, int position) {
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void faqAndAdmissionListTheirEntriesAsPanelsOneOpenAtATime() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        AboutAppActivity faq = open(main, R.id.ll_faq);
        RecyclerView faqList = faq.findViewById(R.id.rvList);
        TestSupport.waitFor(() -> faqList.getAdapter().getItemCount() == 1);
        assertEquals("About the App", faq.getTitle().toString());

        AboutAppActivity admission = open(main, R.id.ll_admission);
        RecyclerView rv = admission.findViewById(R.id.rvList);
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 2);
        TestSupport.idle(100);
        assertEquals("Medical admission", ((TextView) row(rv, 0).findViewById(R.id.tvTitle)).getText().toString());
        ExpansionLayout first = row(rv, 0).findViewById(R.id.expansionLayout), second = row(rv, 1).findViewById(R.id.expansionLayout);
        assertFalse(first.isExpanded());
        ((View) row(rv, 0).findViewById(R.id.tvTitle).getParent()).performClick();
        assertTrue(first.isExpanded());
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.tvDescription).getVisibility());
        ((View) row(rv, 1).findViewById(R.id.tvTitle).getParent()).performClick();
        assertTrue(second.isExpanded());
        assertFalse(first.isExpanded());
    }
}
