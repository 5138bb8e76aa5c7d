/*
 * Hosts the lock-screen preference screens. onCreate installs a LockscreenSettings fragment under
 * a fixed tag, and each nested preference screen opens as a new LockscreenSettings rooted at that
 * screen's key and placed on the back stack. The banner choice works as in HideAppIconActivity: a
 * stored flag alternates AdMob and Facebook unless a payload is stored. The face-down gesture is
 * also the same: a listener registered in onResume and removed in onStop opens DialerMainActivity
 * after z goes from at or above zero to at or below -8.
 */
package com.aldevan.vault.hidephoto.settings;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.aldevan.vault.hidephoto.DialerMainActivity;
import com.aldevan.vault.hidephoto.R;
import com.aldevan.vault.hidephoto.utils.Preferences;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class LockscreenSettingsActivity extends AppCompatActivity implements
        PreferenceFragmentCompat.OnPreferenceStartScreenCallback {

    //Accelerometer
    private boolean accelerometerPresent;
    private Sensor accelerometerSensor;
    private SensorManager sensorManager;
    /**
     * Armed by any reading at or above zero and cleared when the gesture launches the dialer.
     */
    private boolean mFaceDown = false;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lockscreen_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.activity_lockscreen_settings);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        }

        String payload = Preferences.getPayload(this);

        mAdView = findViewById(R.id.adView);
        final LinearLayout banner_container = findViewById(R.id.banner_container);

        // A non-null payload hides both banners; an ad loads only when the payload is null.
        if (payload == null) {
            // The flag is flipped on each creation, so AdMob and Facebook banners take turns.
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
                        mAdView.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                AdSettings.addTestDevice(getString(R.string.test_device_id_fb));
                Preferences.setBannerAdmob(getApplicationContext(), false);
                com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, getString(R.string.ad_banner_fb),AdSize.BANNER_HEIGHT_50);
                banner_container.addView(adView);
                adView.loadAd();
            }
        } else {
            mAdView.setVisibility(View.GONE);
            banner_container.setVisibility(View.GONE);
        }

        sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        // The first accelerometer is used; with none, the listener is never registered or
        // unregistered.
        List<Sensor> list = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        if (list.size() > 0) {
            accelerometerSensor = list.get(0);
            accelerometerPresent = true;
        } else accelerometerPresent = false;

        // Only on a fresh start; after recreation the fragment manager restores the fragment
        // itself, and adding one here would stack a duplicate.
        if (savedInstanceState == null) {
            // Reuses a fragment already held under the tag, and otherwise creates a new one.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("my_lockscreen_preference_fragment");
            if (fragment == null) {
                fragment = new LockscreenSettings();
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame,
                    fragment,
                    "my_lockscreen_preference_fragment");
            transaction.commit();
        }
    }

   @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat preferenceFragmentCompat, PreferenceScreen preferenceScreen) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // A fresh LockscreenSettings is built per nested screen rather than reusing the current
        // one.
        Fragment fragment = new LockscreenSettings();
        Bundle args = new Bundle();
        // ARG_PREFERENCE_ROOT makes the new fragment show only the subtree whose key matches the
        // tapped screen.
        args.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, preferenceScreen.getKey());
        fragment.setArguments(args);

        transaction.replace(R.id.content_frame, fragment, preferenceScreen.getKey());
        // Back-stack entry named by the key, so Back pops to the parent screen instead of leaving
        // the activity.
        transaction.addToBackStack(preferenceScreen.getKey());
        transaction.commit();

        // Returning true tells the preference library that this callback handled the navigation.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Needs both the face-down preference and a found sensor, the same pair onStop checks.
        if (Preferences.facedown(getApplicationContext())) {
            if (accelerometerPresent)
                sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    private SensorEventListener accelerometerListener = new SensorEventListener() {
        public void onAccuracyChanged(Sensor sensor, int acc) {
        }

        public void onSensorChanged(final SensorEvent event) {
            // values[2] is z acceleration in m/s², about +9.8 screen-up and -9.8 screen-down.
            float z_axis = event.values[2];
            // Logs every z reading under the tag z_value, at the sensor's normal delay rate.
            Log.i("z_value",""+z_axis);
            if (z_axis >= 0.0f) {
                mFaceDown = true;
            } else {
                // Values between -8 and 0 keep the flag, so +9.8 then -9.8 fires but -5 alone does
                // not.
                if (z_axis <= -8.0f) {
                    if (Preferences.facedown(getApplicationContext())) {
                        if (mFaceDown) {
                            // Cleared first so that further low readings cannot relaunch the
                            // dialer.
                            mFaceDown = false;
                            Intent i = new Intent(getApplicationContext(), DialerMainActivity.class);
                            i.putExtra("fromFirstTime", true);
                            // Starts DialerMainActivity in a cleared task, and finish() then
                            // closes this screen.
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
        // Mirrors the registration check in onResume before removing the listener.
        if (Preferences.facedown(getApplicationContext())) {
            if (accelerometerPresent) {
                sensorManager.unregisterListener(accelerometerListener);
            }
        }
    }
}
