/*
 * Shows a full-screen ad built from values in the launching intent: title, description, download
 * count, rating, and a logo and banner that Glide loads from names relative to the stored ad
 * resource address. The install button first queues a click count to the ad server, then opens the
 * store page of the package named by AdLink and finishes. The close button only finishes. AdID and
 * AdLink are kept in fields because the install listener and reportClick read them after onCreate
 * returns.
 */
package com.aldevan.vault.hidephoto;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.aldevan.vault.hidephoto.utils.Ad;
import com.aldevan.vault.hidephoto.utils.ApiClientAds;
import com.aldevan.vault.hidephoto.utils.ApiInterface;
import com.aldevan.vault.hidephoto.utils.Preferences;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.button.MaterialButton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Full-screen house ad built from the intent extras. Install reports the click to the ad server
 * and opens the app's store page; close just finishes.
 */
public class InterstitialActivity extends AppCompatActivity {

    private String AdID, AdLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interstitial);

        // HomeActivity puts the ID as a String, FragmentAds as an int.
        Bundle extras = getIntent().getExtras();
        Object id = extras != null ? extras.get("AdID") : null;
        // extras.get keeps whatever type was put, and String.valueOf turns an int 42 into "42", so
        // both senders end up with the same text; with no extras or no AdID, the field stays null.
        AdID = id != null ? String.valueOf(id) : null;
        AdLink = getIntent().getStringExtra("AdLink");
        String AdTitle = getIntent().getStringExtra("AdTitle");
        String AdDisc = getIntent().getStringExtra("AdDisc");
        String AdBanner = getIntent().getStringExtra("AdBanner");
        String AdLogo = getIntent().getStringExtra("AdLogo");
        String AdDownloadCount = getIntent().getStringExtra("AdDownloadCount");
        String AdRate = getIntent().getStringExtra("AdRate");
        String AdBigBanner = getIntent().getStringExtra("AdBigBanner");

        ImageView btn_interstitial_close = findViewById(R.id.btn_interstitial_close);
        ImageView img_interstitial_banner = findViewById(R.id.img_interstitial_banner);
        ImageView img_interstitial_logo = findViewById(R.id.img_interstitial_logo);
        TextView txt_interstitial_title = findViewById(R.id.txt_interstitial_title);
        TextView txt_interstitial_desc = findViewById(R.id.txt_interstitial_desc);
        TextView txt_interstitial_downloads = findViewById(R.id.txt_interstitial_downloads);
        TextView txt_interstitial_rate = findViewById(R.id.txt_interstitial_rate);
        MaterialButton btn_interstitial_install = findViewById(R.id.btn_interstitial_install);

        txt_interstitial_title.setText(AdTitle);
        txt_interstitial_desc.setText(AdDisc);
        // A missing count or rating is formatted as an empty string, so the text never reads
        // "null".
        txt_interstitial_downloads.setText(getString(R.string.str_ad_downloads, AdDownloadCount != null ? AdDownloadCount : ""));
        txt_interstitial_rate.setText(getString(R.string.str_ad_rate, AdRate != null ? AdRate : ""));

        // Image names are relative to the ADRes address, as in AdsAdepter and HomeActivity.
        String adRes = Preferences.getADRes(getApplicationContext());
        // The default icon shows while loading and whenever loading fails; a null logo name loads
        // just the ADRes address.
        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.default_icon).error(R.drawable.default_icon);
        Glide.with(this).load(adRes + (AdLogo != null ? AdLogo : "")).apply(requestOptions).into(img_interstitial_logo);

        // The big banner is preferred; without either banner the image area is hidden.
        String banner = !TextUtils.isEmpty(AdBigBanner) ? AdBigBanner : AdBanner;
        if (TextUtils.isEmpty(banner)) {
            img_interstitial_banner.setVisibility(View.GONE);
        } else {
            Glide.with(this).load(adRes + banner).into(img_interstitial_banner);
        }

        btn_interstitial_install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count request is queued and not awaited, so the store opens straight away.
                reportClick();
                try {
                    // The market: scheme needs a store app; with none installed, the same details
                    // page is opened over https instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AdLink)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + AdLink)));
                }
                finish();
            }
        });

        btn_interstitial_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    // Counts the click on the ad server; the answer is not used.
    private void reportClick() {
        // The client is built on each click from the stored ad settings; the request carries the
        // stored token and this ad's id.
        ApiInterface apiInterface = ApiClientAds.getAdClient(getApplicationContext()).create(ApiInterface.class);
        apiInterface.setCount(Preferences.getToken(getApplicationContext()), AdID).enqueue(new Callback<Ad>() {
            @Override
            public void onResponse(@NonNull Call<Ad> call, @NonNull Response<Ad> response) {
            }

            @Override
            public void onFailure(@NonNull Call<Ad> call, @NonNull Throwable t) {
            }
        });
    }
}
