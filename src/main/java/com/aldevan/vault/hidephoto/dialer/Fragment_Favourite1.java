package com.aldevan.vault.hidephoto.dialer;

import android.Manifest;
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
import android.content.pm.PackageManager;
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
import androidx.core.app.ActivityCompat;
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
     * Request code 0x7b (123) ties the result in onActivityResult to the contact picker.
     */
    private int REQUEST_CODE_PICK_CONTACT = 0x7b;
    /**
     * Must match the position of "lookup" in the projection of onCreateLoader, which is index 1.
     */
    private int COLUMN_LOOKUC_KEY = 1;



    private void callContactAndFinish(String str) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(activity, R.string.str_warn_permsn_no, Toast.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 1);
            return;
        }
        this.mQueryHandler.callContactAndFinish(str);
    }



    private int dp2px() {
        return (int) TypedValue.applyDimension(1, 70.0f, getResources().getDisplayMetrics());
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // -1 is Activity.RESULT_OK. Starring the picked contact makes it match the loader's
        // "starred=1" filter, so the list picks it up on the next reload.
        if (i == this.REQUEST_CODE_PICK_CONTACT && i2 == -1) {
            String stringExtra = intent.getStringExtra("contactid");
            ContentValues contentValues = new ContentValues(1);
            contentValues.put("starred", (Integer) 1);
            activity.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, contentValues, "_id=" + stringExtra, null);
        }
    }

    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Only starred contacts are loaded, sorted by display name using the device locale's
        // collation.
        return new CursorLoader(this.activity, ContactsContract.Contacts.CONTENT_URI, new String[]{"_id", "lookup", "display_name", "contact_status", "times_contacted", "last_time_contacted", "starred"
        }, "starred=1", null, "display_name COLLATE LOCALIZED ASC");
    }

    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.activity_fragment_favourite, viewGroup, false);
        this.activity = getActivity();
        SwipeMenuListView swipeMenuListView = inflate.findViewById(R.id.ContactFavListView);
        ImageView imageView =  inflate.findViewById(R.id.img_contact_add);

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
        this.mQueryHandler = new QueryHandler(this.activity.getContentResolver());
        swipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(android.widget.AdapterView<?> adapterView, View view, int i, long j) {
                Cursor cursor = mContactsAdapter.getCursor();
                // The adapter cursor is moved to the tapped row before its lookup key is read. The
                // phone lookup itself runs in the background through QueryHandler.
                cursor.moveToPosition(i);
                callContactAndFinish(cursor.getString(COLUMN_LOOKUC_KEY));
            }
        });
        swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            public boolean onMenuItemClick(int i, SwipeMenu swipeMenu, int i2) {
                // The swipe item unstars the contact and does not delete it. The row drops out
                // because it no longer matches "starred=1".
                if (i2 == 0) {
                    String str = "_id=" + ((Cursor) mContactsAdapter.getItem(i)).getString(0);
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put("starred", (Integer) 0);
                    activity.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, contentValues, str, null);
                }
                return false;
            }
        });
        swipeMenuListView.setMenuCreator(swipeMenuCreator);
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(activity, ContactPickActivity.class);
                startActivityForResult(intent, REQUEST_CODE_PICK_CONTACT);
                // This must come right after the start call so the slide animation applies to that
                // transition.
                activity.overridePendingTransition(R.anim.slide_from_up, R.anim.slide_to_down);
            }
        });
        return inflate;
    }

    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        this.mContactsAdapter.swapCursor(cursor);
    }

    public void onLoaderReset(Loader<Cursor> loader) {
        this.mContactsAdapter.swapCursor(null);
    }

    @SuppressLint("HandlerLeak")
    private class QueryHandler extends AsyncQueryHandler {
        private static final int TOKEN_CALL_CONTACT = 2;

        QueryHandler(ContentResolver contentResolver) {
            super(contentResolver);
        }

        void callContactAndFinish(String str) {
            // The literal 2 is TOKEN_CALL_CONTACT, and onQueryComplete checks the same value. Keep
            // both in step if the token changes.
            startQuery(2, null, ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "lookup=?", new String[]{str}, null);
        }

        // Calls the super-primary number of the contact, or its first number if none is marked
        protected void onQueryComplete(int i, Object obj, Cursor cursor) {
            if (i == 2) {
                if (cursor.moveToFirst()) {
                    String string = cursor.getString(cursor.getColumnIndex("data1"));
                    // The first row's number is the fallback. The loop stops at the first row
                    // marked super primary, and "data1" holds the phone number for Phone rows.
                    do {
                        if (cursor.getInt(cursor.getColumnIndex("is_super_primary")) == 1) {
                            string = cursor.getString(cursor.getColumnIndex("data1"));
                            break;
                        }
                    } while (cursor.moveToNext());
                    cursor.close();
                    Uri uri = Uri.parse("tel:" + Uri.encode(string));
                    Intent intent = new Intent("android.intent.action.CALL", uri);
                    startActivity(intent);
                } else {
                    Toast.makeText(activity, getString(R.string.str_warn_no_number), 0).show();
                    cursor.close();
                }
            }
        }
    }
}
