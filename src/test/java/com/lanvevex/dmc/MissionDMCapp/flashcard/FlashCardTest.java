/*
 * Opens the flash cards of the first chapter, pages to the second card and checks that a pinch
 * zooms its image so it can then scroll sideways. pinch and event build the two-finger gesture as
 * raw MotionEvents and send them straight to the page view.
 */
package com.lanvevex.dmc.MissionDMCapp.flashcard;

import static com.lanvevex.dmc.MissionDMCapp.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.lanvevex.dmc.MissionDMCapp.LoggedInTest;
import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.widgets.TouchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Flash cards from home's card to zoomable pages. */
@RunWith(RobolectricTestRunner.class)
public class FlashCardTest extends LoggedInTest {

    @Test
    public void cardsArePagesThatZoom() throws Exception {
        firstChapter(R.id.card_flash_card);
        Activity cards = next(FlashCardActivity.class);
        ViewPager pager = cards.findViewById(R.id.view_pager);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        // Jumps without smooth scrolling. Child 1 of the pager is then taken as that page's image
        // view.
        pager.setCurrentItem(1, false);
        idle(100);
        TouchImageView page = (TouchImageView) pager.getChildAt(1);
        waitFor(() -> page.getDrawable() != null);
        // Before the pinch the image cannot scroll right; after it, the zoomed image can.
        assertFalse(page.canScrollHorizontally(1));
        pinch(page);
        assertTrue(page.canScrollHorizontally(1));
    }

    /** Two fingers moving apart from the page's centre. */
    private static void pinch(View v) {
        // Both fingers start 10 px either side of centre. The moves use d = 20, 40 … 120, so the
        // gap grows from 20 to 240 px, and the up events keep the final offset of 120.
        float cx = v.getWidth() / 2f, cy = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, cx, cy, 10, 1));
        // Pointer index 1 is shifted into the action so the pointer-down refers to the second
        // finger. The pointer-up below does the same.
        v.dispatchTouchEvent(event(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, 10, 2));
        for (int d = 20; d <= 120; d += 20) v.dispatchTouchEvent(event(t + d, MotionEvent.ACTION_MOVE, cx, cy, d, 2));
        v.dispatchTouchEvent(event(t + 140, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, 120, 2));
        v.dispatchTouchEvent(event(t + 140, MotionEvent.ACTION_UP, cx, cy, 120, 1));
    }

    /**
     * Builds an event with n pointers whose ids run from 0 to n-1. Pointer 0 sits d px left of
     * centre and any other pointer d px right, all on the centre line. With n of 1 only the left
     * finger exists, and down time and event time are both t.
     */
    private static MotionEvent event(long t, int action, float cx, float cy, float d, int n) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? cx - d : cx + d;
            coords[i].y = cy;
        }
        return MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
