/*
 * Shows the device call log in a swipeable list and lets the user call, delete or clear entries.
 * Two CursorLoaders on the call-log provider, keyed by ALL_CALL and MISSED_CALL, feed one
 * NewCallLogAdapter. The segmented toggle picks which loader is restarted, and onLoadFinished only
 * accepts the cursor whose id matches the checked button. The Edit label swaps in a fresh adapter,
 * built with 1 or 0 as its third argument, and restarts the loader so that adapter gets rows.
 * onCreateView must run before any callback, since it creates the adapter, the views and the first
 * loader.
 */
package com.aldevan.vault.hidephoto.dialer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.aldevan.vault.hidephoto.R;
import com.aldevan.vault.hidephoto.adapter.NewCallLogAdapter;

import info.hoang8f.android.segmented.SegmentedGroup;

public class FragmentCallLog1  extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {
    private Activity activity;
    /**
     * Passed to every adapter this fragment creates, including the ones built when edit mode
     * toggles.
     */
    private AsyncContactNameLoader mAsyncContactNameLoader;
    private NewCallLogAdapter _adapter;
    private SwipeMenuListView list;
    /**
     * Doubles as the loader id for the unfiltered query; onCreateLoader and onLoadFinished both
     * compare against it.
     */
    private int ALL_CALL = 0;
    /**
     * Loader id for the missed-calls query, compared the same way as ALL_CALL.
     */
    private int MISSED_CALL = 1;
    /**
     * Its checked state decides which loader id is restarted and which loader result is accepted.
     */
    private RadioButton GroupAll;
    private AlertDialog.Builder alert_ask_clear;
    /**
     * The text of txt_edit doubles as the edit-mode flag: it reads done while edit mode is on and
     * edit otherwise.
     */
    private TextView txt_edit, txt_clear;


    /**
     * Uri.encode keeps reserved characters such as '#' in the number, for example "*#06#" is sent
     * as "*%2306%23". ACTION_CALL places the call at once rather than opening the dialer; without
     * CALL_PHONE the permission is asked for instead.
     */
    private void callNumberAndFinish(CharSequence number) {
        // A null or empty number shows a warning and places no call.
        if (number == null || number.length() == 0) {
            Toast.makeText(this.activity, getString(R.string.str_warn_no_number), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!FragmentDialer1.checkCallPermission(this.activity)) {
            return;
        }
        Uri uri = Uri.parse("tel:" + Uri.encode(number.toString()));
        startActivity(new Intent("android.intent.action.CALL", uri));
    }

    /**
     * 70dp at density 3.0 gives 210 px, truncated by the int cast.
     */
    private int dp2px() {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70.0f, getResources().getDisplayMetrics());
    }

    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Column order matters: the swipe delete reads _id at index 0 and onItemClick reads number
        // at index 1.
        String[] NEW_CALL_LOG_PROJECTION = new String[]{"_id", "number", "name", "date", "duration", "new", "type"};

        // Any id other than the two constants gets a null loader; both queries sort newest first,
        // and only the missed one filters on the type column.
        if(id==ALL_CALL)
        return new CursorLoader(this.activity, CallLog.Calls.CONTENT_URI, NEW_CALL_LOG_PROJECTION, null, null, "date DESC");
        else if(id==MISSED_CALL)
            return new CursorLoader(this.activity, CallLog.Calls.CONTENT_URI, NEW_CALL_LOG_PROJECTION, "type="+ CallLog.Calls.MISSED_TYPE, null, "date DESC");
        else return null;

    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_fragment_call_log, container, false);
        this.activity = getActivity();
        list = view.findViewById(R.id.CallLogListView);
        SegmentedGroup toggle=view.findViewById(R.id.GroupType);
        txt_edit=view.findViewById(R.id.txt_call_log_edit);
        txt_clear=view.findViewById(R.id.txt_call_log_clear);
        this.mAsyncContactNameLoader = new AsyncContactNameLoader(this.activity,"Unknown");
        GroupAll=view.findViewById(R.id.GroupAll);
        // Starts on the All filter, matching GroupAll, which onLoadFinished checks on every
        // result.
        getLoaderManager().initLoader(ALL_CALL, null, this);
        list.setOnItemClickListener(this);

        // Builds one red Delete item per row, so onMenuItemClick only ever sees index 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        activity.getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));

                deleteItem.setWidth(dp2px());

                deleteItem.setTitle(getString(R.string.delete));

                deleteItem.setTitleSize(16);

                deleteItem.setTitleColor(Color.WHITE);

                menu.addMenuItem(deleteItem);
            }
        };
        list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(final int pos, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // The item is cast to Cursor and read at column 0, the _id of the
                        // projection.
                        Cursor c=(Cursor)_adapter.getItem(pos);
                        final String id=c.getString(0);
                        // Without WRITE_CALL_LOG the swipe deletes nothing and shows nothing; with
                        // it the one matching row is removed.
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALL_LOG)== PackageManager.PERMISSION_GRANTED )
                        {
                            activity.getContentResolver().delete(CallLog.Calls.CONTENT_URI,"_id=?",new String[]{id});}
                        return false;
                }
                return false;
            }
        });
        list.setMenuCreator(creator);



        _adapter = new NewCallLogAdapter(this.activity, this.mAsyncContactNameLoader,0);
        list.setAdapter(_adapter);

        toggle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching filters while in edit mode resets the label to edit and hides Clear
                // before the other loader is restarted.
                if(txt_edit.getText().toString().equalsIgnoreCase(getString(R.string.done))) {
                    txt_edit.setText(R.string.edit);
                    txt_clear.setVisibility(View.GONE);
                }
                if(checkedId==R.id.GroupAll)
                {
                    // restartLoader reruns the query even if this id already has data, so
                    // switching back to All refreshes the list.
                    getLoaderManager().restartLoader(ALL_CALL, null, FragmentCallLog1.this);
                }
                else {

                    getLoaderManager().restartLoader(MISSED_CALL, null, FragmentCallLog1.this);
                }
            }
        });

        txt_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Entering edit mode: the new adapter is given no cursor here, so the selected
                // loader is restarted to deliver one through onLoadFinished.
                if(txt_edit.getText().toString().equalsIgnoreCase(getString(R.string.edit)))
                {
                    _adapter = new NewCallLogAdapter(activity, mAsyncContactNameLoader,1);
                    if(GroupAll.isChecked())
                    {
                        getLoaderManager().restartLoader(ALL_CALL, null, FragmentCallLog1.this);
                    }
                    else {
                        getLoaderManager().restartLoader(MISSED_CALL, null, FragmentCallLog1.this);
                    }
                    txt_clear.setVisibility(View.VISIBLE);
                    txt_edit.setText(R.string.done);


                }
                else{
                txt_clear.setVisibility(View.GONE);
                    txt_edit.setText(R.string.edit);

                    // Leaving edit mode builds a mode-0 adapter and reloads it the same way.
                    _adapter = new NewCallLogAdapter(activity,mAsyncContactNameLoader,0);

                    if(GroupAll.isChecked())
                    {
                        getLoaderManager().restartLoader(ALL_CALL, null, FragmentCallLog1.this);
                    }
                    else {
                        getLoaderManager().restartLoader(MISSED_CALL, null, FragmentCallLog1.this);
                    }


                }
                // restartLoader delivers its result later, so this adapter is already attached
                // when onLoadFinished swaps the cursor in.
                list.setAdapter(_adapter);
            }
        });

        txt_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alert_ask_clear = new AlertDialog.Builder(activity);
                alert_ask_clear.setMessage(R.string.str_info_clear_log);
                alert_ask_clear.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without WRITE_CALL_LOG the Yes button only shows a toast.
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(activity,R.string.str_perms_calllog,Toast.LENGTH_SHORT).show();
                        }
                        else
                        {

                            // Null selection and arguments delete every call-log row, not just the
                            // rows of the current filter.
                            activity.getContentResolver().delete(CallLog.Calls.CONTENT_URI,null,null);
                        }
                        }});

                // No only dismisses the dialog.
                alert_ask_clear.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                    }
                });
                alert_ask_clear.show();
            }
        });



        return view;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the position is used; the number at column 1 must be non-empty and not the value -1
        // before a call is placed.
        Cursor cursor = (Cursor) this._adapter.getItem(position);
        String number = cursor.getString(1);
        if (!TextUtils.isEmpty(number) && !TextUtils.equals("-1", number)) {
            // Reads the same number column again, this time by name.
            callNumberAndFinish(cursor.getString(cursor.getColumnIndex("number")));
        }
    }

    /**
     * The result goes to whichever adapter _adapter holds at that moment, which may be the one the
     * edit toggle just created. Both loaders reload on every call-log change, so only the selected
     * filter's cursor is taken.
     */
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() != (GroupAll.isChecked() ? ALL_CALL : MISSED_CALL)) return;
        this._adapter.swapCursor(data);
    }

    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the cursor before the loader closes it, so the adapter never reads a closed
        // cursor.
        this._adapter.swapCursor(null);
    }


    public void onResume() {
        // Makes the current adapter rebind its rows before the fragment resumes.
        this._adapter.notifyDataSetChanged();
        super.onResume();
    }



}
