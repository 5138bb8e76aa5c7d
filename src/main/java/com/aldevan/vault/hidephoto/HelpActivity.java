/*
 * Runs the help screen: four FAQ rows, two mail shortcuts, ads, and a flip gesture that jumps to
 * the dialer. When Preferences holds no payload, onCreate loads a banner and preloads an
 * interstitial, picking the network for each from a stored flag. FAQ taps open FAQAnswerActivity
 * and then call showInterstitial. The banner flag flips on each onCreate and the interstitial flag
 * on each showInterstitial call, so the two ad SDKs take turns. With the facedown preference on,
 * the accelerometer listener is registered in onResume and removed in onStop.
 */
package com.aldevan.vault.hidephoto;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.aldevan.vault.hidephoto.utils.Preferences;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public class HelpActivity extends AppCompatActivity {
    public static final String A5 = "77a5eb";
    /**
     * Set by a reading with z at or above zero; the jump to the dialer needs it set, so a reading
     * at or below -8 on its own does not trigger it.
     */
    private boolean mFaceDown = false;

    private SensorManager sensorManager;
    /**
     * Filled in onCreate from the first accelerometer in the sensor list; when there is none, the
     * listener is never registered.
     */
    private boolean accelerometerPresent;
    private Sensor accelerometerSensor;
    private InterstitialAd interstitialAd;
    private AdView mAdView;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    /**
     * Upper-cases the first letter of the string and the first letter after whitespace, copying
     * every other character unchanged; a non-letter does not use up the pending capital, so "-abc
     * def" becomes "-Abc Def". Null or empty input is returned as given.
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;

        StringBuilder phrase_Builder = new StringBuilder();
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase_Builder.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase_Builder.append(c);
        }
        return phrase_Builder.toString();
    }

    /**
     * When the model already begins with the manufacturer string, only the model is capitalized,
     * so model "maker x1" gives "Maker X1"; otherwise the manufacturer is capitalized and the
     * model is appended unchanged, so "maker" with "X1" gives "Maker X1". The prefix check is
     * case-sensitive.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.activity_help);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        }
        String verifyData = Preferences.getPayload(this);
        mAdView = findViewById(R.id.adView);
        LinearLayout adContainerView = findViewById(R.id.banner_container);
        // A non-null payload skips all ad loading and hides both banner views.
        if (verifyData == null) {
            // A false interstitial flag preloads the Google interstitial and a true one preloads
            // the Facebook one, matching the network that showInterstitial shows for that flag
            // value.
            if (!Preferences.isInterstitialIsAdmob(getApplicationContext())) {
                MobileAds.initialize(this.getApplicationContext(), this.getString(R.string.app_id));
                mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
                mInterstitialAd.setAdUnitId(HelpActivity.this.getResources().getString(R.string.int_ad_unit_id));
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(getString(R.string.test_device_id_admob))
                        .build();
                mInterstitialAd.loadAd(adRequest);
            } else {
                AdSettings.addTestDevice(getString(R.string.test_device_id_fb));
                interstitialAd = new InterstitialAd(this, getString(R.string.ad_interstitial_fb));
                interstitialAd.loadAd();
            }

            // A false flag loads the Google banner into mAdView and sets the flag true; a true
            // flag builds a Facebook banner in the container and sets it false, so the next
            // onCreate uses the other network. The Google view becomes visible only once its ad
            // has loaded.
            if (!Preferences.isBannerIsAdmob(getApplicationContext())) {
                Preferences.setBannerAdmob(getApplicationContext(), true);
                AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.test_device_id_admob)).build();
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
                com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, getString(R.string.ad_banner_fb), AdSize.BANNER_HEIGHT_50);
                adContainerView.addView(adView);
                adView.loadAd();
            }
        } else {
            mAdView.setVisibility(View.GONE);
            adContainerView.setVisibility(View.GONE);
        }
        RelativeLayout faq1 = findViewById(R.id.faq1);
        RelativeLayout faq2 = findViewById(R.id.faq2);
        RelativeLayout faq3 = findViewById(R.id.faq3);
        RelativeLayout faq4 = findViewById(R.id.faq4);
        RelativeLayout contact_support = findViewById(R.id.contact_support);
        RelativeLayout contact_feedback = findViewById(R.id.contact_feedback);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        if (sensors.size() > 0) {
            accelerometerPresent = true;
            accelerometerSensor = sensors.get(0);
        } else {
            accelerometerPresent = false;
        }

        // Each FAQ row passes its zero-based index as FaqPos and calls showInterstitial after
        // starting the answer screen.
        faq1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), FAQAnswerActivity.class);
                i.putExtra("FaqPos", 0);
                startActivity(i);
                showInterstitial();
            }
        });

        faq2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), FAQAnswerActivity.class);
                i.putExtra("FaqPos", 1);
                startActivity(i);
                showInterstitial();
            }
        });

        faq3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), FAQAnswerActivity.class);
                i.putExtra("FaqPos", 2);
                startActivity(i);
                showInterstitial();
            }
        });

        faq4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), FAQAnswerActivity.class);
                i.putExtra("FaqPos", 3);
                startActivity(i);
                showInterstitial();
            }
        });

        contact_support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // versionName stays null when the package lookup fails, and string concatenation
                // then writes the word null into the subject and the body.
                String versionName = null;
                PackageManager packageManagerForEmail = getApplicationContext().getPackageManager();
                PackageInfo packageInfoForEmail = null;
                try {
                    packageInfoForEmail = packageManagerForEmail.getPackageInfo(getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                if (packageInfoForEmail != null) {
                    versionName = packageInfoForEmail.versionName;
                }

                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.short_app_name) + " Help " + versionName);
                // The body is prefilled with the version, the device name from getDeviceName and
                // the SDK level, for example "Device : Maker X1" and "SystemVersion : 30",
                // followed by a prompt for the user's text.
                String emailBody = "Application Version : " + versionName + "\n" +
                        "Device : " + getDeviceName() + "\n" +
                        "SystemVersion : " + Build.VERSION.SDK_INT + "\n\n" +
                        "How can we help you?" + "\n\n";

                emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
                // The chooser lets the user pick which installed app sends the message.
                startActivity(Intent.createChooser(emailIntent, "Send Email"));
            }
        });

        contact_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.short_app_name) + " " + getResources().getString(R.string.settings_contact_feedback));
                String emailBody = "We appreciate your feedback and suggestions";
                emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
                startActivity(Intent.createChooser(emailIntent, "Send Email"));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home closes the screen, and the event is still passed on to the superclass
            // afterwards.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private SensorEventListener accelerometerListener = new SensorEventListener() {
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent event) {
            // z is the acceleration along the axis out of the screen, about +9.8 m/s² lying face
            // up and about -9.8 face down. A reading of 0.5 arms mFaceDown; a later -9.6 with the
            // preference on clears it, starts DialerMainActivity and finishes this screen.
            float z = event.values[2];
            if (z >= 0) {
                mFaceDown = true;
            } else if (z <= -8 && Preferences.facedown(getApplicationContext()) && mFaceDown) {
                mFaceDown = false;
                Intent intent = new Intent(getApplicationContext(), DialerMainActivity.class);
                intent.putExtra("fromFirstTime", true);
                // NEW_TASK with CLEAR_TASK drops the existing back stack, so going back from the
                // dialer does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();

            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // listenForSensorEvents:
        if (Preferences.facedown(getApplicationContext()))
            if (accelerometerPresent) {
                sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (Preferences.facedown(getApplicationContext()))
            if (accelerometerPresent) {
                sensorManager.unregisterListener(accelerometerListener);
            }
    }

    /**
     * With no payload stored, each call flips the interstitial flag, resets the count to 0 and
     * starts loading an ad from one network. It then shows the ad preloaded earlier from the other
     * network, if that ad has finished loading. Example: with the flag false, it sets the flag
     * true, loads a Facebook ad and shows the Google one, so the next call shows the Facebook ad.
     */
    public void showInterstitial() {
        if (Preferences.getPayload(getApplicationContext()) == null) {
            if (!Preferences.isInterstitialIsAdmob(getApplicationContext())) {
                Preferences.setInterstitialAdmob(getApplicationContext(), true);
                Preferences.setInterstitialCount(getApplicationContext(), 0);
                AdSettings.addTestDevice(getString(R.string.test_device_id_fb));
                interstitialAd = new InterstitialAd(this, getString(R.string.ad_interstitial_fb));
                interstitialAd.loadAd();
                // An ad that is still loading is skipped rather than waited for; the newly
                // requested ad is left for the next call.
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            } else {
                Preferences.setInterstitialAdmob(getApplicationContext(), false);
                Preferences.setInterstitialCount(getApplicationContext(), 0);
                mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
                mInterstitialAd.setAdUnitId(HelpActivity.this.getResources().getString(R.string.int_ad_unit_id));
                AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.test_device_id_admob)).build();
                mInterstitialAd.loadAd(adRequest);

                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                }
            }
        }
    }
}
