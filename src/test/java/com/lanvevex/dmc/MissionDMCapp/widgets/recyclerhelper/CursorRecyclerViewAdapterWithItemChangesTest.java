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

/** Issue 9, job 7: a new cursor notifies the rows inserted, removed and changed. */
@RunWith(RobolectricTestRunner.class)
public class CursorRecyclerViewAdapterWithItemChangesTest {
    private final List<String> events = new ArrayList<>();

    @Test
    public void changingCursorNotifiesRowChanges() {
        Cursor first = rows(1, "a", 2, "b", 3, "c");
        Adapter adapter = new Adapter(null);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeInserted(int at, int n) { events.add("+" + at + "x" + n); }
            @Override public void onItemRangeRemoved(int at, int n) { events.add("-" + at + "x" + n); }
            @Override public void onItemRangeChanged(int at, int n) { events.add("~" + at + "x" + n); }
        });
        adapter.changeCursor(first);
        adapter.changeCursor(rows(1, "a2", 3, "c", 4, "d"));
        assertTrue(first.isClosed());
        adapter.changeCursor(rows());
        assertEquals(List.of("+0x3", "~0x1", "-1x1", "+2x1", "-0x3"), events);
        assertEquals(0, adapter.getItemCount());
    }

    private static Cursor rows(Object... idName) {
        MatrixCursor c = new MatrixCursor(new String[]{"_id", "name"});
        for (int i = 0; i < idName.length; i += 2) c.addRow(new Object[]{idName[i], idName[i + 1]});
        return c;
    }

    static class Adapter extends CursorRecyclerViewAdapterWithItemChanges<RecyclerView.ViewHolder> {
        Adapter(Cursor c) { super(c, "name"); }
        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor, int position) { }
        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
        }
    }
}
