/*
 * Shows one FAQ question and its answer, chosen by the FaqPos intent extra, above a banner ad. The
 * banner is skipped entirely when Preferences holds a payload. When the face-down preference is on
 * and an accelerometer exists, a listener is registered in onResume and removed in onStop. Turning
 * the phone from face up to face down then reopens DialerMainActivity in a fresh task.
 */
package com.aldevan.vault.hidephoto;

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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.aldevan.vault.hidephoto.utils.Preferences;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class FAQAnswerActivity  extends AppCompatActivity{

    /**
     * faqs and faq_answers are parallel arrays, so position, taken from FaqPos, must be between 0
     * and 3 and picks the same entry in both.
     */
    private int[] faqs = {R.string.faq1,R.string.faq2,R.string.faq3, R.string.faq4};
    private int[] faq_answers = {R.string.faq1_answer, R.string.faq2_answer, R.string.faq3_answer, R.string.faq4_answer};
    private int position =0;
    private AdView mAdView;
    private boolean mFaceDown = false;
    private SensorManager sensorManager;
    private Sensor accelerometerSensor;
    private boolean accelerometerPresent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faqanswer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.activity_faq);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        }

        String payload = Preferences.getPayload(this);

        mAdView = findViewById(R.id.adView);
        final LinearLayout bannerContainer = findViewById(R.id.banner_container);
        // Any stored payload hides both banner containers, and no ad is requested.
        if(payload!=null){
            mAdView.setVisibility(View.GONE);
            bannerContainer.setVisibility(View.GONE);
        }else{
            // Alternate between AdMob and Facebook banners on each visit
            if(!Preferences.isBannerIsAdmob(getApplicationContext())){
                Preferences.setBannerAdmob(getApplicationContext(), true);
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(getString(R.string.test_device_id_admob))
                        .build();
                mAdView.loadAd(adRequest);
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // The AdMob view is made visible only after an ad has actually loaded.
                        mAdView.setVisibility(View.VISIBLE);
                    }
                });
            }else {
                AdSettings.addTestDevice(getString(R.string.test_device_id_fb));
                Preferences.setBannerAdmob(getApplicationContext(), false);
                com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, getString(R.string.ad_banner_fb), AdSize.BANNER_HEIGHT_50);
                bannerContainer.addView(adView);
                adView.loadAd();
            }
        }

        if(getIntent().hasExtra("FaqPos")){
            position = getIntent().getIntExtra("FaqPos",0);
        }

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        // Uses the first accelerometer listed. With none, accelerometerPresent stays false and the
        // listener is never registered.
        if (sensors.size() > 0) {
            accelerometerPresent = true;
            accelerometerSensor = sensors.get(0);
        } else {
            accelerometerPresent = false;
          }

        TextView txt_faq = findViewById(R.id.txt_faq);
        TextView txt_faq_answer = findViewById(R.id.txt_faq_answer);
        txt_faq.setText(faqs[position]);
        txt_faq_answer.setText(faq_answers[position]);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();

        }
        return super.onOptionsItemSelected(item);
    }

    // Turning the phone face down returns to the dialer screen
    private SensorEventListener accelerometerListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {

            // z is the acceleration along the axis out of the screen. A reading of 0 or more, with
            // the phone face up or on edge, arms mFaceDown. A later reading of -8 or less fires
            // once, and disarming makes a second flip start from face up again. Readings between
            // -8 and 0 change nothing.
            float z_axis = sensorEvent.values[2];
            Log.i("z_value", String.valueOf(z_axis));

            if ( z_axis  >= 0)
                mFaceDown = true;
            else if (z_axis <=-8){
                if (Preferences.facedown(getApplicationContext()) && mFaceDown){
                    mFaceDown = false;
                    Intent  intent = new Intent(getApplicationContext(), DialerMainActivity.class);
                    // fromFirstTime makes DialerMainActivity skip starting SplashActivity, and the
                    // clear-task flags drop this screen and the rest of the back stack.
                    intent.putExtra("fromFirstTime",true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Registers only under the same two conditions that onStop checks before unregistering.
        if(Preferences.facedown(getApplicationContext()) && accelerometerPresent){sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(Preferences.facedown(getApplicationContext()) && accelerometerPresent){
            sensorManager.unregisterListener(accelerometerListener);
        }
    }
}
