package com.aldevan.vault.hidephoto.dialer;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;

/**
 * The contact list of Fragment_contact1 for ContactPickActivity: a tap returns the contact's
 * lookupkey and contactid (both Strings) with RESULT_OK.
 */
public class Fragment_contact_pick extends Fragment_contact1 {

    @Override
    protected void onContactClick(Cursor cursor) {
        Intent result = new Intent();
        result.putExtra("lookupkey", cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY)));
        result.putExtra("contactid", cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID)));
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }
}
