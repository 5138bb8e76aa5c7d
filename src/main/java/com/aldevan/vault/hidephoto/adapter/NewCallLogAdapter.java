/*
 * Binds call log rows from a Cursor into list items showing the caller's name, number, relative
 * call time, and a colour and icon by call type. Names come from an AsyncContactNameLoader whose
 * callback may arrive after the row has been recycled, so each row is tagged with its number and
 * stale results are dropped. The flag chosen at construction switches rows between two modes. In
 * info mode, tapping info looks the number up in contacts and either opens the contact or offers
 * to create one. In delete mode, tapping delete removes the call log entry. The contact lookup is
 * a two-step asynchronous query in QueryHandler that ends in a background thread starting the
 * contact viewer.
 */
package com.aldevan.vault.hidephoto.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.aldevan.vault.hidephoto.R;
import com.aldevan.vault.hidephoto.dialer.AsyncContactNameLoader;

import java.util.ArrayList;

public class NewCallLogAdapter extends CursorAdapter {

    private final Drawable mOutgoingDrawable;
    private AsyncContactNameLoader mAsyncContactNameLoader;
    private Context ctx;
    private RelativeLayout.LayoutParams lp;
    private int flag ; // 1 shows the delete button instead of the info and overlay images

    public NewCallLogAdapter(final Context context, AsyncContactNameLoader contactNameLoader,int flagCheck) {
        // Starts with no cursor and flags 0, so the list is empty (count 0) until a cursor is
        // supplied, and no automatic requery or content observer is registered.
        super(context, null, 0);
        ctx = context;
        mAsyncContactNameLoader = contactNameLoader;
        mOutgoingDrawable = ContextCompat.getDrawable(ctx, R.drawable.out_call);
        flag = flagCheck;
        // Layout params applied to the date label in delete mode: pinned to the parent's right
        // edge, vertically centred, with a 30 pixel right margin.
        lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        lp.setMargins(0, 0, 30, 0);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
    }

    @Override
    public void bindView(View view, final Context context, Cursor cur) {
        // Views from newView carry a ViewCache tag; a view without one is left untouched.
        final ViewCache viewCache = (ViewCache) view.getTag();
        if (viewCache == null)
            return;
        // Columns are read by position: 0 is the call id, 1 the number, 3 the call time and 6 the
        // call type. The cursor's projection must keep that order.
        final String number = cur.getString(1);
        // Tagging the name view with the number lets the callback below check that the row still
        // shows the same number before it writes a late result.
        viewCache.contactName.setTag(number);
        String name = mAsyncContactNameLoader.loadNameForNumber(number,
                new AsyncContactNameLoader.NameCallback() {
                    @Override
                    public void nameLoaded(String name,
                                            String tags) {


                        if (tags.equals(viewCache.contactName.getTag())) {
                            viewCache.contactName.setText(name);
                        }
                    }
                }
        );

        // The value returned right away is shown at once; the callback may replace it later.
        viewCache.contactName.setText(name);

        long time = cur.getLong(3);

        // A zero time is treated as never contacted. Any other time is shown relative to now, such
        // as 5 minutes ago.
        if (time != 0) {
            String timeStr = DateUtils.getRelativeTimeSpanString(time).toString();
            viewCache.contactDate.setText(timeStr);
        } else {
            viewCache.contactDate.setText("not contacted");
        }

        final String callId = cur.getString(0);


        // A number of -1 and an empty number are both shown as a blank line.
        if (TextUtils.equals(number, "-1") || TextUtils.isEmpty(number)) {
            viewCache.contactInformation.setText("");
        } else {

            viewCache.contactInformation.setText(number);
        }
        int type = cur.getInt(6);
        // Delete mode hides the overlay and the info button, shows the delete button, and moves
        // the date to the right edge. The other branch only makes the overlay visible.
        if (flag == 1) {
            viewCache.contactOverlayImage.setVisibility(View.GONE);

            viewCache.imgInfo.setVisibility(View.GONE);
            viewCache.imgDelete.setVisibility(View.VISIBLE);

            viewCache.contactDate.setLayoutParams(lp);


        } else {

            viewCache.contactOverlayImage.setVisibility(View.VISIBLE);
        }

        viewCache.imgInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new handler is made for each tap. It runs the number lookup and, if a contact
                // matches, the detail query and the contact launch. Numbers that are empty or -1
                // start no query.
                QueryHandler mQueryHandler = new QueryHandler(ctx.getContentResolver());
                if (!TextUtils.isEmpty(number) && !TextUtils.equals("-1", number))
                    mQueryHandler.showContactForNumber(number);
            }
        });


        viewCache.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("Delete Pressed", "Delete");
                // Without WRITE_CALL_LOG the tap does nothing. With it, the call log row whose _ID
                // equals this row's id is deleted and the list is told to redraw.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALL_LOG) !=
                        PackageManager.PERMISSION_GRANTED) {
                    return;
                } else {
                    context.getContentResolver().delete(CallLog.Calls.CONTENT_URI,
                            CallLog.Calls._ID + "=?",
                            new String[]{callId});
                    notifyDataSetChanged();
                }

            }
        });


        // Missed calls are shown in red with no overlay, outgoing calls in black with the outgoing
        // arrow, and incoming and other calls in black with no overlay.
        switch (type) {
            case CallLog.Calls.MISSED_TYPE:
                viewCache.contactOverlayImage.setImageDrawable(null);
                viewCache.contactName.setTextColor(Color.parseColor("#FF2C3D"));
                viewCache.contactInformation.setTextColor(Color.parseColor("#FF2C3D"));
                break;
            case CallLog.Calls.OUTGOING_TYPE:
                viewCache.contactOverlayImage.setImageDrawable(mOutgoingDrawable);
                viewCache.contactName.setTextColor(Color.parseColor("#000000"));
                viewCache.contactInformation.setTextColor(Color.parseColor("#000000"));
                break;
            case CallLog.Calls.INCOMING_TYPE:
            default:
                viewCache.contactOverlayImage.setImageDrawable(null);
                viewCache.contactName.setTextColor(Color.parseColor("#000000"));
                viewCache.contactInformation.setTextColor(Color.parseColor("#000000"));
                break;
        }

    }

    @Override
    public View newView(Context context, Cursor cur, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent. A ViewCache is attached once here so bindView can skip
        // repeated view lookups.
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.calllog_list_item, null);
        ViewCache cache = new ViewCache(view);
        view.setTag(cache);
        return view;
    }

    /**
     * Holds a row's child views, found once per inflated row.
     */
    private class ViewCache {
        TextView contactName;
        TextView contactDate;
        TextView contactInformation;

        ImageView contactOverlayImage;
        ImageView imgInfo;
        ImageButton imgDelete;

        ViewCache(View baseView) {
            contactName = baseView.findViewById(R.id.txt_call_log_contact_name);
            contactDate = baseView.findViewById(R.id.txt_call_log_contact_date);
            contactInformation = baseView.findViewById(R.id.txt_call_log_contact_number);
            imgDelete = baseView.findViewById(R.id.img_call_log_delete);
            imgInfo = baseView.findViewById(R.id.img_call_log_info);
            contactOverlayImage = baseView.findViewById(R.id.img_call_log_out);
        }
    }

    @SuppressLint("HandlerLeak")
    private class QueryHandler extends AsyncQueryHandler {
        /**
         * The tokens tell onQueryComplete which of the two queries finished. The cookie carries
         * the number for the first query and the lookup key for the second.
         */
        private static final int TOKEN_SHOW_CONTACT_FOR_NUMBER = 3;
        private static final int TOKEN_SHOW_CONTACT_FOR_LOOKUP_KEY = 4;

        QueryHandler(ContentResolver contentResolver) {
            super(contentResolver);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, final Cursor cursor) {
            switch (token) {
                case TOKEN_SHOW_CONTACT_FOR_NUMBER: {
                    // Column 0 is the lookup key from the projection in showContactForNumber. The
                    // cursor is closed before the follow-up query starts. With no match, the
                    // number is offered to the create-contact screen instead.
                    if (cursor.moveToFirst()) {
                        final String lookupKey = cursor.getString(0);
                        cursor.close();
                        showContactForLookupKey(lookupKey);
                    } else {
                        addPhoneNumber((String) cookie);
                        cursor.close();
                    }
                    break;
                }

                case TOKEN_SHOW_CONTACT_FOR_LOOKUP_KEY: {
                    if (cursor.moveToFirst()) {

                        // Rows are split into phone entries, each with its number and type, and
                        // other entries, which the query limits to email. Index 2 is the phone
                        // number column of the projection.
                        ArrayList<String> phones = new ArrayList<String>(cursor.getCount());
                        ArrayList<Integer> phones_type = new ArrayList<Integer>(cursor.getCount());
                        ArrayList<String> others = new ArrayList<String>(cursor.getCount());

                        do {
                            String mimetype = cursor.getString(1);
                            if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
                                phones.add(cursor.getString(2));
                                phones_type.add(cursor.getInt(3));
                            } else {
                                others.add(cursor.getString(2));
                            }
                        } while (cursor.moveToNext());

                        cursor.close();

                        // The lookup URI is built from the cookie, which holds the lookup key. It
                        // is resolved to a contact URI on this worker thread, off the main thread,
                        // before the viewer is started.
                        new Thread() {
                            @Override
                            public void run() {
                                Uri lookupUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, (String) cookie);

                                try {
                                    ctx.startActivity(new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.lookupContact(ctx.getContentResolver(), lookupUri)));
                                } catch (final ActivityNotFoundException ex) {
                                    // A toast needs a looper, which this thread lacks.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(ctx, "No contact view found", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                            }
                        }.start();

                        break;
                    } else {
                        // With no data rows for the key, the cursor is closed and nothing opens.
                        cursor.close();
                    }
                }
            }
        }

        void showContactForNumber(final String number) {
            // PhoneLookup matches the number against contacts. The number is URI-encoded because
            // it becomes a path segment, and it is passed as the cookie so the no-match branch can
            // offer it for a new contact.
            startQuery(TOKEN_SHOW_CONTACT_FOR_NUMBER, number, Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)), new String[]{ContactsContract.PhoneLookup.LOOKUP_KEY}, null, null, null);
        }

        void showContactForLookupKey(final String lookup_key) {
            // Selects the phone and email data rows of the contact with this lookup key, sorted by
            // mimetype in descending order. The key is also passed as the cookie so it can be used
            // to build the lookup URI.
            startQuery(TOKEN_SHOW_CONTACT_FOR_LOOKUP_KEY, lookup_key, ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.Data.DISPLAY_NAME, ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE},
                    ContactsContract.Data.LOOKUP_KEY + "=? AND (" + ContactsContract.Data.MIMETYPE + "=? OR " + ContactsContract.Data.MIMETYPE + "=?)", new String[]{lookup_key, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE}, ContactsContract.Data.MIMETYPE + " DESC");
        }
    }

    private void addPhoneNumber(final String number) {
        try {
            // Opens the contacts app's show-or-create screen for a tel: URI. If no activity
            // handles it, a toast is shown instead.
            Intent intent = new Intent("com.android.contacts.action.SHOW_OR_CREATE_CONTACT", Uri.parse("tel:" + number));
            ctx.startActivity(intent);
        } catch (final ActivityNotFoundException ex) {
            Toast.makeText(ctx, "No contact view found", Toast.LENGTH_SHORT).show();
        }
    }
}
