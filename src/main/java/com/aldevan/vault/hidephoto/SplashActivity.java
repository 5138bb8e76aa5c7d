package com.aldevan.vault.hidephoto;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.aldevan.vault.hidephoto.utils.Preferences;

/**
 * Short splash that DialerMainActivity starts over itself on a normal open. It stores the
 * ad-server settings read by ApiClientAds, HomeActivity and AdsAdepter, then closes after about
 * one second, leaving the dialer underneath.
 */
public class SplashActivity extends AppCompatActivity {

    private static final long SPLASH_DELAY = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Preferences.setADWebService(getApplicationContext(), getString(R.string.ad_web_service));
        Preferences.setADRes(getApplicationContext(), getString(R.string.ad_res));
        Preferences.setToken(getApplicationContext(), getString(R.string.ad_token));

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, SPLASH_DELAY);
    }
}
