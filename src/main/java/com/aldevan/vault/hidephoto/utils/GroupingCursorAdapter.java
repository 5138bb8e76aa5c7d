package com.aldevan.vault.hidephoto.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.widget.CursorAdapter;

/**
 * CursorAdapter for contact cursors that may hold several rows of one contact, as phone-number
 * searches return a row per number. Rows are told apart by the lookup key column.
 */
public abstract class GroupingCursorAdapter extends CursorAdapter {

    public GroupingCursorAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    /**
     * Grouped rows and the others are two view types, so the list recycles a view only for a row
     * of the same kind and newView sees each kind.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Cursor cursor = getCursor();
        if (cursor == null || !cursor.moveToPosition(position)) {
            return 0;
        }
        return shouldBeGrouped(cursor) ? 1 : 0;
    }

    /**
     * True when the row at the cursor's position belongs to the same contact as the row before it.
     * The cursor is left at the position it had.
     */
    public boolean shouldBeGrouped(Cursor cursor) {
        int position = cursor.getPosition();
        int column = cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY);
        if (position <= 0 || column < 0) {
            return false;
        }
        String lookupKey = cursor.getString(column);
        cursor.moveToPosition(position - 1);
        String previousLookupKey = cursor.getString(column);
        cursor.moveToPosition(position);
        return lookupKey != null && lookupKey.equals(previousLookupKey);
    }

}
