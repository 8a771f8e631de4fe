package com.lanvevex.dmc.MissionDMCapp.widgets.recyclerhelper;

import android.database.Cursor;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.recyclerview.widget.RecyclerView;

/**
 * CursorRecyclerViewAdapter supporting item changes animations.
 *
 * It uses ROW IDs to distinguish data rows.
 */

public abstract class CursorRecyclerViewAdapterWithItemChanges<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH>{

    /**
     * These are map values keyed by row position (a removed row's key lies below ALL, see
     * diffCursors). SparseIntArray.get returns 0 for a missing key,
     * so none of them is 0, and get(ALL) on a plain per-row map matches none.
     */
    private static final int INSERTED = 0x1;
    private static final int REMOVED = 0x2;
    private static final int CHANGED = 0x3;

    /**
     * This key sits below every row position, which start at 0. It marks the whole list as
     * inserted or removed at once.
     */
    private static final int ALL = -1;

    private Cursor mCursor;
    private int mRowIdColumn;
    private final String mComparisonColumn;
    private final DataSetObserver mDataSetObserver;
    boolean mDataValid;

    public CursorRecyclerViewAdapterWithItemChanges(Cursor c){
        this(c, null);
    }

    /**
     * This class will use mComparisonColumn to detect if item is changed.
     * During changeCursor call mComparisonColumn will be compared if values on the same rows (primary keys)
     * match if they don't notifyItemChanged will be called.
     *
     * If notification for changed items is not desired, then it can be omitted by setting mComparisonColumn as null.
     * @param c Cursor passed to RecyclerView
     * @param mComparisonColumn column to match changed data
     */
    public CursorRecyclerViewAdapterWithItemChanges(Cursor c, String mComparisonColumn){
        mCursor = c;
        this.mComparisonColumn = mComparisonColumn;
        mDataValid = mCursor != null;
        mRowIdColumn = mDataValid ? mCursor.getColumnIndex("_id") : -1;
        mDataSetObserver = new NotifyingDataSetObserver();
        if(mCursor != null){
            mCursor.registerDataSetObserver(mDataSetObserver);
        }
    }

    public Cursor getCursor() {
        return mCursor;
    }

    @Override
    public int getItemCount() {
        if (mDataValid && mCursor != null) {
            return mCursor.getCount();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        if (mDataValid && mCursor != null && mCursor.moveToPosition(position)) {
            return mCursor.getLong(mRowIdColumn);
        } else {
            return 0;
        }
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // The argument is ignored. Stable ids are always on, because item ids come from the "_id"
        // column.
        super.setHasStableIds(true);
    }

    public abstract void onBindViewHolder(VH holder, Cursor cursor, int position);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (!mDataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        if (!mCursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }

        onBindViewHolder(holder, mCursor, position);
    }

    /**
     * Change the underlying cursor to a new cursor. If there was an existing
     * cursor, it will be closed.
     */
    public void changeCursor(Cursor newCursor) {
        if(mCursor == null){
            swapCursor(newCursor, null);
        }else{
            SparseIntArray positionMap = null;

            // The diff runs only when a comparison column is set and the cursor really changes.
            // Otherwise the map stays null, and swapCursor reports every old row as removed and
            // every new row as inserted.
            if(newCursor != null && newCursor != mCursor && !TextUtils.isEmpty(mComparisonColumn)){
                positionMap = diffCursors(mCursor, newCursor);
            }

            // The observer is already unregistered at this point, so closing the old cursor no
            // longer reaches this adapter. A null return means the cursor was unchanged and stays
            // open.
            Cursor old = swapCursor(newCursor, positionMap);
            if (old != null) {
                old.close();
            }
        }
    }

    /**
     * This method will perform a comparison between two cursors.
     * It will create a array with positions where differences occurs (insert, remove or change)
     *
     * NOTE: It uses ROW IDs to quickly matching.
     *
     * @param oldCursor Old cursor
     * @param newCursor New cursor
     * @return Array with positions where differences occur.
     */
    private SparseIntArray diffCursors(Cursor oldCursor, Cursor newCursor){
        SparseIntArray changedInsRec = getChangeOrInsertRecords(oldCursor, newCursor);
        // If the old cursor had no rows, every new row counts as inserted and the per-row diff is
        // skipped.
        if(changedInsRec.get(ALL) == INSERTED ) return changedInsRec;
        SparseIntArray deletedRecords = getDeletedRecords(oldCursor, newCursor);
        if(deletedRecords.get(ALL) == INSERTED ) return deletedRecords;

        SparseIntArray result = new SparseIntArray(changedInsRec.size() + deletedRecords.size());
        for(int i = 0; i < changedInsRec.size(); i++) result.put(changedInsRec.keyAt(i), changedInsRec.valueAt(i));
        // Removed rows are keyed by old position and the others by new position, so a removed row
        // is put at -2 minus its old position, below ALL: no key collides, and as keys sort
        // ascending the removals come first, from the last old row up.
        for(int i = 0; i < deletedRecords.size(); i++) result.put(-2 - deletedRecords.keyAt(i), deletedRecords.valueAt(i));
        return result;
    }

    /**
     * Comparison from oldCursor to newCursor to find all removed records
     * @return Array with all positions where items were deleted in newCursor
     */
    private SparseIntArray getDeletedRecords(Cursor oldCursor, Cursor newCursor){
        SparseIntArray result = new SparseIntArray();
        // Scanning moves the new cursor, so its position is restored before returning.
        int pos = newCursor.getPosition(); // save cursor position

        if(oldCursor.moveToFirst()){
            boolean matches;
            int i = 0;
            do {
                matches = false;
                if(newCursor.moveToFirst()){
                    do{
                        // Ids are read from both cursors at the "_id" index of the current cursor,
                        // so both cursors need the same column layout. Every old row scans the
                        // whole new cursor.
                        if(oldCursor.getInt(mRowIdColumn) == newCursor.getInt(mRowIdColumn)){
                            matches = true;
                            break;
                        }
                    }while(newCursor.moveToNext());
                    // Keys here are old-cursor positions, while keys from getChangeOrInsertRecords
                    // are new-cursor positions.
                    if(!matches) result.put(i, REMOVED);
                    i++;
                }
            }while(oldCursor.moveToNext());
        }else{
           result.put(ALL, INSERTED);
        }

        newCursor.moveToPosition(pos); // restore cursor position
        return result;
    }

    /**
     * Comparison from newCursor to oldCursor to find all items changed or inserted.
     * @param oldCursor old cursor
     * @param newCursor new cursor
     * @return contains positions of all changed or inserted records at once.
     */
    private SparseIntArray getChangeOrInsertRecords(Cursor oldCursor, Cursor newCursor){
        SparseIntArray result = new SparseIntArray();
        int pos = newCursor.getPosition(); // save cursor position

        if(newCursor.moveToFirst()){
            // The comparison column index is taken from the old cursor and used on both, so it
            // must sit at the same index in each.
            int compColIdx = oldCursor.getColumnIndex(mComparisonColumn);
            int i = 0;
            do{
                boolean matches = false; // oldCursor to newCursor iteration
                if(oldCursor.moveToFirst()){
                    do{
                        if(oldCursor.getInt(mRowIdColumn) == newCursor.getInt(mRowIdColumn)){
                            matches = true;
                            // Checks the specified column
                            if(!TextUtils.equals(oldCursor.getString(compColIdx), newCursor.getString(compColIdx))){
                                result.put(i, CHANGED);
                            }
                            break;
                        }
                    }while(oldCursor.moveToNext());
                    if(!matches) result.put(i, INSERTED);
                }else{
                    // With an empty old cursor, every new row is new. If the new cursor has 5
                    // rows, positions 0 to 4 are reported as inserted.
                    result.put(ALL, INSERTED);
                    break;
                }
                i++;
            }while(newCursor.moveToNext());
        }else{
            // With an empty new cursor, every old row is gone.
            result.put(ALL, REMOVED);
        }

        newCursor.moveToPosition(pos); // restore cursor position
        return result;
    }

    /**
     * Swap in a new Cursor, returning the old Cursor.
     * The returned old Cursor is <em>not</em> closed.
     * Returns null if the new cursor is the same as the current one.
     */
    private Cursor swapCursor(Cursor newCursor, SparseIntArray changeMap){
        // Returning null tells changeCursor not to close the cursor that is still in use.
        if (newCursor == mCursor) return null;

        Cursor oldCursor = mCursor;
        if (oldCursor != null && mDataSetObserver != null) {
            oldCursor.unregisterDataSetObserver(mDataSetObserver);
        }
        // STORE A NEW CURSOR
        mCursor = newCursor;
        // REGISTER A DATA SET IN NEW CURSOR
        if (newCursor != null) {
            if (mDataSetObserver != null) {
                newCursor.registerDataSetObserver(mDataSetObserver);
            }
            // The new cursor must have an "_id" column, or this throws IllegalArgumentException.
            // The constructor instead stores -1.
            mRowIdColumn = newCursor.getColumnIndexOrThrow("_id");
            mDataValid = true;
        } else {
            mRowIdColumn = -1;
            mDataValid = false;
        }

        // PERFORM CHANGES ON RV
        // ####################################################
        if(changeMap != null){
            if(changeMap.get(ALL) == INSERTED){
                notifyItemRangeInserted(0, newCursor.getCount());
            }else if(changeMap.get(ALL) == REMOVED){
                // the new cursor is empty, so all rows of the old cursor are gone
                notifyItemRangeRemoved(0, oldCursor.getCount());
            }else{
                // SparseIntArray iterates keys in ascending order: first the removals, from the
                // last old row up, so each leaves the rows still to be removed in place, then the
                // inserts and changes by increasing new position.
                for(int i = 0; i < changeMap.size(); i++){
                    switch(changeMap.valueAt(i)){
                        case INSERTED : notifyItemInserted(changeMap.keyAt(i)); break;
                        case REMOVED : notifyItemRemoved(-2 - changeMap.keyAt(i)); break;
                        case CHANGED : notifyItemChanged(changeMap.keyAt(i)); break;
                        default :
                    }
                }
            }
        }else{
            // Without a diff, every old row is reported removed and every new row inserted.
            if(oldCursor != null) notifyItemRangeRemoved(0, oldCursor.getCount());
            if(mCursor != null) notifyItemRangeInserted(0, mCursor.getCount());
        }

        return oldCursor;
    }

    /**
     * A DataSetObserver tracking whether the adapter's cursor data is valid
     */
    private class NotifyingDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            mDataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            // getItemCount then reports 0 items.
            mDataValid = false;
            notifyDataSetChanged();
        }
    }

}
