/*
 * Shows whether the app's device-admin receiver is active, lets the user turn that on or off as
 * uninstall protection, and also shows a banner ad and watches for a face-down gesture. onCreate
 * hides the ads when a payload is stored; otherwise it switches between an AdMob and a Facebook
 * banner by flipping a saved flag each time it runs. It then copies the live admin state into the
 * switch and label. Turning protection on goes through an instruction dialog and the system's
 * add-device-admin screen, and onActivityResult re-reads the real state afterwards, while turning
 * it off calls removeActiveAdmin directly. While the screen is in front and the face-down
 * preference is on, an accelerometer listener waits for a flip and then replaces the task with the
 * dialer screen.
 */
package com.aldevan.vault.hidephoto.settings;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.aldevan.vault.hidephoto.DialerMainActivity;
import com.aldevan.vault.hidephoto.R;
import com.aldevan.vault.hidephoto.receiver.MyDevicePolicyReceiver;
import com.aldevan.vault.hidephoto.utils.Preferences;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class UninstallProtectionActivity extends AppCompatActivity {
    private AdView mAdView;
    private com.facebook.ads.AdView adView;
    /**
     * Set once in onCreate; when false, onResume and onStop never touch the sensor, so
     * accelerometerSensor may stay null.
     */
    private boolean accelerometerPresent;
    private Sensor accelerometerSensor;
    private SensorManager sensorManager;

    /**
     * Request code passed with the add-device-admin screen; onActivityResult does not check it and
     * re-reads the admin state for any result.
     */
    private int REQUEST_ENABLE = 1;
    private ComponentName mDevicePolicyAdmin;
    private DevicePolicyManager mDevicePolicyManager;
    private TextView txt_uninstall_protection;
    private SwitchCompat switch_uninstall_protection;

    /**
     * The switch and label are always driven by this live check rather than by a stored flag, so
     * they reflect what the system actually granted.
     */
    private boolean isMyDevicePolicyReceiverActive() {
        return mDevicePolicyManager.isAdminActive(mDevicePolicyAdmin);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The user may have declined on the system screen, so the switch is set from the real
        // state; unchecking here also fires the switch listener, whose else branch removes the
        // admin and sets the disabled text.
        if (isMyDevicePolicyReceiverActive()) {
            switch_uninstall_protection.setChecked(true);
            txt_uninstall_protection.setText(getResources().getString(R.string.str_enabled));
        } else {
            switch_uninstall_protection.setChecked(false);
            txt_uninstall_protection.setText(getResources().getString(R.string.str_disabled));
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uninstall_protection);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.activity_uninstall_protection);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        }
        // Any stored payload, whatever its content, counts as entitled and hides both banner
        // views.
        boolean isEntitled = Preferences.getPayload(this) != null;
        mAdView = findViewById(R.id.adView);
        LinearLayout banner_container = findViewById(R.id.banner_container);
        if (isEntitled) {
            mAdView.setVisibility(View.GONE);
            banner_container.setVisibility(View.GONE);
        } else {
            // The saved flag is flipped on every visit, so the two networks take turns: false
            // loads AdMob and stores true, and true loads Facebook and stores false.
            if (!Preferences.isBannerIsAdmob(getApplicationContext())) {
                Preferences.setBannerAdmob(getApplicationContext(), true);
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(getString(R.string.test_device_id_admob))
                        .build();
                mAdView.loadAd(adRequest);
                // The AdMob view is made visible only once an ad has actually loaded.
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
                // The Facebook banner is created in code and added to the container, and onDestroy
                // releases it through the adView field.
                adView = new com.facebook.ads.AdView(this, getString(R.string.ad_banner_fb), AdSize.BANNER_HEIGHT_50);
                banner_container.addView(adView);
                adView.loadAd();
            }
        }
        RelativeLayout btn_uninstall_protection_switch = findViewById(R.id.btn_uninstall_protection_switch);
        switch_uninstall_protection = findViewById(R.id.switch_uninstall_protection);
        txt_uninstall_protection = findViewById(R.id.txt_uninstall_protection);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Only the first accelerometer reported is used; an empty list leaves the gesture off for
        // this screen.
        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        if (sensors.size() > 0) {
            accelerometerPresent = true;
            accelerometerSensor = sensors.get(0);
        } else {
            accelerometerPresent = false;
        }
        mDevicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Names this app's receiver, which is both what is checked for being active and what is
        // sent to the system screen to be added.
        mDevicePolicyAdmin = new ComponentName(this, MyDevicePolicyReceiver.class);

        // The initial sync runs before the listener below is attached, so setting the switch here
        // does not trigger the dialog or the removal.
        if (isMyDevicePolicyReceiverActive()) {
            switch_uninstall_protection.setChecked(true);
            txt_uninstall_protection.setText(getResources().getString(R.string.str_enabled));
        } else {
            switch_uninstall_protection.setChecked(false);
            txt_uninstall_protection.setText(getResources().getString(R.string.str_disabled));
        }
        switch_uninstall_protection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The dialog cannot be cancelled, so the user must pick one of the two
                    // buttons. The switch is already checked at this point and stays checked until
                    // the system screen returns or the user picks the negative button. An admin
                    // that is already active (the system screen's result) needs no instruction.
                    if (isMyDevicePolicyReceiverActive())
                        return;
                    new MaterialStyledDialog.Builder(UninstallProtectionActivity.this)
                            .setTitle(getResources().getString(R.string.instruction))
                            .setCancelable(false)
                            .setDescription(getResources().getString(R.string.device_admin_description))
                            .setPositiveText(getResources().getString(R.string.iknow))
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setStyle(Style.HEADER_WITH_TITLE)
                            .setHeaderColor(R.color.colorAccent)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Asks the system to show its own activation screen for the
                                    // receiver with the same explanation text; the result arrives
                                    // in onActivityResult.
                                    Intent activateDeviceAdmin = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                                    activateDeviceAdmin.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mDevicePolicyAdmin);
                                    activateDeviceAdmin.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.device_admin_description));
                                    startActivityForResult(activateDeviceAdmin, REQUEST_ENABLE);

                                    dialog.dismiss();
                                    dialog.cancel();
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Unchecking the switch re-enters this listener's else branch,
                                    // which calls removeActiveAdmin and sets the disabled text.
                                    switch_uninstall_protection.setChecked(false);

                                    dialog.dismiss();
                                    dialog.cancel();
                                }
                            }).show();
                } else {
                    // Reached by the user unchecking the switch, by the cancel buttons, and by
                    // onActivityResult when the admin did not become active.
                    mDevicePolicyManager.removeActiveAdmin(mDevicePolicyAdmin);
                    txt_uninstall_protection.setText(getResources().getString(R.string.str_disabled));
                }
            }
        });

        // Tapping the whole row does the opposite of the switch's current state instead of just
        // toggling it, so the enable path still passes through the dialog.
        btn_uninstall_protection_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switch_uninstall_protection.isChecked()) {
                    mDevicePolicyManager.removeActiveAdmin(mDevicePolicyAdmin);
                    // This also fires the switch listener, which repeats the removal and the
                    // disabled text.
                    switch_uninstall_protection.setChecked(false);
                    txt_uninstall_protection.setText(getResources().getString(R.string.str_disabled));
                } else {
                    // The switch is not checked while this dialog shows, so here it changes only
                    // after the system screen returns and onActivityResult syncs it.
                    new MaterialStyledDialog.Builder(UninstallProtectionActivity.this)
                            .setTitle(getResources().getString(R.string.instruction))
                            .setCancelable(false)
                            .setDescription(getResources().getString(R.string.device_admin_description))
                            .setPositiveText(getResources().getString(R.string.iknow))
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setStyle(Style.HEADER_WITH_TITLE)
                            .setHeaderColor(R.color.colorAccent)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    Intent activateDeviceAdmin = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                                    activateDeviceAdmin.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mDevicePolicyAdmin);
                                    activateDeviceAdmin.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.device_admin_description));
                                    startActivityForResult(activateDeviceAdmin, REQUEST_ENABLE);

                                    dialog.dismiss();
                                    dialog.cancel();
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // The switch is already unchecked on this path, so this does
                                    // not fire the listener.
                                    switch_uninstall_protection.setChecked(false);

                                    dialog.dismiss();
                                    dialog.cancel();
                                }
                            }).show();
                }

            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen rather than navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // adView is only created on the Facebook branch of onCreate, so it is null after an AdMob
        // or entitled visit.
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration happens on every resume, and the preference is read again each time, so
        // changing it elsewhere takes effect on the next resume.
        if (Preferences.facedown(getApplicationContext())) {
            if (accelerometerPresent) {
                sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }

    }


    @Override
    protected void onStop() {
        super.onStop();
        if (Preferences.facedown(getApplicationContext())) {
            if (accelerometerPresent) {
                // The listener is removed when the screen is no longer visible, so the gesture
                // does not fire from the background.
                sensorManager.unregisterListener(accelerometerListener);
            }
        }
    }

    /**
     * Armed by a face-up reading and used up by the next face-down one, so a phone already lying
     * face down does not open the dialer until it has been turned face up again.
     */
    private boolean mFaceDown = false;

    // Turning the phone face up and then face down opens the dialer screen
    private SensorEventListener accelerometerListener = new SensorEventListener() {
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent event) {
            // values[2] is acceleration along the axis through the screen, about +9.8 lying face
            // up and about -9.8 lying face down.
            float z = event.values[2];
            Log.i("z_value", z + "");
            // Example: lying on its back at z = 9.8 arms the flag; flipping to z = -9.6 passes the
            // -8 check and opens the dialer. Readings between -8 and 0, such as a tilted phone at
            // -5, change nothing.
            if (z >= 0) {
                mFaceDown = true;
            } else if (z <= -8) {
                // The preference is checked again here, so turning it off stops the gesture even
                // while the listener is still registered.
                if (Preferences.facedown(getApplicationContext())) {
                    if (mFaceDown) {
                        mFaceDown = false;
                        Intent intent = new Intent(getApplicationContext(), DialerMainActivity.class);
                        intent.putExtra("fromFirstTime", true);
                        // Clearing the task removes this screen and the rest of the back stack, so
                        // Back from the dialer does not return here.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        }
    };

}
