/*
 * Sets up a screen that requests three kinds of Facebook Audience Network ads as soon as it is
 * created. A 50-dp banner goes into a fixed container, and an interstitial is shown the moment it
 * finishes loading. A batch of up to five native ads appears in a horizontal scroll view once the
 * manager reports them loaded. Load errors from the interstitial and the native batch are shown as
 * long toasts, and onDestroy releases the banner and the interstitial.
 */
package com.aldevan.vault.hidephoto;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;

public class TestAdFBActivity extends AppCompatActivity {

    private AdView adView;
    private InterstitialAd interstitialAd;
    private NativeAdsManager manager;
    private NativeAdScrollView nativeAdScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_ad_fb);


        /*
        Set test device
         */
        AdSettings.addTestDevice(getString(R.string.test_device_id_fb));

        /*
        Banner Ad
         */
        adView = new AdView(this, getString(R.string.ad_banner_fb), AdSize.BANNER_HEIGHT_50);
        ((LinearLayout) findViewById(R.id.banner_container)).addView(adView);
        adView.loadAd();

        /*
        Interstitial
         */
        interstitialAd = new InterstitialAd(this, getString(R.string.ad_interstitial_fb));
        // The listener is attached before loadAd is called, so the onAdLoaded callback that shows
        // the ad is in place when loading finishes.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Toast.makeText(TestAdFBActivity.this
                        , "Error: "
                                + adError.getErrorMessage(),
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Shows the interstitial over this screen as soon as it is ready, with no user
                // action needed.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }
        });
        interstitialAd.loadAd();

        /*
        Native Manager
         */
        manager = new NativeAdsManager(getApplicationContext()
                , getString(R.string.ad_native_fb)
                , 5);
        // The scroll view is built from the manager itself, so it can only be created here, after
        // the manager reports its ads loaded.
        manager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                // Each native ad is rendered with the 300-dp-high template and added beneath the
                // scroll container.
                nativeAdScrollView = new NativeAdScrollView(getApplicationContext()
                        , manager
                        , NativeAdView.Type.HEIGHT_300);
                ((LinearLayout) findViewById(R.id.hscrollContainer)).addView(nativeAdScrollView);
            }

            @Override
            public void onAdError(AdError adError) {
                Toast.makeText(TestAdFBActivity.this
                        , "Error: "
                                + adError.getErrorMessage(),
                        Toast.LENGTH_LONG).show();
            }
        });
        // Asks the SDK to cache all media for the batch of up to five ads.
        manager.loadAds(NativeAdBase.MediaCacheFlag.ALL);

    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        // Releases the interstitial's resources before the activity is torn down.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
