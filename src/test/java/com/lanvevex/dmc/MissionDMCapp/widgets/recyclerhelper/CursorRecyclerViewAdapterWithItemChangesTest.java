/*
 * Drives a minimal subclass of CursorRecyclerViewAdapterWithItemChanges with MatrixCursors of _id
 * and name rows, and records each notification it sends. The observer replays insertions and
 * removals on the shown list of ids. On a range change it asserts that the id at that position
 * already matches, so shown must keep equal to the adapter's own ids. The first test compares on
 * "name" and checks the exact sequence of fine-grained events. The second passes no comparison
 * column and also deactivates and requeries the cursor, checking only that shown stays in step.
 */
package com.lanvevex.dmc.MissionDMCapp.widgets.recyclerhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A new cursor notifies the rows inserted, removed and changed. */
@RunWith(RobolectricTestRunner.class)
public class CursorRecyclerViewAdapterWithItemChangesTest {
    /**
     * Each notification as a sign, a start position and a count: + inserted, - removed, ~ changed;
     * for example -1x1 is one row removed at position 1.
     */
    private final List<String> events = new ArrayList<>();
    /** The row ids a list view holds after replaying the notifications, in order. */
    private final List<Long> shown = new ArrayList<>();

    @Test
    public void changingCursorNotifiesRowChanges() {
        Cursor first = rows(1, "a", 2, "b", 3, "c");
        Adapter adapter = observed(new Adapter(null, "name"));
        adapter.changeCursor(first);
        // From ids 1,2,3 to 1,3,4: id 2 leaves at 1 (-1x1), id 1's name a becomes a2 (~0x1), and
        // id 4 enters at 2 (+2x1); id 3 keeps c, so it is not reported.
        adapter.changeCursor(rows(1, "a2", 3, "c", 4, "d"));
        // changeCursor closes the cursor it replaces, since the test itself never closes it.
        assertTrue(first.isClosed());
        // Back to 1,2,3,4 with a: id 1's name changes again (~0x1) and id 2 is inserted at 1
        // (+1x1).
        adapter.changeCursor(rows(1, "a", 2, "b", 3, "c", 4, "d"));
        // To 3,5,4: id 2 then id 1 are removed (-1x1, -0x1), leaving 3,4; id 5 is inserted at 1
        // (+1x1); id 4's name d becoming null counts as a change at 2 (~2x1).
        adapter.changeCursor(rows(3, "c", 5, "e", 4, null));
        assertEquals(List.of(3L, 5L, 4L), shown);
        // An empty cursor removes all three remaining rows in one range, -0x3.
        adapter.changeCursor(rows());
        assertEquals(List.of("+0x3", "-1x1", "~0x1", "+2x1", "~0x1", "+1x1", "-1x1", "-0x1", "+1x1", "~2x1", "-0x3"), events);
        assertEquals(0, adapter.getItemCount());
    }

    @Test
    public void cursorWithoutComparisonOrRequeriedKeepsTheListInStep() {
        Cursor first = rows(1, "a", 2, "b", 3, "c");
        Adapter adapter = observed(new Adapter(null, null));
        adapter.changeCursor(first);
        Cursor second = rows(4, "d", 5, "e");
        // Whatever notifications the switch sends without a comparison column, replaying them must
        // leave shown equal to 4,5.
        adapter.changeCursor(second);
        assertEquals(List.of(4L, 5L), shown);
        // Deactivating the current cursor must reach the observers so that the list empties, and
        // requery must bring both rows back.
        second.deactivate();
        assertEquals(List.of(), shown);
        second.requery();
        assertEquals(List.of(4L, 5L), shown);
        adapter.changeCursor(null);
        assertEquals(List.of(), shown);
    }

    /** Records the notifications and replays them on {@link #shown}; a changed row must be the adapter's row there. */
    private Adapter observed(Adapter adapter) {
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() {
                shown.clear();
                // A general change rebuilds shown from the adapter's current count and ids.
                for (int i = 0; i < adapter.getItemCount(); i++) shown.add(adapter.getItemId(i));
            }
            @Override public void onItemRangeInserted(int at, int n) {
                events.add("+" + at + "x" + n);
                // The new range is inserted in ascending order at consecutive positions, so the
                // ids land where the adapter now has them.
                for (int i = at; i < at + n; i++) shown.add(i, adapter.getItemId(i));
            }
            @Override public void onItemRangeRemoved(int at, int n) {
                events.add("-" + at + "x" + n);
                // Removing at the same index n times drops n consecutive rows, because later rows
                // shift down after each removal.
                for (int i = 0; i < n; i++) shown.remove(at);
            }
            @Override public void onItemRangeChanged(int at, int n) {
                events.add("~" + at + "x" + n);
                // A reported change must name a row already shown at that position with the same
                // id, so a change reported where a removal and insertion were due fails here.
                assertEquals(shown.get(at), (Long) adapter.getItemId(at));
            }
        });
        return adapter;
    }

    /**
     * Arguments alternate id and name; calling it with none gives an empty cursor.
     */
    private static Cursor rows(Object... idName) {
        MatrixCursor c = new MatrixCursor(new String[]{"_id", "name"});
        for (int i = 0; i < idName.length; i += 2) c.addRow(new Object[]{idName[i], idName[i + 1]});
        return c;
    }

    /**
     * Binding does nothing and each holder wraps a bare View, so only the adapter's notifications
     * are exercised.
     */
    static class Adapter extends CursorRecyclerViewAdapterWithItemChanges<RecyclerView.ViewHolder> {
        Adapter(Cursor c, String comparisonColumn) { super(c, comparisonColumn); }
        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor, int position) { }
        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
        }
    }
}
