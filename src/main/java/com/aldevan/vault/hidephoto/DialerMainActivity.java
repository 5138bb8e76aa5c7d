/*
 * Presents a dialer-style screen with five bottom tabs that swap fragments into one content frame,
 * and acts as the gate to HomeActivity. onCreate reads the setup flags from Preferences and the
 * launching intent, routes first-time users to the intro or security-question screens, and
 * otherwise may start SplashActivity on top. If the fingerprint preference is on, a successful
 * match opens HomeActivity and closes this screen. onResume restarts that fingerprint listening
 * and onStop cancels it. The int field flag remembers which tab is shown so that onClick rebuilds
 * a fragment only when the selection changes.
 */
package com.aldevan.vault.hidephoto;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.aldevan.vault.hidephoto.dialer.FragmentCallLogNew;
import com.aldevan.vault.hidephoto.dialer.FragmentDialer1;
import com.aldevan.vault.hidephoto.dialer.Fragment_Favourite1;
import com.aldevan.vault.hidephoto.dialer.Fragment_More;
import com.aldevan.vault.hidephoto.dialer.Fragment_contact1;
import com.aldevan.vault.hidephoto.utils.Preferences;
import com.github.ajalt.reprint.core.AuthenticationFailureReason;
import com.github.ajalt.reprint.core.AuthenticationListener;
import com.github.ajalt.reprint.core.Reprint;

public class DialerMainActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Tracks the tab on screen: 1 keypad, 2 contacts, 3 recent, 4 favourites, 0 more. It starts at
     * 1 because onCreate commits FragmentDialer1, and each onClick branch compares against it so
     * that tapping the current tab does nothing.
     */
    private int flag=1;
    private ImageView fav, rec, con, pad, voice;
    private TextView txt_fav, txt_rec, txt_con, txt_pad,txt_voice;
    private RelativeLayout main_footer;
    private View view_setting;
    /**
     * ChangePasscode and FakePin keep their false default unless the launching intent carries an
     * extra of the same name.
     */
    private boolean ChangePasscode=false;
    private boolean FakePin = false;
    /**
     * Read once in onCreate and checked again in onResume, so a preference change takes effect
     * only when the activity is recreated.
     */
    private boolean UseFingerprint = false;

    public boolean getChangePasscode(){
        return this.ChangePasscode;
    }
    public boolean getFakePin(){
        return this.FakePin;
    }

    /**
     * Outside change-passcode mode, back sends the user to the launcher home screen instead of the
     * previous activity. In change-passcode mode it behaves as normal back, and both paths then
     * finish this activity.
     */
    @Override
    public void onBackPressed() {
        if (!ChangePasscode) {
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(homeIntent);
        } else {
            super.onBackPressed();
        }
        finish();
    }

    /**
     * Each branch highlights one icon and label and greys the other four, then replaces the
     * content frame with that tab's fragment and records the tab in flag.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.fav_main:
                // The break inside the block leaves the switch directly, so the outer break is
                // reached only when favourites is already selected.
                if (flag != 4) {
                    {
                        rec.setImageResource(R.drawable.recent);
                        fav.setImageResource(R.drawable.favorites_selected);
                        con.setImageResource(R.drawable.contacts);
                        pad.setImageResource(R.drawable.kypad);
                        voice.setImageResource(R.drawable.more_apps);
                        txt_fav.setTextColor(Color.parseColor("#0079FF"));
                        txt_rec.setTextColor(Color.parseColor("#929292"));
                        txt_con.setTextColor(Color.parseColor("#929292"));
                        txt_pad.setTextColor(Color.parseColor("#929292"));
                        txt_voice.setTextColor(Color.parseColor("#929292"));
                        main_footer.setBackgroundColor(Color.parseColor("#F9F9F9"));
                        view_setting.setVisibility(View.VISIBLE);

                        getFragmentManager().beginTransaction().replace(R.id.content_frame, new Fragment_Favourite1()).commit();
                        flag = 4;
                        break;
                    }
                }
                break;

            case R.id.rec_main:
                if (flag != 3) {
                    {
                        rec.setImageResource(R.drawable.recent_selected);
                        fav.setImageResource(R.drawable.favorites);
                        con.setImageResource(R.drawable.contacts);
                        pad.setImageResource(R.drawable.kypad);
                        voice.setImageResource(R.drawable.more_apps);
                        txt_fav.setTextColor(Color.parseColor("#929292"));
                        txt_rec.setTextColor(Color.parseColor("#0079FF"));
                        txt_con.setTextColor(Color.parseColor("#929292"));
                        txt_pad.setTextColor(Color.parseColor("#929292"));
                        txt_voice.setTextColor(Color.parseColor("#929292"));
                        main_footer.setBackgroundColor(Color.parseColor("#F9F9F9"));
                        view_setting.setVisibility(View.VISIBLE);

                        getFragmentManager().beginTransaction().replace(R.id.content_frame, new FragmentCallLogNew()).commit();
                        flag = 3;
                        break;
                    }
                }
                break;

            case R.id.con_main:

                if (flag != 2) {
                    {
                        con.setImageResource(R.drawable.contacts_selected);
                        rec.setImageResource(R.drawable.recent);
                        fav.setImageResource(R.drawable.favorites);
                        pad.setImageResource(R.drawable.kypad);
                        voice.setImageResource(R.drawable.more_apps);
                        txt_fav.setTextColor(Color.parseColor("#929292"));
                        txt_rec.setTextColor(Color.parseColor("#929292"));
                        txt_con.setTextColor(Color.parseColor("#0079FF"));
                        txt_pad.setTextColor(Color.parseColor("#929292"));
                        txt_voice.setTextColor(Color.parseColor("#929292"));
                        main_footer.setBackgroundColor(Color.parseColor("#F9F9F9"));
                        view_setting.setVisibility(View.VISIBLE);

                        getFragmentManager().beginTransaction().replace(R.id.content_frame, new Fragment_contact1()).commit();
                        flag = 2;
                        break;
                    }
                }
                break;

            case R.id.pad_main:
                if (flag != 1) {
                    {
                        pad.setImageResource(R.drawable.kypad_selected);
                        con.setImageResource(R.drawable.contacts);
                        rec.setImageResource(R.drawable.recent);
                        fav.setImageResource(R.drawable.favorites);
                        voice.setImageResource(R.drawable.more_apps);
                        txt_fav.setTextColor(Color.parseColor("#929292"));
                        txt_rec.setTextColor(Color.parseColor("#929292"));
                        txt_con.setTextColor(Color.parseColor("#929292"));
                        txt_pad.setTextColor(Color.parseColor("#0079FF"));
                        txt_voice.setTextColor(Color.parseColor("#929292"));
                        // view_setting is hidden only on the keypad tab, and every other branch
                        // makes it visible again.
                        view_setting.setVisibility(View.GONE);

                        getFragmentManager().beginTransaction().replace(R.id.content_frame, new FragmentDialer1()).commit();
                        flag = 1;
                        break;
                    }
                }
                break;

            case R.id.voice_main:
                if (flag != 0) {
                    {
                        rec.setImageResource(R.drawable.recent);
                        fav.setImageResource(R.drawable.favorites);
                        con.setImageResource(R.drawable.contacts);
                        pad.setImageResource(R.drawable.kypad);
                        voice.setImageResource(R.drawable.more_apps_selected);
                        txt_fav.setTextColor(Color.parseColor("#929292"));
                        txt_rec.setTextColor(Color.parseColor("#929292"));
                        txt_con.setTextColor(Color.parseColor("#929292"));
                        txt_pad.setTextColor(Color.parseColor("#929292"));
                        txt_voice.setTextColor(Color.parseColor("#0079FF"));
                        main_footer.setBackgroundColor(Color.parseColor("#F9F9F9"));
                        view_setting.setVisibility(View.VISIBLE);

                        getFragmentManager().beginTransaction().replace(R.id.content_frame, new Fragment_More()).commit();
                        flag = 0;
                        break;
                    }
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView adds content, so these two
        // calls must stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main_dialer);
        UseFingerprint = Preferences.usefingerprint(this);
        String passcode = Preferences.getpasscode(this);

        if(getIntent().hasExtra("ChangePasscode")){
            ChangePasscode = getIntent().getBooleanExtra("ChangePasscode", false);
        }
        if(getIntent().hasExtra("FakePin")){
            FakePin = getIntent().getBooleanExtra("FakePin", false);
        }

        // Only one routing branch runs. With no intro seen, the intro opens; with no security
        // question stored, that setup opens; otherwise SplashActivity is started on top unless the
        // intent carries fromFirstTime or ChangePasscode. finish() does not end onCreate, so the
        // view setup below still runs.
        if (!Preferences.getAppIntro(getApplicationContext())){
            Intent intent = new Intent(getApplicationContext(), AppIntroActivity.class);
            startActivity(intent);
            finish();
        }
        else if (Preferences.getsecurityquestion(getApplicationContext()) == null) {
            Intent intent = new Intent(getApplicationContext(), SecurityQuestionActivity.class);
            startActivity(intent);
            finish();
        }else if(!getIntent().getBooleanExtra("fromFirstTime",false) && !ChangePasscode) {
            startActivity(new Intent(getApplicationContext(), SplashActivity.class));
        }
        if(UseFingerprint){
            Reprint.initialize(DialerMainActivity.this);
            // On a successful match, HomeActivity opens with FakePasscode set to false and this
            // screen closes. Failures are ignored, so the keypad stays usable.
            Reprint.authenticate(new AuthenticationListener() {
                @Override
                public void onSuccess(int moduleTag) {
                    Intent go_home = new Intent(DialerMainActivity.this, HomeActivity.class);
                    go_home.putExtra("FakePasscode", false);
                    startActivity(go_home);
                    finish();
                }

                @Override
                public void onFailure(AuthenticationFailureReason failureReason, boolean fatal, CharSequence errorMessage, int moduleTag, int errorCode) {

                }
            });
        }

        main_footer = findViewById(R.id.main_footer);
        view_setting = findViewById(R.id.view_setting);
        RelativeLayout fav_main = findViewById(R.id.fav_main);
        RelativeLayout rec_main = findViewById(R.id.rec_main);
        RelativeLayout con_main = findViewById(R.id.con_main);
        RelativeLayout pad_main = findViewById(R.id.pad_main);
        RelativeLayout voice_main = findViewById(R.id.voice_main);

        fav_main.setOnClickListener(this);
        rec_main.setOnClickListener(this);
        con_main.setOnClickListener(this);
        pad_main.setOnClickListener(this);
        voice_main.setOnClickListener(this);

        // setOnClickListener makes a view clickable, so disabling the tabs has to follow those
        // calls. With no stored passcode or during a passcode change, only the keypad fragment
        // stays reachable.
        if (passcode == null || ChangePasscode){
            fav_main.setClickable(false);
            rec_main.setClickable(false);
            con_main.setClickable(false);
            pad_main.setClickable(false);
            voice_main.setClickable(false);
        }
        fav = findViewById(R.id.fav);
        rec = findViewById(R.id.rec);
        con = findViewById(R.id.con);
        pad = findViewById(R.id.pad);
        voice = findViewById(R.id.voice);
        txt_fav = findViewById(R.id.txt_fav);
        txt_rec = findViewById(R.id.txt_rec);
        txt_con = findViewById(R.id.txt_con);
        txt_pad = findViewById(R.id.txt_pad);
        txt_voice = findViewById(R.id.txt_voice);
        // The starting look matches the pad_main branch of onClick, in step with flag's initial
        // value of 1.
        pad.setImageResource(R.drawable.kypad_selected);
        con.setImageResource(R.drawable.contacts);
        rec.setImageResource(R.drawable.recent);
        fav.setImageResource(R.drawable.favorites);
        voice.setImageResource(R.drawable.more_apps);
        txt_fav.setTextColor(Color.parseColor("#929292"));
        txt_rec.setTextColor(Color.parseColor("#929292"));
        txt_con.setTextColor(Color.parseColor("#929292"));
        txt_pad.setTextColor(Color.parseColor("#0079FF"));
        txt_voice.setTextColor(Color.parseColor("#929292"));
        view_setting.setVisibility(View.GONE);

        // Uses the same framework fragment manager as onClick, so later tab switches replace this
        // fragment in the same container.
        getFragmentManager().beginTransaction().replace(R.id.content_frame, new FragmentDialer1()).commit();

    }

    @Override
    protected void onResume() {
        // Starts fingerprint listening again each time the screen returns to the foreground, which
        // pairs with the cancel in onStop.
        super.onResume();
        if(UseFingerprint){
            Reprint.initialize(DialerMainActivity.this);
            Reprint.authenticate(new AuthenticationListener() {
                @Override
                public void onSuccess(int moduleTag) {
                    Intent go_home = new Intent(getApplicationContext(), HomeActivity.class);
                    go_home.putExtra("FakePasscode", false);
                    startActivity(go_home);
                    finish();
                }

                @Override
                public void onFailure(AuthenticationFailureReason failureReason, boolean fatal, CharSequence errorMessage, int moduleTag, int errorCode) {

                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onResume starts listening again when the dialer comes back.
        Reprint.cancelAuthentication();
    }
}
