package com.aldevan.vault.hidephoto.dialer;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.aldevan.vault.hidephoto.R;
import com.aldevan.vault.hidephoto.adapter.AdapterContactList;
import com.aldevan.vault.hidephoto.stickylistheaders.StickyListHeadersListView;

/**
 * Every contact with a phone number, A-Z under letter headers. A tap opens the contact.
 * Without READ_CONTACTS the list stays empty.
 */
public class Fragment_contact1 extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    protected Activity activity;
    private AdapterContactList mContactsAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact1, container, false);
        activity = getActivity();

        StickyListHeadersListView contactList = view.findViewById(R.id.ContactListView);
        mContactsAdapter = new AdapterContactList(activity);
        contactList.setAdapter(mContactsAdapter);
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cursor cursor = mContactsAdapter.getCursor();
                cursor.moveToPosition(position);
                onContactClick(cursor);
            }
        });

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            getLoaderManager().initLoader(0, null, this);
        }
        return view;
    }

    /**
     * The cursor is at the tapped contact.
     */
    protected void onContactClick(Cursor cursor) {
        Intent intent = new Intent(activity, ContactDetailsActivity.class);
        intent.putExtra("lookupkey", cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY)));
        intent.putExtra("name", cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
        intent.putExtra("contactid", cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID)));
        startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // AdapterContactList reads the display name from column 2.
        String[] projection = new String[] {
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.LOOKUP_KEY,
                ContactsContract.Contacts.DISPLAY_NAME
        };
        return new CursorLoader(
                activity,
                ContactsContract.Contacts.CONTENT_URI,
                projection,
                ContactsContract.Contacts.HAS_PHONE_NUMBER + "=1",
                null,
                ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        mContactsAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mContactsAdapter.swapCursor(null);
    }
}
