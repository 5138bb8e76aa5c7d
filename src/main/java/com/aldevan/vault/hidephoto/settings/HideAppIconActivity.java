/*
 * Shows a settings screen that hides or restores the app's launcher entry by disabling or enabling
 * the component named by the package name plus ".MainLauncher", and saves the choice with
 * Preferences.sethideappicon. The switch and the row around it both drive the same change. On
 * Android M and later, turning the setting on first checks the outgoing-call permission and opens
 * HideIconPermissionActivity instead when it is missing. onCreate also picks a banner ad network
 * from a stored flag unless a stored payload exists. While the face-down preference is on,
 * onResume registers an accelerometer listener and onStop removes it; turning the device from z at
 * or above zero to z at or below -8 opens DialerMainActivity in a fresh task.
 */
package com.aldevan.vault.hidephoto.settings;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.aldevan.vault.hidephoto.DialerMainActivity;
import com.aldevan.vault.hidephoto.HideIconPermissionActivity;
import com.aldevan.vault.hidephoto.R;
import com.aldevan.vault.hidephoto.utils.Preferences;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class HideAppIconActivity extends AppCompatActivity {

    // SWITCH For IconMode
    private SwitchCompat switch_hideicon;
    private TextView txt_hideicon;
    private AdView mAdView;


    //Accelerometer
    private boolean accelerometerPresent;
    private Sensor accelerometerSensor;
    private SensorManager sensorManager;
    /**
     * Set by any reading with z at or above zero and cleared when the gesture fires, so one flip
     * starts the dialer at most once until a reading at or above zero sets it again.
     */
    private boolean mFaceDown = false;

    // True when the outgoing-call permission has not been granted yet
    private boolean isOutgoingCallPermissionMissing(){
        return ContextCompat.checkSelfPermission(this, Manifest.permission.PROCESS_OUTGOING_CALLS) != PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hide_app_icon);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.activity_hideappicon);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        }

        // A non-null payload hides both banner views below; an ad is loaded only when the payload
        // is null.
        String payload = Preferences.getPayload(this);

        mAdView = findViewById(R.id.adView);
        final LinearLayout banner_container = findViewById(R.id.banner_container);

        if (payload == null) {
            // The stored flag picks the network and is flipped on every pass. If it reads false,
            // it is set true and AdMob loads; otherwise it is set false and a Facebook banner is
            // added. Successive creations of this screen therefore alternate between the two.
            if (!Preferences.isBannerIsAdmob(getApplicationContext())) {
                Preferences.setBannerAdmob(getApplicationContext(), true);
                AdRequest adRequest = new AdRequest.Builder()
                       .addTestDevice(getString(R.string.test_device_id_admob))
                        .build();
                mAdView.loadAd(adRequest);
                mAdView.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // The AdMob view is made visible only from this callback, once an ad has
                        // actually loaded.
                        mAdView.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                AdSettings.addTestDevice(getString(R.string.test_device_id_fb));
                Preferences.setBannerAdmob(getApplicationContext(), false);
                // The Facebook banner is built in code and added to banner_container before it
                // loads.
                com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, getString(R.string.ad_banner_fb),AdSize.BANNER_HEIGHT_50);
                banner_container.addView(adView);
                adView.loadAd();
            }
        } else {
            mAdView.setVisibility(View.GONE);
            banner_container.setVisibility(View.GONE);
        }

        //Hide App Icon
        RelativeLayout btn_hideicon_switch = findViewById(R.id.btn_hideicon_switch);
        RelativeLayout lout_hint = findViewById(R.id.lout_vaultdroid_hint_hideicon);
        switch_hideicon = findViewById(R.id.switch_hideicon);
        txt_hideicon = findViewById(R.id.txt_hideicon);

        //Try Now
        Button btn_tryNow_manageSpace=findViewById(R.id.btn_trynow_managespace);
        Button btn_tryNow_dialcode=findViewById(R.id.btn_trynow_dialcode);


        Animation startAnimation = AnimationUtils.loadAnimation(this, R.anim.blink);
        // Starts the blink animation on the hint row as soon as the screen is built.
        lout_hint.startAnimation(startAnimation);

        sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        // The first accelerometer in the list is used. With none, accelerometerPresent stays
        // false, and onResume and onStop then skip the sensor entirely.
        List<Sensor> list = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        if (list.size() > 0) {
            accelerometerSensor = list.get(0);
            accelerometerPresent = true;
        } else accelerometerPresent = false;

        // On Android M and later the permission screen opens right away when the outgoing-call
        // permission is missing, before the user touches the switch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isOutgoingCallPermissionMissing()) {
                Intent i = new Intent(this, HideIconPermissionActivity.class);
                startActivity(i);
            }
        }

        // The switch is set from the saved flag before its listener is attached, so restoring the
        // state here does not run the component change again.
        if (Preferences.gethideappicon(getApplicationContext())) {
            switch_hideicon.setChecked(true);
            txt_hideicon.setText(getResources().getString(R.string.str_enabled));
        } else {
            switch_hideicon.setChecked(false);
            txt_hideicon.setText(getResources().getString(R.string.str_disabled));
        }

        // Fires for user taps and also for the setChecked calls made by the row click handler
        // below, so a row click runs the hide or restore steps twice with the same result.
        switch_hideicon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // When the permission is missing, only the permission screen opens. The
                        // switch stays checked, while the label, the saved flag and the launcher
                        // component stay as they were.
                        if (isOutgoingCallPermissionMissing()) {
                            Intent i = new Intent(HideAppIconActivity.this, HideIconPermissionActivity.class);
                            startActivity(i);
                        } else {
                            txt_hideicon.setText(getResources().getString(R.string.str_enabled));
                            Preferences.sethideappicon(getApplicationContext(), true);
                            PackageManager p = getPackageManager();
                            ComponentName componentName = new ComponentName(HideAppIconActivity.this, getPackageName()+".MainLauncher");
                            // Disabling this component removes the launcher entry. DONT_KILL_APP
                            // keeps the running process, and this screen, alive through the
                            // change.
                            p.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                        }
                    } else {
                        txt_hideicon.setText(getResources().getString(R.string.str_enabled));
                        Preferences.sethideappicon(getApplicationContext(), true);
                        PackageManager p = getPackageManager();
                        ComponentName componentName = new ComponentName(HideAppIconActivity.this, getPackageName()+".MainLauncher");
                        p.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    }
                } else {
                    // Turning the setting off restores the launcher entry with no permission
                    // check.
                    txt_hideicon.setText(getResources().getString(R.string.str_disabled));
                    Preferences.sethideappicon(getApplicationContext(), false);
                    PackageManager p = getPackageManager();
                    ComponentName componentName = new ComponentName(HideAppIconActivity.this,getPackageName()+".MainLauncher");
                    p.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                }
            }
        });

        // Tapping the row toggles the switch in code and follows the same permission rule as the
        // switch listener.
        btn_hideicon_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switch_hideicon.isChecked()) {
                    switch_hideicon.setChecked(false);
                    txt_hideicon.setText(getResources().getString(R.string.str_disabled));
                    Preferences.sethideappicon(getApplicationContext(), false);
                    PackageManager p = getPackageManager();
                    ComponentName componentName = new ComponentName(HideAppIconActivity.this, getPackageName()+".MainLauncher");
                    p.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // With the permission missing, the switch is left unchecked and only the
                        // permission screen opens.
                        if (isOutgoingCallPermissionMissing()) {
                            Intent i = new Intent(HideAppIconActivity.this, HideIconPermissionActivity.class);
                            startActivity(i);
                        } else {
                            switch_hideicon.setChecked(true);
                            txt_hideicon.setText(getResources().getString(R.string.str_enabled));
                            Preferences.sethideappicon(getApplicationContext(), true);
                            PackageManager p = getPackageManager();
                            ComponentName componentName = new ComponentName(HideAppIconActivity.this, getPackageName()+".MainLauncher");
                            p.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                        }
                    } else {
                        switch_hideicon.setChecked(true);
                        txt_hideicon.setText(getResources().getString(R.string.str_enabled));
                        Preferences.sethideappicon(getApplicationContext(), true);
                        PackageManager p = getPackageManager();
                        ComponentName componentName = new ComponentName(HideAppIconActivity.this, getPackageName()+".MainLauncher");
                        p.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    }
                }
            }
        });

        //Button Click Listener
        btn_tryNow_manageSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system app-details page for this package, addressed by a package: URI
                // built from getPackageName().
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }
        });

        btn_tryNow_dialcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the phone dialer with no number filled in.
                Intent i = new Intent(Intent.ACTION_DIAL);
                startActivity(i);

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Finishes on the toolbar up arrow but still passes the item to the superclass and returns
        // its result.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registration needs both the face-down preference and a found sensor; onStop checks the
        // same two conditions before unregistering.
        if (Preferences.facedown(getApplicationContext())) {
            if (accelerometerPresent)
                sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    private SensorEventListener accelerometerListener = new SensorEventListener() {
        public void onAccuracyChanged(Sensor sensor, int acc) {
        }

        public void onSensorChanged(final SensorEvent event) {
            // values[2] is acceleration along the z axis in m/s². Lying flat screen-up it reads
            // about +9.8, and screen-down about -9.8.
            float z_axis = event.values[2];
            // Any reading at zero or above arms the gesture.
            if (z_axis >= 0.0f) {
                mFaceDown = true;
            } else {
                // Readings between -8 and 0 leave the flag unchanged, so a slow tilt does not
                // disarm it. For example, +9.8 then -9.8 arms and then fires, while a reading of
                // -5 alone does nothing.
                if (z_axis <= -8.0f) {
                    // The preference is read again on every event, not only at registration.
                    if (Preferences.facedown(getApplicationContext())) {
                        if (mFaceDown) {
                            // Cleared before launching so that later readings below -8 cannot
                            // start the dialer again.
                            mFaceDown = false;
                            Intent i = new Intent(getApplicationContext(), DialerMainActivity.class);
                            i.putExtra("fromFirstTime", true);
                            // NEW_TASK together with CLEAR_TASK empties the target task before
                            // DialerMainActivity starts, and finish() closes this screen as well.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            finish();
                        }
                    }
                }
            }
        }
        
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Same two conditions as in onResume, so an absent sensor is never unregistered.
        if (Preferences.facedown(getApplicationContext())) {
            if (accelerometerPresent) {
                sensorManager.unregisterListener(accelerometerListener);
            }
        }
    }
}
