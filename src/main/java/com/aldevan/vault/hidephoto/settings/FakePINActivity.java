/*
 * Shows the fake PIN setting as a switch backed by Preferences. While it is on, two more rows
 * appear: one opens DialerMainActivity to set or change the fake passcode, and the other opens
 * HomeActivity in fake-passcode mode. The switch's own listener and a tap on the surrounding row
 * both keep the label, row visibility and stored preference in step. A banner ad is shown unless a
 * purchase payload is stored. An accelerometer listener, registered in onResume and removed in
 * onStop, may send the user to DialerMainActivity when the phone is turned face down.
 */
package com.aldevan.vault.hidephoto.settings;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.aldevan.vault.hidephoto.DialerMainActivity;
import com.aldevan.vault.hidephoto.HomeActivity;
import com.aldevan.vault.hidephoto.R;
import com.aldevan.vault.hidephoto.utils.Preferences;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class FakePINActivity extends AppCompatActivity {

    private TextView txt_fakepin;
    private SwitchCompat switch_fakepin;
    /**
     * These two rows are visible exactly when the fake PIN switch is on.
     */
    private RelativeLayout btn_set_fakepin, btn_view_fakepin_data;
    private SensorManager sensorManager;
    private Sensor accelerometerSensor;
    private boolean accelerometerPresent;
    // ad view
    private AdView mAdView;
    /**
     * Arming flag for the face-down gesture: a face-up reading sets it, and launching clears it.
     */
    private boolean mFaceDown = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fake_pin);

        //set custom view for title bar in activites where actionbar is not present
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.activity_fakepin);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        }
        String payload = Preferences.getPayload(this);
        mAdView = findViewById(R.id.adView);
        LinearLayout bannerContainer = findViewById(R.id.banner_container);
        // With no payload, a stored flag picks the banner and is flipped each time. False means it
        // becomes true and AdMob loads; true means it becomes false and a Facebook banner is added
        // to bannerContainer.
        if (payload == null) {
            if(!Preferences.isBannerIsAdmob(getApplicationContext())) {
                Preferences.setBannerAdmob(getApplicationContext(), true);
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(getString(R.string.test_device_id_admob))
                        .build();
                mAdView.loadAd(adRequest);
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // show the banner once it has loaded
                        mAdView.setVisibility(View.VISIBLE);
                    }
                });
            }else{
                AdSettings.addTestDevice(getString(R.string.test_device_id_fb));
                Preferences.setBannerAdmob(getApplicationContext(), false);
                com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, getString(R.string.ad_banner_fb), AdSize.BANNER_HEIGHT_50);
                bannerContainer.addView(adView);
                adView.loadAd();
            }

        } else {
            // no ads when a purchase payload is stored
            mAdView.setVisibility(View.GONE);
            bannerContainer.setVisibility(View.GONE);
        }

        RelativeLayout btn_fakepin_switch = findViewById(R.id.btn_fakepin_switch);
        btn_set_fakepin = findViewById(R.id.btn_set_fakepin);
        btn_view_fakepin_data = findViewById(R.id.btn_view_fakepin_data);
        switch_fakepin = findViewById(R.id.switch_fakepin);
        txt_fakepin = findViewById(R.id.txt_fakepin);
        // This label only reads Set or Change; it is final so the listeners can capture it.
        final TextView txtsetfakepin = findViewById(R.id.txt_set_fakepin);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> list = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        if (list.size() > 0) {
            accelerometerPresent = true;
            accelerometerSensor = list.get(0);
        }else {
            accelerometerPresent = false;
        }
        // The initial state is applied before the listener is attached, so this setChecked does
        // not save the preference again.
        if (Preferences.getfakepin(getApplicationContext())) {
            switch_fakepin.setChecked(true);
            txt_fakepin.setText(getResources().getString(R.string.str_enabled));
            btn_set_fakepin.setVisibility(View.VISIBLE);
            btn_view_fakepin_data.setVisibility(View.VISIBLE);
        } else {
            switch_fakepin.setChecked(false);
            txt_fakepin.setText(getResources().getString(R.string.str_disabled));
            btn_set_fakepin.setVisibility(View.GONE);
            btn_view_fakepin_data.setVisibility(View.GONE);
        }
        // The label is chosen once in onCreate: Change when a fake passcode is stored (non-null),
        // Set otherwise.
        if (Preferences.getfakepasscode(getApplicationContext()) != null) {
            txtsetfakepin.setText(getResources().getString(R.string.str_changepin));
        } else {
            txtsetfakepin.setText(getResources().getString(R.string.str_setpin));
        }
        // Any change to the switch, by touch or by setChecked, updates the label, both row
        // visibilities and the stored preference together.
        switch_fakepin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    txt_fakepin.setText(getResources().getString(R.string.str_enabled));
                    btn_set_fakepin.setVisibility(View.VISIBLE);
                    btn_view_fakepin_data.setVisibility(View.VISIBLE);
                    Preferences.setfakepin(getApplicationContext(), true);
                } else {
                    txt_fakepin.setText(getResources().getString(R.string.str_disabled));
                    btn_set_fakepin.setVisibility(View.GONE);
                    btn_view_fakepin_data.setVisibility(View.GONE);
                    Preferences.setfakepin(getApplicationContext(), false);
                }
            }
        });
        // Tapping the row flips the switch. The setChecked call also fires the listener above,
        // which repeats the same label, visibility and preference updates.
        btn_fakepin_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (switch_fakepin.isChecked()) {
                    switch_fakepin.setChecked(false);
                    txt_fakepin.setText(getResources().getString(R.string.str_disabled));
                    btn_set_fakepin.setVisibility(View.GONE);
                    btn_view_fakepin_data.setVisibility(View.GONE);
                    Preferences.setfakepin(getApplicationContext(), false);
                } else {
                    switch_fakepin.setChecked(true);
                    txt_fakepin.setText(getResources().getString(R.string.str_enabled));
                    btn_set_fakepin.setVisibility(View.VISIBLE);
                    btn_view_fakepin_data.setVisibility(View.VISIBLE);
                    Preferences.setfakepin(getApplicationContext(), true);
                }
            }
        });
        // The passcode screen is opened with ChangePasscode and FakePin both true.
        btn_set_fakepin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(FakePINActivity.this, DialerMainActivity.class);
                i.putExtra("ChangePasscode", true);
                i.putExtra("FakePin", true);
                startActivity(i);
            }
        });
        btn_view_fakepin_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // HomeActivity is opened with FakePasscode set to true.
                Intent i = new Intent(FakePINActivity.this, HomeActivity.class);
                i.putExtra("FakePasscode", true);
                startActivity(i);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the toolbar's home arrow is handled, and it closes this screen.
        switch (id) {
            //go back activity
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onResume() {
        super.onResume();
        //register accelerometer listener if sensor is available
        if(Preferences.facedown(getApplicationContext())&&accelerometerPresent) {
            // The listener is registered only when the face-down preference is on and an
            // accelerometer was found in onCreate.
            sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }
    //regiseter accerlerometer listener and start the application by clicking facedown after accelerometer update
    private SensorEventListener accelerometerListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            // values[2] is z-axis acceleration: about +9.8 face up and about -9.8 face down.
            float zValue = sensorEvent.values[2];
            // Every reading is logged at info level, at the SENSOR_DELAY_NORMAL rate.
            Log.i("z_value", "" + zValue);
            // Zero or above arms the gesture, and -8 or below fires it if armed. Values between -8
            // and 0 change nothing, so 9.5 followed by -9.5 launches, while 9.5 followed by -4
            // does not.
            if (zValue >= 0) {
                mFaceDown = true;
            } else if (zValue <= -8) {
                // The preference is checked on each reading, so switching it off stops the launch
                // even before onStop runs.
                if (Preferences.facedown(getApplicationContext())) {
                    // The flag is cleared first, so another launch needs a fresh face-up reading.
                    if (mFaceDown) {
                        mFaceDown = false;
                        Intent i = new Intent(getApplicationContext(), DialerMainActivity.class);
                        i.putExtra("fromFirstTime", true);
                        // CLEAR_TASK with NEW_TASK replaces the whole task with
                        // DialerMainActivity, and finish also ends this screen.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        finish();
                    }
                }
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // The listener is removed only if the face-down preference is still on at this point.
        if(Preferences.facedown(getApplicationContext())&&accelerometerPresent) {
            sensorManager.unregisterListener(accelerometerListener);
        }
    }
}
