package com.lanvevex.dmc.MissionDMCapp.lecture_note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.github.barteksc.pdfviewer.PDFView;
import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.TestSupport;
import com.lanvevex.dmc.MissionDMCapp.examprep.ChapterSetActivity;
import com.lanvevex.dmc.MissionDMCapp.home.MainActivity;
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

import dmcserver.ApiServer;

/** Issue 6, job 3: lecture notes from home's card to the PDF viewer. */
@RunWith(RobolectricTestRunner.class)
public class LectureNotesTest {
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
    public void noteIsDownloadedAndShown() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle(100);
        main.findViewById(R.id.card_lecture_notes).performClick();
        click(next(SubjectWiseActivity.class), 0);
        click(next(ChapterSetActivity.class), 0);
        click(next(LectureNotesActivity.class), 0);
        Activity reader = next(ReaderActivity.class);
        PDFView pdf = reader.findViewById(R.id.pdfView);
        TestSupport.waitFor(() -> pdf.getPageCount() > 0);
        assertEquals(3, pdf.getPageCount());
        ProgressBar progress = reader.findViewById(R.id.progressBar);
        assertTrue(progress.getMax() > 0);
        assertEquals(progress.getMax(), progress.getProgress());
    }

    @Test
    public void failedDownloadSaysSorryAndCloses() throws Exception {
        Intent intent = new Intent(app, ReaderActivity.class).putExtra("url", server.baseUrl() + "/files/none.pdf");
        Activity reader = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(reader::isFinishing);
    }

    private Activity next(Class<? extends Activity> expected) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private void click(Activity a, int row) throws Exception {
        RecyclerView rv = a.findViewById(R.id.rvList);
        TestSupport.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > row);
        TestSupport.idle(100);
        rv.getChildAt(row).performClick();
    }
}
