package com.aldevan.vault.hidephoto.settings;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.aldevan.vault.hidephoto.DialerMainActivity;
import com.aldevan.vault.hidephoto.R;
import com.aldevan.vault.hidephoto.adapter.ImageViewAdapter;
import com.aldevan.vault.hidephoto.utils.Preferences;

import java.io.File;
import java.util.List;

/**
 * Full-screen pager over the break-in photos. The folder is listed the same way as in
 * BreakInAlertActivity, so the CurrentPosition it passes points at the tapped photo.
 */
public class BreakInImageViewActivity extends AppCompatActivity {

    private SensorManager sensorManager;
    private Sensor accelerometerSensor;
    private boolean accelerometerPresent;
    private boolean mFaceDown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_break_in_image_view);

        ViewPager pager_breakin = findViewById(R.id.pager_breakin);

        File directory = new File(getFilesDir().getAbsolutePath() + File.separator + "DialerVault" + File.separator + "breakin");
        File[] files = directory.listFiles();
        if (files == null) {
            files = new File[0];
        }
        ImageViewAdapter adapter = new ImageViewAdapter(this, files);
        pager_breakin.setAdapter(adapter);
        pager_breakin.setCurrentItem(getIntent().getIntExtra("CurrentPosition", 0));

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        if (sensors.size() > 0) {
            accelerometerPresent = true;
            accelerometerSensor = sensors.get(0);
        } else {
            accelerometerPresent = false;
        }
    }

    // Turning the phone face down returns to the dialer screen, as on the other vault screens
    private SensorEventListener accelerometerListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            float z_axis = sensorEvent.values[2];
            Log.i("z_value", String.valueOf(z_axis));
            if (z_axis >= 0.0) {
                mFaceDown = true;
            } else if (z_axis <= -8) {
                if (Preferences.facedown(getApplicationContext()) && mFaceDown) {
                    mFaceDown = false;
                    Intent intent = new Intent(getApplicationContext(), DialerMainActivity.class);
                    intent.putExtra("fromFirstTime", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        if (Preferences.facedown(getApplicationContext()) && accelerometerPresent) {
            sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (Preferences.facedown(getApplicationContext()) && accelerometerPresent) {
            sensorManager.unregisterListener(accelerometerListener);
        }
    }
}
