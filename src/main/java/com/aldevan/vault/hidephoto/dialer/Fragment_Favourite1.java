/*
 * Lists starred contacts and lets the user call, unstar or add them. One CursorLoader queries
 * contacts with starred=1, sorted by localized display name, and feeds AdapterFavouriteList. Any
 * change to the starred flag, from the swipe menu or from onActivityResult after
 * ContactPickActivity returns, reaches the list through the loader's next result. Tapping a row
 * passes its lookup key to the inner QueryHandler, which reads the contact's phone numbers off the
 * main thread and starts the call in onQueryComplete. onCreateView must run first, since it
 * creates the adapter and the query handler that the callbacks use.
 */
package com.aldevan.vault.hidephoto.dialer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.aldevan.vault.hidephoto.R;
import com.aldevan.vault.hidephoto.adapter.AdapterFavouriteList;

public class Fragment_Favourite1 extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>{

    private Activity activity;
    private AdapterFavouriteList mContactsAdapter;
    private QueryHandler mQueryHandler;

    /**
     * Request code for ContactPickActivity; onActivityResult only acts when both this code and
     * RESULT_OK match.
     */
    private int REQUEST_CODE_PICK_CONTACT = 0x7b;
    /**
     * Index of lookup in the onCreateLoader projection; changing that column order breaks row
     * taps.
     */
    private int COLUMN_LOOKUP_KEY = 1;



    /**
     * Nothing is queried when the permission check fails; otherwise the call is placed later, once
     * the phone query completes.
     */
    private void callContactAndFinish(String lookupKey) {
        if (!FragmentDialer1.checkCallPermission(activity)) {
            return;
        }
        this.mQueryHandler.callContactAndFinish(lookupKey);
    }



    private int dp2px() {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70.0f, getResources().getDisplayMetrics());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Starring the picked contact makes it match the loader's "starred=1" filter, so the list
        // picks it up on the next reload.
        if (requestCode == this.REQUEST_CODE_PICK_CONTACT && resultCode == Activity.RESULT_OK) {
            // ContactPickActivity returns the chosen contact's _id in the contactid extra.
            String contactId = data.getStringExtra("contactid");
            ContentValues contentValues = new ContentValues(1);
            contentValues.put("starred", 1);
            activity.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, contentValues, "_id=" + contactId, null);
        }
    }

    /**
     * The id argument is ignored; only loader 0 is started, from onCreateView.
     */
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(this.activity, ContactsContract.Contacts.CONTENT_URI, new String[]{"_id", "lookup", "display_name", "contact_status", "times_contacted", "last_time_contacted", "starred"
        }, "starred=1", null, "display_name COLLATE LOCALIZED ASC");
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_fragment_favourite, container, false);
        this.activity = getActivity();
        SwipeMenuListView swipeMenuListView = rootView.findViewById(R.id.ContactFavListView);
        ImageView imgContactAdd =  rootView.findViewById(R.id.img_contact_add);

        SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
            public void create(SwipeMenu swipeMenu) {
                SwipeMenuItem swipeMenuItem = new SwipeMenuItem(activity.getApplicationContext());
                swipeMenuItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                swipeMenuItem.setWidth(dp2px());
                swipeMenuItem.setTitle(getString(R.string.delete));
                swipeMenuItem.setTitleSize(16);
                swipeMenuItem.setTitleColor(Color.WHITE);
                swipeMenu.addMenuItem(swipeMenuItem);


            }
        };
        AsyncContactImageLoader asyncContactImageLoader = new AsyncContactImageLoader(this.activity, ContextCompat.getDrawable(this.activity, R.drawable.ic_contact_unknown));
        getLoaderManager().initLoader(0, null, this);
        this.mContactsAdapter = new AdapterFavouriteList(this.activity, asyncContactImageLoader);
        swipeMenuListView.setAdapter(this.mContactsAdapter);
        // Created before any row can be tapped, because callContactAndFinish relies on it.
        this.mQueryHandler = new QueryHandler(this.activity.getContentResolver());
        swipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // Reads the adapter's cursor directly, moving it to the tapped row before taking
                // the lookup key.
                Cursor cursor = mContactsAdapter.getCursor();
                cursor.moveToPosition(position);
                callContactAndFinish(cursor.getString(COLUMN_LOOKUP_KEY));
            }
        });
        swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only item the creator adds; clearing starred drops the contact
                // from the loader's filter without deleting the contact.
                if (index == 0) {
                    String where = "_id=" + ((Cursor) mContactsAdapter.getItem(position)).getString(0);
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put("starred", 0);
                    activity.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, contentValues, where, null);
                }
                return false;
            }
        });
        swipeMenuListView.setMenuCreator(swipeMenuCreator);
        imgContactAdd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(activity, ContactPickActivity.class);
                startActivityForResult(intent, REQUEST_CODE_PICK_CONTACT);
                // Replaces the default transition with a slide for the picker activity.
                activity.overridePendingTransition(R.anim.slide_from_up, R.anim.slide_to_down);
            }
        });
        return rootView;
    }

    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        this.mContactsAdapter.swapCursor(cursor);
    }

    public void onLoaderReset(Loader<Cursor> loader) {
        this.mContactsAdapter.swapCursor(null);
    }

    @SuppressLint("HandlerLeak")
    private class QueryHandler extends AsyncQueryHandler {
        /**
         * Passed to startQuery and checked in onQueryComplete to recognise this query's result.
         */
        private static final int TOKEN_CALL_CONTACT = 2;

        QueryHandler(ContentResolver contentResolver) {
            super(contentResolver);
        }

        void callContactAndFinish(String lookupKey) {
            // A null projection returns all Phone columns, including data1 and is_super_primary
            // read later; the lookup key is bound as a selection argument.
            startQuery(TOKEN_CALL_CONTACT, null, ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "lookup=?", new String[]{lookupKey}, null);
        }

        // Calls the super-primary number of the contact, or its first number if none is marked
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            if (token == TOKEN_CALL_CONTACT) {
                // For rows A (not super-primary) then B (super-primary), number starts as A and
                // the loop replaces it with B; if no row has the flag, A from the first row is
                // kept.
                if (cursor.moveToFirst()) {
                    String number = cursor.getString(cursor.getColumnIndex("data1"));
                    do {
                        if (cursor.getInt(cursor.getColumnIndex("is_super_primary")) == 1) {
                            number = cursor.getString(cursor.getColumnIndex("data1"));
                            break;
                        }
                    } while (cursor.moveToNext());
                    // The cursor is closed in both branches before the method returns.
                    cursor.close();
                    // Encoded the same way as call-log numbers, so characters such as # survive in
                    // the tel: URI.
                    Uri uri = Uri.parse("tel:" + Uri.encode(number));
                    Intent intent = new Intent("android.intent.action.CALL", uri);
                    startActivity(intent);
                } else {
                    // A contact with no phone rows gets a warning instead of a call.
                    Toast.makeText(activity, getString(R.string.str_warn_no_number), Toast.LENGTH_SHORT).show();
                    cursor.close();
                }
            }
        }
    }
}
