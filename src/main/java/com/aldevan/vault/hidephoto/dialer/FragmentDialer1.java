package com.aldevan.vault.hidephoto.dialer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.ActivityNotFoundException;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.aldevan.vault.hidephoto.DialerMainActivity;
import com.aldevan.vault.hidephoto.ForgetPasscodeActivity;
import com.aldevan.vault.hidephoto.HomeActivity;
import com.aldevan.vault.hidephoto.R;
import com.aldevan.vault.hidephoto.SendAudioActivity;
import com.aldevan.vault.hidephoto.SendFilesActivity;
import com.aldevan.vault.hidephoto.SendImageActivity;
import com.aldevan.vault.hidephoto.SendVideoActivity;
import com.aldevan.vault.hidephoto.adapter.AdapterDialerContactList;
import com.aldevan.vault.hidephoto.listeners.OnPictureCapturedListener;
import com.aldevan.vault.hidephoto.services.PictureService;
import com.aldevan.vault.hidephoto.stickylistheaders.StickyListHeadersListView;
import com.aldevan.vault.hidephoto.utils.Preferences;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.wooplr.spotlight.SpotlightView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.TreeMap;

public class FragmentDialer1 extends Fragment implements View.OnClickListener,TextWatcher,View.OnLongClickListener,LoaderManager.LoaderCallbacks<Cursor>,OnPictureCapturedListener
{

    private String                          PREFERENCE_SPEED_DIAL_SLOT  = "speedDialSlot";
    private String                          Passcode                    = "",FakePasscode="";
    private String                          Passcode1                   = null,IntentType=null;
    private int                             REQUEST_CODE_PICK_CONTACT   = 123 ;
    private int                             limit                       = 20;
    private boolean                         ChangePasscode              = false,FakePin=false;
    private EditText                        phoneNumber                 ;
    private RelativeLayout                  btn_call;
    private Animation                       LeftToRightIn, LeftToRightOut,RightToLeftIn,
                                            RightToLeftOut;
    private TextView                        txt_dial_contact_name,txt_dial_contact_number,txt_contact_counter;
    private ImageView                       btn_cancel,btn_add,img_down;
    private AdapterDialerContactList        mContactsAdapter;
    private StickyListHeadersListView       contactList;
    private boolean                         mT9MatchStartOfNamesOnly, mT9OrderByTimesContacted, mFavoriteContactsFirst, mT9MatchPhoneNumbers;
    private QueryHandler                    mQueryHandler;
    private String                          mSearchTerm;
    private int                             speedDialSlot;
    private TextView                        txt_passcode_text;
    private Activity                        activity ;
    private LinearLayout                    lout_more;
    private RelativeLayout                  lout_dial;
    private Uri                             mURI = null;
    private ArrayList<Uri>                  mURIs = new ArrayList<>();
    private boolean                         isMultiple = false;
    private Camera mCamera;
    private void addPhoneNumber(String number)
    {
        try
        {
            Intent intent = new Intent(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, Uri.parse("tel:" + number));
            startActivity(intent);
        }
        catch (ActivityNotFoundException e)

        {
            // No Google Contacts. Let the user add contact manually.

            Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
            startActivity(intent);
        }
    }

    /**
     * True when CALL_PHONE is granted. Otherwise it says so in a toast, asks for the permission and
     * gives false, so the caller places no call.
     */
    static boolean checkCallPermission(Activity activity)
    {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
            return true;
        Toast.makeText(activity,R.string.str_warn_permsn_no,Toast.LENGTH_SHORT).show();
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 1);
        return false;
    }

    private void callNumberAndFinish(CharSequence number)
    {
        if( number == null || number.length() == 0)
        {
            Toast.makeText(activity,getString(R.string.str_warn_no_number),Toast.LENGTH_SHORT).show();
            return;
        }
        if (checkCallPermission(activity))
        {
            try
            {
                Uri uri = Uri.parse("tel:" + Uri.encode(number.toString()));
                Intent intent = new Intent(Intent.ACTION_CALL, uri);
                startActivity(intent);
            }
            catch (android.content.ActivityNotFoundException e)
            {
                Toast.makeText(activity,R.string.call_not_supported,Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void dialNumber(String number_to_call)
    {
        phoneNumber.setText(number_to_call);
        phoneNumber.setSelection(phoneNumber.getText().length());
        phoneNumber.setSelected(false);
    }

    private int findFrontFacingCamera() {
        int cameraId = -1;
        // Search for the front facing camera
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }

    private void onCharacterPressed(char ch)
    {
        if(phoneNumber.getText().length() < limit && Passcode == null) {
            CharSequence CurText = phoneNumber.getText();
            int start_pos = phoneNumber.getSelectionStart();
            int end_pos = phoneNumber.getSelectionEnd();
            int iLen = CurText.length();

            if(CurText.length() == 0)
            {
                phoneNumber.setCursorVisible(false);
            }

            String sBegin = CurText.subSequence(0, start_pos).toString();
            String sEnd = CurText.subSequence(end_pos, iLen).toString();

            String sNext = sBegin + ch + sEnd;
            phoneNumber.setText(sNext);
            phoneNumber.setSelection((++start_pos));
            return;
        }
        else if(phoneNumber.getText().length() < limit && Passcode != null)
        {

            CharSequence CurText = phoneNumber.getText();
            int start_pos = phoneNumber.getSelectionStart();
            int end_pos = phoneNumber.getSelectionEnd();
            int iLen = CurText.length();

            if(CurText.length() == 0)
            {
                phoneNumber.setCursorVisible(false);
            }

            String sBegin = CurText.subSequence(0, start_pos).toString();
            String sEnd = CurText.subSequence(end_pos, iLen).toString();

            String sNext = sBegin + ch + sEnd;
            phoneNumber.setText(sNext);
            phoneNumber.setSelection((++start_pos));

        }
    }

    private void onDeletePressed()
    {
        CharSequence    CurText     = phoneNumber.getText();
        int             iStart      = phoneNumber.getSelectionStart();
        int             iEnd        = phoneNumber.getSelectionEnd();
        int             iLen        = CurText.length();

        if(iStart == iEnd)
        {
            if(iStart == 0)
            {
                return;
            }

            String sBegin = CurText.subSequence(0, iStart - 1).toString();
            String sEnd = CurText.subSequence(iStart, iLen).toString();

            String sNext = sBegin + sEnd;
            phoneNumber.setText(sNext);
            phoneNumber.setSelection(iStart - 1);  // v. important
            if(sNext.length() == 0)
            {
                txt_dial_contact_number.setText("");
                txt_dial_contact_name.setText("");
                phoneNumber.setCursorVisible(false);
            }

        }
        else
        {
            String sBegin = CurText.subSequence(0, iStart).toString();
            String sEnd = CurText.subSequence(iEnd, iLen).toString();

            String sNext = sBegin + sEnd;
            phoneNumber.setText(sNext);
            phoneNumber.setSelection(iEnd - (iEnd - iStart));  // v. important
            if(sNext.length() == 0)
            {
                txt_dial_contact_number.setText("");
                txt_dial_contact_name.setText("");
                phoneNumber.setCursorVisible(false);
            }
        }
    }

    private void parseIntent(Intent intent)
    {
        String action = intent.getAction();
        String type = intent.getType();
        if ( intent.hasExtra("ActionView") && intent.getStringExtra("ActionView").equalsIgnoreCase("Dial"))
        {
            String number_to_call = intent.getStringExtra("Number");
            dialNumber(number_to_call);
        }
        if(Intent.ACTION_SEND.equals(action) && type != null)
        {
            if (type.startsWith("image/"))
            {
                IntentType = "Image";
                isMultiple = false ;
                mURI = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            }
            else if (type.startsWith("video/"))
            {
                IntentType = "Video";
                isMultiple = false ;
                mURI = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            }
            else if (type.startsWith("audio/"))
            {
                IntentType = "Audio";
                isMultiple = false ;
                mURI = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            }
            else
            {
                IntentType = "Files";
                isMultiple = false ;
                mURI = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if(mURI == null)
                {
                    activity.finish();
                    Toast.makeText(activity, R.string.not_support, Toast.LENGTH_LONG).show();
                }
            }
        }
        else if(Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null)
        {
            if (type.startsWith("image/"))
            {
                IntentType = "Image";
                isMultiple = true ;
                mURIs = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            }
            else if (type.startsWith("video/"))
            {
                IntentType = "Video";
                isMultiple = true ;
                mURIs = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            }
            else if (type.startsWith("audio/"))
            {
                IntentType = "Audio";
                isMultiple = true ;
                mURIs = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            }
            else
            {
                IntentType = "Files";
                isMultiple = true ;
                mURIs = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if(mURIs == null)
                {
                    activity.finish();
                    Toast.makeText(activity, R.string.not_support, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private class QueryHandler extends AsyncQueryHandler
    {
        private static final int TOKEN_CALL_CONTACT = 2;
        private static final int TOKEN_GET_CONTACT_NUMBER = 5;
        private static final int TOKEN_SET_SPEED_DIAL = 6;

        QueryHandler(ContentResolver cr)
        {
            super(cr);
        }

        void getContactNumber(String lookupkey)
        {
            startQuery(TOKEN_GET_CONTACT_NUMBER,
                    null, ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null, "lookup=?", new String[]{lookupkey}, null);
        }

        void setSpeedDial(String lookupKey)
        {
            startQuery(TOKEN_SET_SPEED_DIAL,
                    null, ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null, "lookup=?", new String[]{lookupKey}, null);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor c)
        {
            switch (token) {
                case TOKEN_CALL_CONTACT: {
                    if (c.moveToFirst())
                    {
                        String number = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)  ) ;
                        while (true)
                        {
                            int type = c.getInt(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY));
                            if (type == 1)
                            {
                                number = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                break;
                            }
                            else if(c.moveToNext()){}
                            else{break; }

                        }
                        c.close();
                        Uri uri = Uri.parse("tel:" + Uri.encode(number));
                        Intent intent = new Intent(Intent.ACTION_CALL, uri);
                        startActivity(intent);
                        activity.finish();
                    }
                    else
                    {
                        Toast.makeText(activity, getString(R.string.str_warn_no_number), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case TOKEN_GET_CONTACT_NUMBER:
                {
                    if (c.moveToFirst())
                    {
                        String number = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        txt_dial_contact_number.setText(number);
                        Log.i("Number","--" + txt_dial_contact_number.getText()+"----" +txt_dial_contact_name.getText());

                    }
                    else
                    {
                        Toast.makeText(activity, getString(R.string.str_warn_no_number), Toast.LENGTH_SHORT).show();
                    }
                    c.close();
                    break;
                }
                case TOKEN_SET_SPEED_DIAL:
                {
                    if (c.moveToFirst())
                    {
                        String number = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        SharedPreferences preferences = activity.getSharedPreferences("CallScreenDesign", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString(PREFERENCE_SPEED_DIAL_SLOT + speedDialSlot, number);
                        editor.apply();
                    }
                    else
                    {
                        Toast.makeText(activity, getString(R.string.str_warn_no_number), Toast.LENGTH_SHORT).show();
                    }
                    c.close();
                }
            }
        }
    }

    private boolean trySpeedDial(int slot)
    {
        speedDialSlot = slot;
        SharedPreferences preferences = activity.getSharedPreferences("CallScreenDesign", Context.MODE_PRIVATE);
        String phoneNumber = preferences.getString(PREFERENCE_SPEED_DIAL_SLOT + speedDialSlot, null);
        if (phoneNumber == null)
        {
            final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
            builder.setTitle(R.string.speed_dial);
            builder.setMessage(R.string.set_speed_number);
            builder.setPositiveButton(R.string.set,
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            Intent intent = new Intent(activity, ContactPickActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_PICK_CONTACT);
                            activity.overridePendingTransition(R.anim.slide_from_up, R.anim.slide_to_down);

                        }
                    });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
            {
                @SuppressLint("NewApi")
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                }
            });
            builder.show();
            return false;
        }
        else
        {
            final String finalPhoneNumber = phoneNumber;
            final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
            builder.setTitle(getString(R.string.speed_dial));
            builder.setMessage(getString(R.string.str_speed_dial_for) + phoneNumber);
            builder.setNegativeButton(R.string.edit,
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            Intent intent = new Intent(activity, ContactPickActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_PICK_CONTACT);
                            activity.overridePendingTransition(R.anim.slide_from_up, R.anim.slide_to_down);
                        }
                    });
            builder.setPositiveButton(R.string.call, new DialogInterface.OnClickListener()
            {
                @SuppressLint("NewApi")
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    if (!checkCallPermission(activity))
                        return;
                    Uri uri = Uri.parse("tel:" + finalPhoneNumber);
                    Intent intent = new Intent(Intent.ACTION_CALL, uri);
                    startActivity(intent);
                    activity.finish();
                }
            });
            builder.show();
            return true;
        }
    }

    @Override
    public void afterTextChanged(Editable s)
    {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == REQUEST_CODE_PICK_CONTACT && resultCode == Activity.RESULT_OK)
        {
            String lookupKey = data.getStringExtra("lookupkey");
            mQueryHandler.setSpeedDial(lookupKey);

        }
    }

    @Override
    public void onCaptureDone(String pictureUrl, byte[] pictureData)
    {
        try
        {
            String dir = activity.getFilesDir().getAbsolutePath() + File.separator + "DialerVault"
                    + File.separator + "breakin"  + File.separator;
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Calendar.getInstance().getTime());
            FileOutputStream fos = new FileOutputStream(dir + date + "_breakin"+".jpg");
            fos.write(pictureData);
            fos.close();
            File file = new File(pictureUrl);
            file.delete();
            int breakincount =  Preferences.getBreakIncount(activity)+1;
            Preferences.setBreakIncount(activity,breakincount);
        }
        catch (IOException e) {e.printStackTrace();}

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.lout_num0:
                onCharacterPressed('0');
                break;

            case R.id.lout_num1:
                onCharacterPressed('1');
                break;

            case R.id.lout_num2:
                onCharacterPressed('2');
                break;

            case R.id.lout_num3:
                onCharacterPressed('3');
                break;

            case R.id.lout_num4:
                onCharacterPressed('4');
                break;

            case R.id.lout_num5:
                onCharacterPressed('5');
                break;

            case R.id.lout_num6:
                onCharacterPressed('6');
                break;

            case R.id.lout_num7:
                onCharacterPressed('7');
                break;

            case R.id.lout_num8:
                onCharacterPressed('8');
                break;

            case R.id.lout_num9:
                onCharacterPressed('9');
                break;

            case R.id.lout_numhash:
                onCharacterPressed('#');
                break;

            case R.id.lout_numstar:
                onCharacterPressed('*');
                break;

            case R.id.btn_cancel:
            {
                onDeletePressed();
                break;
            }

            case R.id.btn_add:
            {
                if(Passcode != null && !ChangePasscode)
                {
                    String number = phoneNumber.getText().toString();
                    addPhoneNumber(number);
                }
                break;
            }
            case R.id.btn_call:
            {
                String number = phoneNumber.getText().toString();
                if(Passcode == null)
                {
                    if(Passcode1 == null)
                    {
                        Passcode1 = number;
                        txt_passcode_text.setText(R.string.confirm_passcode);
                        phoneNumber.setText("");
                    }
                    else if(!Passcode1.equalsIgnoreCase(number))
                    {
                        Toast.makeText(activity,R.string.str_warn_passcode_not_match,Toast.LENGTH_SHORT).show();
                        phoneNumber.setText("");
                    }
                    else if(ChangePasscode && !FakePin)
                    {
                        Preferences.savepasscode(activity,Passcode1);
                        activity.finish();
                    }
                    else if(ChangePasscode && FakePin)
                    {
                        Preferences.savefakepasscode(activity,Passcode1);
                        activity.finish();
                    }
                    else
                    {
                        Preferences.savepasscode(activity,Passcode1);
                        Intent intent = null;
                        if (IntentType == null)
                        {
                            intent = new Intent(activity, HomeActivity.class);
                        }
                        else
                        {
                            switch (IntentType)
                            {
                                case "Image":
                                    intent = new Intent(activity, SendImageActivity.class);
                                    intent.putExtra("isMultiple", isMultiple);
                                    break;

                                case "Video":
                                    intent = new Intent(activity, SendVideoActivity.class);
                                    intent.putExtra("isMultiple", isMultiple);
                                    break;

                                case "Audio":
                                    intent = new Intent(activity, SendAudioActivity.class);
                                    intent.putExtra("isMultiple", isMultiple);
                                    break;

                                case "Files":
                                    intent = new Intent(activity, SendFilesActivity.class);
                                    intent.putExtra("isMultiple", isMultiple);
                                    break;

                            }

                            if (isMultiple)
                                intent.putExtra("URIs", mURIs);
                            else
                                intent.putExtra("URI", mURI.toString());
                        }
                        startActivity(intent);
                        activity.finish();
                    }
                }
                else if(Passcode != null)
                {
                    if(number.equalsIgnoreCase(""))
                    {

                    }
                    else if(number.equalsIgnoreCase(Passcode))
                    {
                        Intent intent=null;
                        if (IntentType==null)
                        {
                            intent= new Intent(activity, HomeActivity.class);
                            intent.putExtra("FakePasscode", false);
                        }
                        else
                        {
                            switch (IntentType)
                            {
                                case "Image":
                                    intent = new Intent(activity, SendImageActivity.class);
                                    intent.putExtra("isMultiple", isMultiple);
                                    intent.putExtra("FakePasscode",false);
                                    break;

                                case "Video":
                                    intent = new Intent(activity, SendVideoActivity.class);
                                    intent.putExtra("isMultiple", isMultiple);
                                    intent.putExtra("FakePasscode",false);
                                    break;

                                case "Audio":
                                    intent = new Intent(activity, SendAudioActivity.class);
                                    intent.putExtra("isMultiple", isMultiple);
                                    intent.putExtra("FakePasscode",false);
                                    break;

                                case "Files":
                                    intent = new Intent(activity, SendFilesActivity.class);
                                    intent.putExtra("isMultiple", isMultiple);
                                    intent.putExtra("FakePasscode",false);
                                    break;
                            }

                            if (isMultiple)
                                intent.putExtra("URIs", mURIs);
                            else
                                intent.putExtra("URI", mURI.toString());

                        }
                        startActivity(intent);
                        activity.finish();
                    }
                    else if(number.equalsIgnoreCase(FakePasscode) && Preferences.getfakepin(activity))
                    {
                        Intent intent=null;
                        if (IntentType==null)
                        {
                            intent= new Intent(activity, HomeActivity.class);
                            intent.putExtra("FakePasscode", true);
                        }
                        else
                        {
                            switch (IntentType)
                            {
                                case "Image":
                                    intent = new Intent(activity, SendImageActivity.class);
                                    intent.putExtra("isMultiple", isMultiple);
                                    intent.putExtra("FakePasscode",true);
                                    break;

                                case "Video":
                                    intent = new Intent(activity, SendVideoActivity.class);
                                    intent.putExtra("isMultiple", isMultiple);
                                    intent.putExtra("FakePasscode",true);
                                    break;

                                case "Audio":
                                    intent = new Intent(activity, SendAudioActivity.class);
                                    intent.putExtra("isMultiple", isMultiple);
                                    intent.putExtra("FakePasscode",true);
                                    break;

                                case "Files":
                                    intent = new Intent(activity, SendFilesActivity.class);
                                    intent.putExtra("isMultiple", isMultiple);
                                    intent.putExtra("FakePasscode",true);
                                    break;
                            }

                            if (isMultiple)
                                intent.putExtra("URIs", mURIs);
                            else
                                intent.putExtra("URI", mURI.toString());

                        }
                        startActivity(intent);
                        activity.finish();
                    }
                    else
                    {
                       if(number.equalsIgnoreCase("123456789"))
                       {
                           Intent intent = new Intent(activity,ForgetPasscodeActivity.class);
                           startActivity(intent);
                           activity.finish();
                       }
                        else
                        {
                            if(number.length() <= 4 && Preferences.getbreakinalert(activity))
                            {
                                if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.LOLLIPOP)
                                {
                                    PictureService pictureService = new PictureService();
                                    pictureService.startCapturing(activity,this);
                                }
                                else
                                {
                                    new Handler().postDelayed(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            takeSnapShots();
                                        }
                                    },1000);
                                }
                            }
                            callNumberAndFinish(phoneNumber.getText());
                        }
                    }
                }
                break;
            }
            case R.id.lout_dial_contact_more:
            {
                if(contactList.getVisibility() == View.VISIBLE)
                {
                    lout_dial.setVisibility(View.VISIBLE);
                    contactList.setVisibility(View.GONE);
                    img_down.setImageResource(R.drawable.img_down);

                }
                else
                {
                    lout_dial.setVisibility(View.GONE);
                    contactList.setVisibility(View.VISIBLE);
                    img_down.setImageResource(R.drawable.img_up);
                }
                break;
            }

            case R.id.EditTextPhoneNumber:
                phoneNumber.setCursorVisible(true);
                break;

            case R.id.TxtDialContactname:
            {
                if(txt_dial_contact_number.getText().length() != 0)
                {
                    CharSequence CurText = phoneNumber.getText();
                    int end_pos = phoneNumber.getSelectionEnd();
                    int iLen = CurText.length();
                    String sEnd = CurText.subSequence( end_pos, iLen).toString();
                    phoneNumber.setText(sEnd);
                    if (sEnd.length() == 0)
                    {
                        phoneNumber.setCursorVisible(false);
                    }

                    phoneNumber.setSelection(0);
                    phoneNumber.setText(txt_dial_contact_number.getText().toString());
                    phoneNumber.setSelection(txt_dial_contact_number.getText().length());
                    txt_dial_contact_name.setText("");
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] projection = new String[] {
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.LOOKUP_KEY,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.CONTACT_STATUS,
                ContactsContract.Contacts.TIMES_CONTACTED,
                ContactsContract.Contacts.LAST_TIME_CONTACTED,
                ContactsContract.Contacts.STARRED
        };

        if (mSearchTerm == null || mSearchTerm.equalsIgnoreCase("") || mSearchTerm.length() == 0) {
            return new CursorLoader(
                    activity,
                    ContactsContract.Contacts.CONTENT_URI,
                    projection,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER + "=1",
                    null,
                    ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
        }

        String[] t9_lookup_lower_upper = getResources().getStringArray(R.array.t9lookup);
        StringBuilder normal_number_uri_filter = new StringBuilder();
        String term = mSearchTerm.trim();
        int n = term.length();
        for (int i = 0; i < n; i++) {
            int c = term.charAt(i);
            if (c >= '0' && c <= '9') {
                normal_number_uri_filter.append(t9_lookup_lower_upper[c - '0']);
            } else if (c == '+') {
                normal_number_uri_filter.append(((char) c));
            } else {
                normal_number_uri_filter.append("[").append(Character.toLowerCase((char) c))
                        .append(Character.toUpperCase(((char) c))).append("]");
            }
        }
        Uri baseUri;
        String display_name_uri_filter = mT9MatchStartOfNamesOnly ? "" : "*";
        String where;
        String[] whereArgs;
        if (mT9MatchPhoneNumbers) {
            baseUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            // _id of a phone row is the row's own id: the contact's id comes in contact_id
            projection = Arrays.copyOf(projection, projection.length + 1);
            projection[projection.length - 1] = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
            display_name_uri_filter += normal_number_uri_filter.toString();
            where = "(" + ContactsContract.Contacts.DISPLAY_NAME
                    + " GLOB ?) OR (" + ContactsContract.CommonDataKinds.Phone.NUMBER + " LIKE ?)";
            whereArgs = new String[]{
                    display_name_uri_filter + "*",
                    term + "%"};
        } else {
            baseUri = ContactsContract.Contacts.CONTENT_URI;
            display_name_uri_filter += normal_number_uri_filter.toString();
            where = "(" + ContactsContract.Contacts.HAS_PHONE_NUMBER + " = 1) AND "
                    + ContactsContract.Contacts.DISPLAY_NAME + " GLOB ?";
            whereArgs = new String[]{
                    display_name_uri_filter + "*"};
        }
        StringBuilder sortOrder = new StringBuilder();
        if (mFavoriteContactsFirst) {
            sortOrder.append(ContactsContract.Contacts.STARRED).append(" DESC,");
        }
        if (mT9OrderByTimesContacted) {
            sortOrder.append(ContactsContract.Contacts.TIMES_CONTACTED).append(" DESC,")
                    .append(ContactsContract.Contacts.LAST_TIME_CONTACTED).append(" DESC, ");
        }
        sortOrder.append(ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");

        return new CursorLoader(
                activity,
                baseUri,
                projection,
                where,
                whereArgs,
                sortOrder.toString());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_dialpad, container, false);
        activity = getActivity();

        Typeface robotoLight = Typeface.createFromAsset(activity.getAssets(), "Roboto-Light.ttf");

        LeftToRightIn = AnimationUtils.loadAnimation(activity,
                R.anim.slide_in_left);
        RightToLeftIn = AnimationUtils.loadAnimation(activity,
                R.anim.slide_in_right);
        LeftToRightOut = AnimationUtils.loadAnimation(activity,
                R.anim.slide_out_left);
        RightToLeftOut = AnimationUtils.loadAnimation(activity,
                R.anim.slide_out_right);

        contactList = view.findViewById(R.id.ContactListView);
        mT9MatchStartOfNamesOnly = true;
        mT9OrderByTimesContacted = false;
        mFavoriteContactsFirst = false;
        mT9MatchPhoneNumbers = true;

        mQueryHandler = new QueryHandler(activity.getContentResolver());

        mContactsAdapter = new AdapterDialerContactList(activity);

        mContactsAdapter.getFilter().filter(null);
        contactList.setAdapter(mContactsAdapter);

        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Cursor cursor = mContactsAdapter.getCursor();
                cursor.moveToPosition(position);
                Intent intent = new Intent(activity, ContactDetailsActivity.class);
                intent.putExtra("lookupkey", cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY)));
                intent.putExtra("name", cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
                int contactId = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
                intent.putExtra("contactid", cursor.getString(contactId >= 0 ? contactId : cursor.getColumnIndex(ContactsContract.Contacts._ID)));
                startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

            }
        });

        txt_dial_contact_name = view.findViewById(R.id.TxtDialContactname);
        txt_dial_contact_number = view.findViewById(R.id.TxtDialContactNumber);

        ImageView lout_num0 = view.findViewById(R.id.lout_num0);
        ImageView lout_num1 = view.findViewById(R.id.lout_num1);
        ImageView lout_num2 = view.findViewById(R.id.lout_num2);
        ImageView lout_num3 = view.findViewById(R.id.lout_num3);
        ImageView lout_num4 = view.findViewById(R.id.lout_num4);
        ImageView lout_num5 = view.findViewById(R.id.lout_num5);
        ImageView lout_num6 = view.findViewById(R.id.lout_num6);
        ImageView lout_num7 = view.findViewById(R.id.lout_num7);
        ImageView lout_num8 = view.findViewById(R.id.lout_num8);
        ImageView lout_num9 = view.findViewById(R.id.lout_num9);
        ImageView lout_numstar = view.findViewById(R.id.lout_numstar);
        ImageView lout_numhash = view.findViewById(R.id.lout_numhash);
        btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_add = view.findViewById(R.id.btn_add);
        phoneNumber = view.findViewById(R.id.EditTextPhoneNumber);
        btn_call = view.findViewById(R.id.btn_call);
        lout_more = view.findViewById(R.id.lout_dial_contact_more);
        lout_dial = view.findViewById(R.id.layout_dialpad);
        img_down = view.findViewById(R.id.img_down);
        ImageView btn_help = view.findViewById(R.id.ic_calc_help);
        txt_contact_counter = view.findViewById(R.id.txt_dial_contact_counter);

        // Listen the click events of UI components
        lout_num0.setOnClickListener(this);
        lout_num0.setOnLongClickListener(this);

        lout_num1.setOnClickListener(this);
        lout_num1.setOnLongClickListener(this);

        lout_num2.setOnClickListener(this);
        lout_num2.setOnLongClickListener(this);

        lout_num3.setOnClickListener(this);
        lout_num3.setOnLongClickListener(this);

        lout_num4.setOnClickListener(this);
        lout_num4.setOnLongClickListener(this);

        lout_num5.setOnClickListener(this);
        lout_num5.setOnLongClickListener(this);

        lout_num6.setOnClickListener(this);
        lout_num6.setOnLongClickListener(this);

        lout_num7.setOnClickListener(this);
        lout_num7.setOnLongClickListener(this);

        lout_num8.setOnClickListener(this);
        lout_num8.setOnLongClickListener(this);

        lout_num9.setOnClickListener(this);
        lout_num9.setOnLongClickListener(this);

        lout_numstar.setOnClickListener(this);
        lout_numstar.setOnLongClickListener(this);

        lout_numhash.setOnClickListener(this);
        lout_numhash.setOnLongClickListener(this);

        btn_cancel.setOnClickListener(this);
        btn_cancel.setOnLongClickListener(this);

        btn_add.setOnClickListener(this);
        btn_call.setOnClickListener(this);
        txt_dial_contact_name.setOnClickListener(this);
        lout_more.setOnClickListener(this);

        phoneNumber.setInputType(InputType.TYPE_NULL);
        phoneNumber.addTextChangedListener(this);
        phoneNumber.requestFocus();

        TextView txt_1 = view.findViewById(R.id.txt1);
        TextView txt_2 = view.findViewById(R.id.txt2);
        TextView txt_3 = view.findViewById(R.id.txt3);
        TextView txt_4 = view.findViewById(R.id.txt4);
        TextView txt_5 = view.findViewById(R.id.txt5);
        TextView txt_6 = view.findViewById(R.id.txt6);
        TextView txt_7 = view.findViewById(R.id.txt7);
        TextView txt_8 = view.findViewById(R.id.txt8);
        TextView txt_9 = view.findViewById(R.id.txt9);
        TextView txt_numstar = view.findViewById(R.id.txt_numstar);

        TextView txt_num0 = view.findViewById(R.id.txt_num0);
        TextView txt_num1 = view.findViewById(R.id.txt_num1);
        TextView txt_num2 = view.findViewById(R.id.txt_num2);
        TextView txt_num3 = view.findViewById(R.id.txt_num3);
        TextView txt_num4 = view.findViewById(R.id.txt_num4);
        TextView txt_num5 = view.findViewById(R.id.txt_num5);
        TextView txt_num6 = view.findViewById(R.id.txt_num6);
        TextView txt_num7 = view.findViewById(R.id.txt_num7);
        TextView txt_num8 = view.findViewById(R.id.txt_num8);
        TextView txt_num9 = view.findViewById(R.id.txt_num9);
        TextView txt_hash = view.findViewById(R.id.txt_numhash);
        TextView txt_plus = view.findViewById(R.id.txt_nump);
        txt_passcode_text = view.findViewById(R.id.txt_passcode_text);

        // Set type face font on number text;
        txt_1.setTypeface(robotoLight);
        txt_2.setTypeface(robotoLight);
        txt_3.setTypeface(robotoLight);
        txt_4.setTypeface(robotoLight);
        txt_5.setTypeface(robotoLight);
        txt_6.setTypeface(robotoLight);
        txt_7.setTypeface(robotoLight);
        txt_8.setTypeface(robotoLight);
        txt_9.setTypeface(robotoLight);
        txt_numstar.setTypeface(robotoLight);

        txt_num0.setTypeface(robotoLight);
        txt_num1.setTypeface(robotoLight);
        txt_num2.setTypeface(robotoLight);
        txt_num3.setTypeface(robotoLight);
        txt_num4.setTypeface(robotoLight);
        txt_num5.setTypeface(robotoLight);
        txt_num6.setTypeface(robotoLight);
        txt_num7.setTypeface(robotoLight);
        txt_num8.setTypeface(robotoLight);
        txt_num9.setTypeface(robotoLight);

        txt_hash.setTypeface(robotoLight);
        txt_plus.setTypeface(robotoLight);

        btn_cancel.setVisibility(View.GONE);
        btn_add.setVisibility(View.GONE);

        // set passcode from Shared Preference

        Passcode = Preferences.getpasscode(activity);
        FakePasscode = Preferences.getfakepasscode(activity);
        phoneNumber.setText("");

        ChangePasscode = ((DialerMainActivity)getActivity()).getChangePasscode();
        FakePin = ((DialerMainActivity)getActivity()).getFakePin();

        if(Passcode == null || ChangePasscode == true || FakePin == true)
        {
            btn_help.setVisibility(View.VISIBLE);
        }
        else
        {
            btn_help.setVisibility(View.GONE);
        }

        // show Instructions for creating passcode

        if(Passcode == null)
        {
            limit = 4;
            txt_passcode_text.setVisibility(View.VISIBLE);
            txt_passcode_text.setText(R.string.create_passcode);

            new MaterialStyledDialog.Builder(activity)
                    .setTitle(getString(R.string.instruction))
                    .setCancelable(false)
                    .setDescription(getString(R.string.str_dialog_create_passcode))
                    .setPositiveText(getString(R.string.ok))
                    .setStyle(Style.HEADER_WITH_TITLE)
                    .setHeaderColor(R.color.colorAccent)
                    .onPositive(new MaterialDialog.SingleButtonCallback()
                    {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                        {
                            dialog.dismiss();
                        }
                    }).show();
        }
        if(ChangePasscode == true)
        {
            limit = 4;
            Passcode = null;
            txt_passcode_text.setVisibility(View.VISIBLE);
            txt_passcode_text.setText(getString(R.string.create_passcode));
        }
        btn_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MaterialStyledDialog.Builder(activity)
                        .setTitle(getString(R.string.instruction))
                        .setCancelable(false)
                        .setDescription(getString(R.string.str_dialog_create_passcode))
                        .setPositiveText(getString(R.string.ok))
                        .setStyle(Style.HEADER_WITH_TITLE)
                        .setHeaderColor(R.color.colorAccent)
                        .onPositive(new MaterialDialog.SingleButtonCallback()
                        {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                            {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });

        parseIntent(activity.getIntent());

        return view;
    }

    @Override
    public void onDoneCapturingAllPhotos(TreeMap<String, byte[]> picturesTaken) {
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        mContactsAdapter.swapCursor(data);
        if (mSearchTerm.length() <= 0) {
            txt_dial_contact_name.setText("");
            txt_dial_contact_number.setText("");
        }
        if (data.moveToFirst()) {
            String contactName = data.getString(2);
            String lookup_key = data.getString(1);
            mQueryHandler.getContactNumber(lookup_key);
            txt_dial_contact_name.setText(contactName.trim());
        } else {
            txt_dial_contact_name.setText("");
            txt_dial_contact_number.setText("");
        }
        if(phoneNumber.getText().length() > 0)
        {
            if(data.getCount() > 0)
            {
                lout_more.setVisibility(View.VISIBLE);
                txt_contact_counter.setText(""+data.getCount());
            }
            else
            {
                lout_more.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mContactsAdapter.swapCursor(null);
    }

    @Override
    public boolean onLongClick(View v)
    {
        CharSequence    CurText     = phoneNumber.getText();
        int             start_pos   = phoneNumber.getSelectionStart();
        int             end_pos     = phoneNumber.getSelectionEnd();
        int             iLen        = CurText.length();

        int viewId = v.getId();
        switch (viewId)
        {
            case R.id.lout_num0:
                CharSequence sBegin = CurText.subSequence(0, start_pos);
                CharSequence sEnd = CurText.subSequence(end_pos, iLen);

                CharSequence sNext = sBegin + "+" + sEnd;
                phoneNumber.setText(sNext);
                phoneNumber.setSelection((++start_pos));
                return true;

            case R.id.lout_num1:
                return trySpeedDial(1);

            case R.id.lout_num2:
                return trySpeedDial(2);

            case R.id.lout_num3:
                return trySpeedDial(3);

            case R.id.lout_num4:
                return trySpeedDial(4);

            case R.id.lout_num5:
                return trySpeedDial(5);

            case R.id.lout_num6:
                return trySpeedDial(6);

            case R.id.lout_num7:
                return trySpeedDial(7);

            case R.id.lout_num8:
                return trySpeedDial(8);

            case R.id.lout_num9:
                return trySpeedDial(9);


            case R.id.btn_call:
                return false;

            case R.id.btn_cancel:
            {
                CharSequence sEnd1 = CurText.subSequence( end_pos, iLen);
                phoneNumber.setText(sEnd1);
                if(sEnd1.length() == 0)
                {
                    phoneNumber.setCursorVisible(false);
                    txt_dial_contact_number.setText("");
                    txt_dial_contact_name.setText("");
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onTextChanged(final CharSequence s, int start, int before, int count)
    {
        if(start == 0 && before==0 && count ==0)
        {
            return;
        }
        if(Passcode == null)
        {
            if(s.length() == limit)
            {
                new SpotlightView.Builder(activity)
                        .introAnimationDuration(400)
                        .enableRevealAnimation(true)
                        .performClick(true)
                        .fadeinTextDuration(400)
                        .headingTvColor(Color.parseColor("#eb273f"))
                        .headingTvSize(32)
                        .headingTvText(getString(R.string.hint))
                        .subHeadingTvColor(Color.parseColor("#ffffff"))
                        .subHeadingTvSize(16)
                        .subHeadingTvText(getString(R.string.str_hint_call_to_continue))
                        .maskColor(Color.parseColor("#dc000000"))
                        .target(btn_call)
                        .lineAnimDuration(400)
                        .lineAndArcColor(Color.parseColor("#eb273f"))
                        .dismissOnTouch(true)
                        .dismissOnBackPress(true)
                        .enableDismissAfterShown(true)
                        .usageId("1")
                        .show();
            }
        }
        if(s.length() <= 0)
        {
            btn_cancel.startAnimation(RightToLeftOut);
            lout_more.setVisibility(View.GONE);
            lout_dial.setVisibility(View.VISIBLE);
            contactList.setVisibility(View.GONE);
            img_down.setImageResource(R.drawable.img_down);
            RightToLeftOut.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {}

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    btn_cancel.setVisibility(View.GONE);
                    if (s.length() > 0)
                    {
                        btn_cancel.setVisibility(View.VISIBLE);
                        btn_cancel.startAnimation(RightToLeftIn);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation){}
            });
            btn_add.startAnimation(LeftToRightOut);
            LeftToRightOut.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {}

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    btn_add.setVisibility(View.GONE);
                    if (s.length() > 0)
                    {
                        btn_add.setVisibility(View.VISIBLE);
                        btn_add.startAnimation(LeftToRightIn);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation){}
            });
        }
        else
        {
            if(btn_cancel.getVisibility()==View.GONE)
            {
                btn_cancel.setVisibility(View.VISIBLE);
                btn_cancel.startAnimation(RightToLeftIn);
            }
            if(btn_add.getVisibility()==View.GONE)
            {
                btn_add.setVisibility(View.VISIBLE);
                btn_add.startAnimation(LeftToRightIn);
            }
            if(Passcode!=null && !ChangePasscode)
            {
                mSearchTerm = s.toString();
                getLoaderManager().restartLoader(0, null, this);
            }
        }
    }

    private void takeSnapShots()
    {
        SurfaceView surfaceView = new SurfaceView(activity);
        if (mCamera != null)
        {
            mCamera.release();
            mCamera = null;
        }
        // -1 means no front facing camera was found
        if (findFrontFacingCamera() >= 0)
        {
            mCamera = Camera.open(findFrontFacingCamera());

            try {
                mCamera.setPreviewDisplay(surfaceView.getHolder());
            } catch (IOException e) {
                e.printStackTrace();
            }
            mCamera.startPreview();

            mCamera.takePicture(null, null,
                    new Camera.PictureCallback() {
                        @Override
                        public void onPictureTaken(final byte[] data, final Camera camera)
                        {
                            try
                            {
                                String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Calendar.getInstance().getTime());
                                String dir = activity.getFilesDir().getAbsolutePath() + File.separator + "DialerVault"
                                        + File.separator + "breakin"  + File.separator;
                                // write the bytes in file
                                FileOutputStream fos = new FileOutputStream(dir + date +"_breakin"+ ".jpg");
                                fos.write(data);
                                fos.close();
                            }
                            catch (FileNotFoundException e)
                            {
                                e.printStackTrace();
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                            finally
                            {
                                camera.stopPreview();
                                camera.release();
                                // updating breakin count
                                int breakincount =  Preferences.getBreakIncount(activity)+1;
                                Preferences.setBreakIncount(activity,breakincount);
                            }
                        }
                    }
            );

        }

    }
}
