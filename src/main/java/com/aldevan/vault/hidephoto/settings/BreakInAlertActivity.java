/*
 * Shows the break-in alert setting as a switch backed by Preferences and lists the files stored in
 * the app-private DialerVault/breakin folder. That folder is listed again in onCreate, onResume,
 * onCreateOptionsMenu and after a delete, and each time the files array, adapter and empty-state
 * layout are refreshed together from the new listing. A banner ad appears unless a purchase
 * payload is stored. While the screen is in the foreground, an accelerometer listener may send the
 * user to DialerMainActivity when the phone is turned face down; it is registered in onResume and
 * removed in onStop.
 */
package com.aldevan.vault.hidephoto.settings;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.aldevan.vault.hidephoto.DialerMainActivity;
import com.aldevan.vault.hidephoto.R;
import com.aldevan.vault.hidephoto.adapter.BreakInAlertImageAdapter;
import com.aldevan.vault.hidephoto.utils.Preferences;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.List;

/*This activity toggles the break-in alert and lists captured break-in images*/
public class BreakInAlertActivity extends AppCompatActivity {
    private TextView txt_breakinalert;
    private SwitchCompat switch_breakinalert;

    // ad view
    private AdView mAdView;
    //listview to display break-in attempts
    private ListView list_breakin;
    private RelativeLayout lout_no_files;
    private BreakInAlertImageAdapter mBreakinAdapter;
    /**
     * Both are reassigned on every refresh; files is the array the current adapter was built from.
     */
    private File directory;
    private File[] files;
    private SensorManager sensorManager;
    private Sensor accelerometerSensor;
    /**
     * True when onCreate found at least one accelerometer; the register and unregister calls check
     * it.
     */
    private boolean accelerometerPresent;
    /**
     * Arming flag for the face-down gesture: a face-up reading sets it, and firing the gesture
     * clears it.
     */
    private boolean mFaceDown = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_break_in_alert);
        //set custom view for title bar in activites where actionbar is not present
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.activity_breakinalert);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        }
        String payload = Preferences.getPayload(this);
        mAdView = findViewById(R.id.adView);
        LinearLayout bannerContainer = findViewById(R.id.banner_container);
        if (payload == null) {
            // The stored flag alternates between screens. If it is false, it is set true and an
            // AdMob banner loads; otherwise it is set false and a Facebook banner is added. So
            // with the flag false, this screen shows AdMob and the next creation shows Facebook.
            if(!Preferences.isBannerIsAdmob(getApplicationContext())) {
                Preferences.setBannerAdmob(getApplicationContext(), true);
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(getString(R.string.test_device_id_admob))
                        .build();
                mAdView.loadAd(adRequest);
                // The AdMob view is made visible only after a load succeeds.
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
                // The Facebook banner is built in code, 50dp high, and placed inside
                // bannerContainer.
                com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, getString(R.string.ad_banner_fb), AdSize.BANNER_HEIGHT_50);
                bannerContainer.addView(adView);
                adView.loadAd();
            }

        } else {
            // no ads when a purchase payload is stored
            mAdView.setVisibility(View.GONE);
            bannerContainer.setVisibility(View.GONE);
        }
        RelativeLayout btn_breakinalert_switch = findViewById(R.id.btn_breakinalert_switch);
        switch_breakinalert = findViewById(R.id.switch_breakinalert);
        txt_breakinalert = findViewById(R.id.txt_breakinalert);
        list_breakin = findViewById(R.id.list_breakin);
        lout_no_files = findViewById(R.id.lout_no_files);
        //initialize sensormanager and accelerometer sensor
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // The first accelerometer the sensor service reports is the one used.
        List<Sensor> list = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        if (list.size() > 0) {
            accelerometerPresent = true;
            accelerometerSensor = list.get(0);
        }else {
            accelerometerPresent = false;
        }
        // The same path is rebuilt at every refresh, under the app's private files directory.
        directory = new File(getFilesDir().getAbsolutePath() + File.separator + "DialerVault" + File.separator + "breakin");
        files = directory.listFiles();
        mBreakinAdapter = new BreakInAlertImageAdapter(this, files);
        list_breakin.setAdapter(mBreakinAdapter);
        list_breakin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the list index is sent, under CurrentPosition. File.listFiles guarantees no
                // ordering of its entries.
                Intent imageIntent = new Intent(BreakInAlertActivity.this, BreakInImageViewActivity.class);
                imageIntent.putExtra("CurrentPosition", position);
                startActivity(imageIntent);

            }
        });
        // The no-files layout is shown only when the listing is empty.
        if (files.length <= 0) {
            lout_no_files.setVisibility(View.VISIBLE);

        } else {
            lout_no_files.setVisibility(View.GONE);
        }
        // The switch is set from the stored preference before its listener is attached, so this
        // setChecked does not write the preference back.
        if (Preferences.getbreakinalert(getApplicationContext())) {
            switch_breakinalert.setChecked(true);
            txt_breakinalert.setText(getResources().getString(R.string.str_enabled));
        } else {
            switch_breakinalert.setChecked(false);
            txt_breakinalert.setText(getResources().getString(R.string.str_disabled));
        }
        // Any change to the switch, by touch or by setChecked, updates both the label and the
        // stored preference.
        switch_breakinalert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    txt_breakinalert.setText(getResources().getString(R.string.str_enabled));
                    Preferences.setbreakinalert(getApplicationContext(), true);
                } else {
                    txt_breakinalert.setText(getResources().getString(R.string.str_disabled));
                    Preferences.setbreakinalert(getApplicationContext(), false);
                }
            }
        });
        // Tapping the surrounding row flips the switch. The setChecked call here also fires the
        // listener above, which writes the same label and preference again.
        btn_breakinalert_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (switch_breakinalert.isChecked()) {
                    switch_breakinalert.setChecked(false);
                    txt_breakinalert.setText(getResources().getString(R.string.str_disabled));
                    Preferences.setbreakinalert(getApplicationContext(), false);
                } else {
                    switch_breakinalert.setChecked(true);
                    txt_breakinalert.setText(getResources().getString(R.string.str_enabled));
                    Preferences.setbreakinalert(getApplicationContext(), true);
                }
            }
        });
    }

    /**
     * The folder is listed each time the menu is built, and the delete action is visible only
     * while files exist.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_menu_breakin, menu);
        directory = new File(getFilesDir().getAbsolutePath() + File.separator + "DialerVault" + File.separator + "breakin");
        files = directory.listFiles();
        MenuItem deleteitem = menu.findItem(R.id.menu_delete);
        if (files.length > 0) {
            deleteitem.setVisible(true);
        } else {
            deleteitem.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            //go back activity
            case android.R.id.home:
                finish();
                break;
            //delete all break-in images
            case R.id.menu_delete:
                // Each entry is deleted by name. list() returns null when the folder cannot be
                // read, and then nothing is deleted.
                String[] children = directory.list();
                if (children != null) {
                    for (String child : children) {
                        new File(directory, child).delete();
                    }
                }
                // The folder is listed again after deleting, so the adapter and empty state match
                // what remains.
                directory = new File(getFilesDir().getAbsolutePath() + File.separator + "DialerVault" + File.separator + "breakin");
                files = directory.listFiles();
                mBreakinAdapter = new BreakInAlertImageAdapter(this, files);
                list_breakin.setAdapter(mBreakinAdapter);
                if (files.length <= 0) {
                    lout_no_files.setVisibility(View.VISIBLE);

                } else {
                    lout_no_files.setVisibility(View.GONE);
                }
                // The delete item is hidden directly because the menu is not rebuilt here.
                item.setVisible(false);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume makes files added while the screen was away show up.
        directory = new File(getFilesDir().getAbsolutePath() + File.separator + "DialerVault" + File.separator + "breakin");
        files = directory.listFiles();
        mBreakinAdapter = new BreakInAlertImageAdapter(this, files);

        list_breakin.setAdapter(mBreakinAdapter);
        if (files.length <= 0) {
            lout_no_files.setVisibility(View.VISIBLE);

        } else {
            lout_no_files.setVisibility(View.GONE);
        }
        //register accelerometer listener if sensor is available
        if(Preferences.facedown(getApplicationContext())&&accelerometerPresent) {
            // The listener is registered only when the face-down preference is on and a sensor
            // exists; onStop removes it under the same test.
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
            // values[2] is acceleration along the z axis in m/s². It reads about +9.8 when the
            // phone lies face up and about -9.8 when it lies face down.
            float zValue = sensorEvent.values[2];

            // Any reading of zero or above arms the gesture, and readings between -8 and 0 change
            // nothing. For example, 9.7 arms it and a later -9.6 fires it, while -5 leaves the
            // state unchanged.
            if (zValue >= 0) {
                mFaceDown = true;
            } else if (zValue <= -8) {
                // The preference is checked again on each reading, so turning it off stops the
                // gesture even while the listener is registered.
                if (Preferences.facedown(getApplicationContext())) {
                    if (mFaceDown) {
                        // The flag is cleared before launching, so further face-down readings do
                        // nothing until a face-up reading arms it again.
                        mFaceDown = false;
                        Intent i = new Intent(getApplicationContext(), DialerMainActivity.class);
                        i.putExtra("fromFirstTime", true);
                        // NEW_TASK with CLEAR_TASK clears the existing task, so DialerMainActivity
                        // starts as its only activity, carrying the fromFirstTime extra.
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
        // The listener is removed only if the face-down preference is still on when the screen
        // stops.
        if(Preferences.facedown(getApplicationContext())&&accelerometerPresent) {
            sensorManager.unregisterListener(accelerometerListener);
        }
    }
}
