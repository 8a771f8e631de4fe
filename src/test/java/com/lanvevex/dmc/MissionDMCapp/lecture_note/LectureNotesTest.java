/*
 * Opens a lecture note from the first chapter and checks that the PDF viewer shows all three pages
 * with the progress bar full. Two more tests cover a failing download: a reader destroyed
 * mid-download leaves no dialog behind, and an open reader shows a dialog whose confirmation
 * closes it.
 */
package com.lanvevex.dmc.MissionDMCapp.lecture_note;

import static com.lanvevex.dmc.MissionDMCapp.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ProgressBar;

import com.github.barteksc.pdfviewer.PDFView;
import com.lanvevex.dmc.MissionDMCapp.LoggedInTest;
import com.lanvevex.dmc.MissionDMCapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Lecture notes from home's card to the PDF viewer. */
@RunWith(RobolectricTestRunner.class)
public class LectureNotesTest extends LoggedInTest {

    @Test
    public void noteIsDownloadedAndShown() throws Exception {
        firstChapter(R.id.card_lecture_notes);
        clickRow(next(LectureNotesActivity.class), 0);
        Activity reader = next(ReaderActivity.class);
        PDFView pdf = reader.findViewById(R.id.pdfView);
        waitFor(() -> pdf.getPageCount() > 0);
        assertEquals(3, pdf.getPageCount());
        ProgressBar progress = reader.findViewById(R.id.progressBar);
        // A positive maximum that equals the progress means the download reached its total.
        assertTrue(progress.getMax() > 0);
        assertEquals(progress.getMax(), progress.getProgress());
    }

    @Test
    public void leavingTheReaderStopsItsDownload() throws Exception {
        // This URL yields a failed download, as the last test shows.
        Intent intent = intent(ReaderActivity.class).putExtra("url", server.baseUrl() + "/files/none.pdf");
        synchronized (server) { // the download is still running
            // The reader is built and destroyed while the server lock is held. The sleep and idle
            // below give the background download time to end before checking that no dialog
            // appeared.
            Robolectric.buildActivity(ReaderActivity.class, intent).setup().destroy();
        }
        Thread.sleep(300);
        idle(100);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void failedDownloadSaysSorryAndCloses() throws Exception {
        Intent intent = intent(ReaderActivity.class).putExtra("url", server.baseUrl() + "/files/none.pdf");
        // Without the lock held, the download fails on a live screen, so a dialog appears, and
        // accepting it finishes the reader.
        Activity reader = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        press(YES);
        waitFor(reader::isFinishing);
    }
}
