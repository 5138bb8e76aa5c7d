/*
 * Hosts Fragment_contact_pick in content_frame and, when Preferences returns no payload, shows a
 * banner. It reads and flips the same Preferences flag as the contact details screen, so the
 * banner alternates between AdMob and Facebook across openings of either screen. With a payload
 * stored, both banner containers are hidden.
 */
package com.aldevan.vault.hidephoto.dialer;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.aldevan.vault.hidephoto.R;
import com.aldevan.vault.hidephoto.utils.Preferences;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ContactPickActivity extends AppCompatActivity {
    private AdView mAdView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_pick);
        String	publicKey = Preferences.getPayload(this);
        // Uses the framework android.app fragment classes, so Fragment_contact_pick must be a
        // framework fragment. commit is asynchronous, and replace swaps out whatever fragment
        // already sits in content_frame.
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment_contact_pick fd = new Fragment_contact_pick();
        ft.replace(R.id.content_frame, fd);
        ft.commit();
        mAdView = findViewById(R.id.adView);
        LinearLayout adContainer = findViewById(R.id.banner_container);

        // Ads are only shown when no purchase payload is stored
        if (publicKey == null) {
            // Alternate between the AdMob and the Facebook banner
            if (!Preferences.isBannerIsAdmob(getApplicationContext())) {
                // Flipped before the load starts, so the next opening takes the Facebook branch
                // even if this AdMob request fails.
                Preferences.setBannerAdmob(getApplicationContext(), true);
                AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.test_device_id_admob)).build();
                mAdView.loadAd(adRequest);
                // The AdMob view is shown only after an ad loads.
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
                adContainer.addView(adView);
                adView.loadAd();
            }
        } else {
            mAdView.setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);
        }
    }


}
