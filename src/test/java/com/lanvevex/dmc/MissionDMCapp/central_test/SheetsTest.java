/*
 * Robolectric tests of AnswerSheetActivity and MeritListActivity. The local open helper passes the
 * endpoint and examTitle extras these screens read. The answer sheet colours each chosen and
 * correct option, filters to wrong answers with its floating button and bookmarks a question from
 * its heart. Screens opened without an endpoint finish, and the merit list shows the students
 * ranked with their marks.
 */
package com.lanvevex.dmc.MissionDMCapp.central_test;

import static com.lanvevex.dmc.MissionDMCapp.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvevex.dmc.MissionDMCapp.LoggedInTest;
import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Answer sheets and merit lists. */
@RunWith(RobolectricTestRunner.class)
public class SheetsTest extends LoggedInTest {
    /**
     * The text colours expected for a correct option and for a wrongly chosen one.
     */
    private static final int GREEN = 0xFF2E7D32, RED = 0xFFD32F2F;

    @Test
    public void answerSheetMarksChoicesFiltersWrongOnesAndBookmarks() throws Exception {
        Activity sheet = open(AnswerSheetActivity.class, "/api/v3/result/1/answerSheet");
        // The sheet of submission 1 lists five questions.
        until(() -> count(sheet, R.id.rvList) == 5);
        RecyclerView rv = sheet.findViewById(R.id.rvList);
        View first = laidOutRow(rv, 0);
        // Each question text carries its number as a prefix, written in Bengali digits.
        assertEquals("১. What is the pH of pure water at 25 C?", text(first, R.id.tvQuestion));
        assertEquals("Pure water is neutral.", text(first, R.id.tvComment));
        // The row's correct option, which was chosen here, is checked and shown in green.
        assertOption(first, R.id.option3radio, true, GREEN);
        View fourth = laidOutRow(rv, 3); // chose Ionic, Hydrogen is right
        // A question with no comment hides the comment view.
        assertEquals(View.GONE, fourth.findViewById(R.id.tvComment).getVisibility());
        assertOption(fourth, R.id.option1radio, true, RED);
        assertOption(fourth, R.id.option3radio, false, GREEN);

        // The floating button filters the list to wrong answers, leaving one row and prefixing the
        // title; a second press restores all five rows.
        sheet.findViewById(R.id.fab).performClick();
        assertEquals(1, count(sheet, R.id.rvList));
        assertEquals("ভুল উত্তর: Central Test 11: Chemistry", text(sheet, R.id.tvExamTitle));
        assertTrue(text(laidOutRow(rv, 0), R.id.tvQuestion).endsWith("Which bonds hold the two strands of DNA together?"));
        sheet.findViewById(R.id.fab).performClick();
        assertEquals(5, count(sheet, R.id.rvList));

        ImageView heart = laidOutRow(rv, 0).findViewById(R.id.iv_bookmark);
        // Tapping the heart bookmarks the question on the server, and the icon becomes the filled
        // heart after the toast.
        heart.performClick();
        until(() -> "Added to bookmarks.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.ic_favorite, shadowOf(heart.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void sheetWithoutWrongAnswersHidesTheFilterAndScreensWithoutLinksClose() throws Exception {
        Activity sheet = open(AnswerSheetActivity.class, "/api/v3/exam/103/answerSheet"); // not taken: all unanswered
        until(() -> count(sheet, R.id.rvList) == 3);
        // With no wrong answers there is nothing to filter, so the floating button stays hidden.
        assertFalse(isShown(sheet, R.id.fab));
        // Qualified because the private open(Class, String) in this class hides the statically
        // imported open.
        assertTrue(TestSupport.open(intent(AnswerSheetActivity.class)).isFinishing());
        assertTrue(TestSupport.open(intent(MeritListActivity.class)).isFinishing());
    }

    @Test
    public void meritListRanksTheStudents() throws Exception {
        Activity merit = open(MeritListActivity.class, "/api/v3/exam/102/meritList");
        // Four students are ranked.
        until(() -> count(merit, R.id.rvList) == 4);
        assertEquals("মেধাতালিকা: Central Test 11: Chemistry", text(merit, R.id.tvExamTitle));
        View top = laidOutRow(merit.findViewById(R.id.rvList), 0);
        // Each row shows its position in Bengali digits, the name, the college and the marks; the
        // second row's college is not checked.
        assertEquals("#১ Tania Akter কলেজ: Viqarunnisa Noon College প্রাপ্ত নম্বর: 5.0", text(top, R.id.tv_position) + " "
                + text(top, R.id.tv_name) + " " + text(top, R.id.tv_college) + " " + text(top, R.id.tv_marks));
        View second = laidOutRow(merit.findViewById(R.id.rvList), 1);
        assertEquals("#২ Rahim Uddin প্রাপ্ত নম্বর: 3.75", text(second, R.id.tv_position) + " " + text(second, R.id.tv_name) + " " + text(second, R.id.tv_marks));
    }

    private Activity open(Class<? extends Activity> screen, String path) throws Exception {
        // Every screen opened this way gets the same fixed exam title as its examTitle extra.
        return TestSupport.open(intent(screen).putExtra("endpoint", server.baseUrl() + path)
                .putExtra("examTitle", "Central Test 11: Chemistry"));
    }

    private static void assertOption(View row, int id, boolean checked, int colour) {
        RadioButton option = row.findViewById(id);
        // Checks both the checked state and the text colour of one option in a row.
        assertEquals(checked, option.isChecked());
        assertEquals(colour, option.getCurrentTextColor());
    }
}
