/*
 * Runs the vault's home screen. It shows a grid of tiles with item counts for images, video,
 * audio, files and contacts, and each tile opens the matching vault screen; there are also
 * break-in, ad and navigation entries. onCreate builds the folders, reads whether the screen runs
 * in decoy mode (the FakePasscode extra) or premium mode (a stored payload), fills the counts, and
 * wires up the dialogs, drawer and click handlers. onResume recounts and refreshes the break-in
 * tile each time the screen comes back. For free users, showInterstitial alternates between two ad
 * networks on each navigation.
 */
package com.aldevan.vault.hidephoto;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.aldevan.vault.hidephoto.settings.BreakInAlertActivity;
import com.aldevan.vault.hidephoto.utils.Ad;
import com.aldevan.vault.hidephoto.utils.ApiClientAds;
import com.aldevan.vault.hidephoto.utils.ApiInterface;
import com.aldevan.vault.hidephoto.utils.DatabaseHandler;
import com.aldevan.vault.hidephoto.utils.Preferences;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeActivity extends AppCompatActivity {

    /**
     * Labels on the grid tiles, plus the break-in and ad tile texts. They are assigned in onCreate
     * and rewritten in onResume, which checks them for null before use.
     */
    private TextView mImageDesc, mAudioDesc, mVideoDesc, mFileDesc, mContactDesc, txt_breakin_alert_home, txt_maingrid_ads_title;
    /**
     * The counts are kept as strings ready for the labels. mPayload is non-null in premium mode,
     * which hides ads and the remove-ads entries and turns the ad tile into a rate tile.
     */
    private String mImageCount, mVideoCount, mAudioCount, mFileCount, mContactCount, mPayload;
    /**
     * Real vault folders under the app's private files area. makedir assigns them, so it must run
     * before any count is read from them.
     */
    private File diraudio, dirfile, dirimage, dirvideo;
    /**
     * Decoy folders, counted instead of the real ones whenever FakePasscode is true.
     */
    private File fakediraudio, fakedirfile, fakedirimage, fakedirvideo;
    /**
     * Navigation drawer. It is built only outside decoy mode, so it stays null when FakePasscode
     * is true.
     */
    private Drawer result = null;
    /**
     * Rate dialog created in onCreate. The back key shows it instead of closing the screen.
     */
    private Dialog dialog;
    /**
     * Arming flag for the accelerometer listener. Any non-negative z reading sets it, and a launch
     * clears it, so a second strongly negative reading without a non-negative one in between does
     * nothing.
     */
    private boolean mFaceDown = false;
    /**
     * Decoy mode, read from the launching intent. It is passed on to every vault screen so they
     * also work on the decoy data.
     */
    private boolean FakePasscode = false;
    /**
     * Google Mobile Ads interstitial; the next field holds the Facebook Audience Network one. Each
     * showInterstitial call shows the one loaded on the previous call and reloads the other.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    private InterstitialAd interstitialAd;
    private NativeAd nativeAd;
    /**
     * Card that holds the native ad. inflateAd makes it visible only after an ad has loaded.
     */
    private MaterialCardView thirdLayout;

    /**
     * Break-in tile. It is visible only outside decoy mode and only while the stored break-in
     * counter is above zero.
     */
    private MaterialCardView btn_breakinalert;

    private DatabaseHandler db;
    /**
     * Ad tile image. It is filled from the ad server's icon for free users, or with a fixed
     * drawable in premium mode.
     */
    private ImageView img_maingrid_ads;

    private SensorManager sensorManager;
    private Sensor accelerometerSensor;
    /**
     * Set once in onCreate. onResume and onStop touch the sensor manager only when this is true.
     */
    private boolean accelerometerPresent;
    // Turning the phone face down and back up switches to the dialer screen
    private SensorEventListener accelerometerListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            // z axis in m/s². By the Android sensor convention it reads about +9.8 with the screen
            // facing up and about -9.8 with it facing down.
            float zAcceleration = sensorEvent.values[2];

            // Trace: a reading of 9.8 arms the flag, then -9.6 launches the dialer if the facedown
            // preference is on. A reading of -5 neither arms nor fires, so tilts that never reach
            // -8 do nothing.
            if (zAcceleration >= 0)
                mFaceDown = true;
            else if ((zAcceleration <= -8) && Preferences.facedown(getApplicationContext()) && mFaceDown) {
                mFaceDown = false;
                Intent nextIntent = new Intent(getApplicationContext(), DialerMainActivity.class);
                nextIntent.putExtra("fromFirstTime", true);
                // NEW_TASK with CLEAR_TASK drops this screen and everything under it from the back
                // stack, so back from the dialer cannot return to the vault.
                nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(nextIntent);
                finish();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };


    /**
     * Builds the native ad view. It unbinds any earlier view, inflates the ad layout into the
     * NativeAdLayout, puts the AdChoices view in front, copies the ad's texts, registers the
     * clickable parts and then reveals the card. It is called only from onAdLoaded for the current
     * nativeAd.
     */
    private void inflateAd(NativeAd nativeAd) {
        // Unbinding first keeps the ad from staying attached to views from an earlier inflate.
        nativeAd.unregisterView();
        NativeAdLayout nativeAdLayout = findViewById(R.id.nativeAdLayout);
        LinearLayout adView = (LinearLayout) LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.native_ad_layout, nativeAdLayout, false);
        nativeAdLayout.addView(adView);
        // This is looked up through the activity after adView has been added. It is therefore
        // found whether it sits in the activity layout or inside the new ad view.
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(getApplicationContext(), nativeAd, nativeAdLayout);
        // Clearing the container first leaves exactly one AdChoices view, even if this runs more
        // than once.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeAd.getAdBodyText());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        // Title, button, media, body and icon all open the ad. The sponsored label is left out of
        // the list, so it is not clickable.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdSocialContext);
        clickableViews.add(nativeAdIcon);
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
        thirdLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Creates the vault folder tree where it is missing and assigns the eight folder fields. Under
     * getFilesDir()/DialerVault it makes the real folders, their fake counterparts, breakin and
     * trash; under external storage it makes DialerVault with image, video, audio and file. mkdir
     * makes one level only, so each parent is created before its children, and its result is not
     * checked.
     */
    private void makedir() {
        File KSDialerApp = new File(getFilesDir(), "DialerVault");
        if (!KSDialerApp.exists()) {
            KSDialerApp.mkdir();
        }
        dirimage = new File(KSDialerApp.getAbsolutePath(), "images");
        if (!dirimage.exists()) {
            dirimage.mkdir();
        }
        dirvideo = new File(KSDialerApp.getAbsolutePath(), "video");
        if (!dirvideo.exists()) {
            dirvideo.mkdir();
        }
        diraudio = new File(KSDialerApp.getAbsolutePath(), "audio");
        if (!diraudio.exists()) {
            diraudio.mkdir();
        }
        dirfile = new File(KSDialerApp.getAbsolutePath(), "file");
        if (!dirfile.exists()) {
            dirfile.mkdir();
        }

        fakedirimage = new File(KSDialerApp.getAbsolutePath(), "fakeimages");
        if (!fakedirimage.exists()) {
            fakedirimage.mkdir();
        }
        fakedirvideo = new File(KSDialerApp.getAbsolutePath(), "fakevideo");
        if (!fakedirvideo.exists()) {
            fakedirvideo.mkdir();
        }

        fakediraudio = new File(KSDialerApp.getAbsolutePath(), "fakeaudio");
        if (!fakediraudio.exists()) {
            fakediraudio.mkdir();
        }

        fakedirfile = new File(KSDialerApp.getAbsolutePath(), "fakefile");
        if (!fakedirfile.exists()) {
            fakedirfile.mkdir();
        }


        // The external tree uses the singular name image, while the private folder is named
        // images.
        File externalVaultDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "DialerVault");
        if (!externalVaultDir.exists()) {
            externalVaultDir.mkdir();
        }
        File externalImageDir = new File(externalVaultDir.getAbsolutePath(), "image");
        if (!externalImageDir.exists()) {
            externalImageDir.mkdir();
        }
        File externalVideoDir = new File(externalVaultDir.getAbsolutePath(), "video");
        if (!externalVideoDir.exists()) {
            externalVideoDir.mkdir();
        }
        File externalAudioDir = new File(externalVaultDir.getAbsolutePath(), "audio");
        if (!externalAudioDir.exists()) {
            externalAudioDir.mkdir();
        }
        File externalFileDir = new File(externalVaultDir.getAbsolutePath(), "file");
        if (!externalFileDir.exists()) {
            externalFileDir.mkdir();
        }

        // breakin and trash are only created here; no field keeps them.
        File breakinDir = new File(KSDialerApp.getAbsolutePath(), "breakin");
        if (!breakinDir.exists()) {
            breakinDir.mkdir();
        }


        File trashDir = new File(KSDialerApp.getAbsolutePath(), "trash");
        if (!trashDir.exists()) {
            trashDir.mkdir();
        }


    }


    /**
     * There is no super call, so back never closes the screen directly. It only shows the rate
     * dialog, whose No button is the path that finishes the screen.
     */
    @Override
    public void onBackPressed() {
        if (dialog != null)
            dialog.show();
    }

    @SuppressLint({"HardwareIds", "WrongConstant"})
    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.short_app_name);
        setSupportActionBar(toolbar);

        // Must run before the counts below, because it assigns the folder fields they read.
        makedir();


        // A stored payload marks premium mode; the toolbar title gets a " (Premium)" suffix.
        mPayload = Preferences.getPayload(this);
        if (mPayload != null)
            if (getSupportActionBar() != null)
                getSupportActionBar().setTitle(getString(R.string.short_app_name) + " (Premium)");

        // Without the extra, FakePasscode keeps its default of false, so the real data is shown.
        if (getIntent().hasExtra("FakePasscode"))
            FakePasscode = getIntent().getBooleanExtra("FakePasscode", false);

        // First-run instruction dialog. It cannot be cancelled; OK stores false, so it does not
        // appear on later launches.
        if (Preferences.getAlertDialog(HomeActivity.this)) {
            MaterialStyledDialog.Builder dialogHeader = new MaterialStyledDialog.Builder(HomeActivity.this)
                    .setTitle(getString(R.string.instruction))
                    .setCancelable(false)
                    .setScrollable(true, 50)
                    .setDescription(getString(R.string.str_start_warn) + getResources().getString(R.string.device_admin_description))
                    .setPositiveText(getString(R.string.ok))
                    .setStyle(Style.HEADER_WITH_TITLE)
                    .setHeaderColor(R.color.colorAccent)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            Preferences.setAlertDialog(getApplicationContext(), false);
                            dialog.dismiss();
                        }
                    });

            dialogHeader.show();
        }

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // The first accelerometer is used. If there is none, accelerometerPresent is false and the
        // listener is never registered.
        List<Sensor> accelerometers = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        if (accelerometers.size() > 0) {
            accelerometerSensor = accelerometers.get(0);
            accelerometerPresent = true;
        } else
            accelerometerPresent = false;

        db = new DatabaseHandler(this);

        // Each count is the number of entries in a folder, and contacts come from the database.
        // For example, 12 entries in the images folder produce "12" followed by the items_in_image
        // text.
        if (FakePasscode) {
            mImageCount = String.valueOf(fakedirimage.list().length);
            mVideoCount = String.valueOf(fakedirvideo.list().length);
            mAudioCount = String.valueOf(fakediraudio.list().length);
            mFileCount = String.valueOf(fakedirfile.list().length);
            mContactCount = String.valueOf(db.getFakeContactsCount());
        } else {
            mImageCount = String.valueOf(dirimage.list().length);
            mVideoCount = String.valueOf(dirvideo.list().length);
            mAudioCount = String.valueOf(diraudio.list().length);
            mFileCount = String.valueOf(dirfile.list().length);
            mContactCount = String.valueOf(db.getContactsCount());
        }


        mImageDesc = findViewById(R.id.txt_maingrid_image_description);
        mVideoDesc = findViewById(R.id.txt_maingrid_video_description);
        mAudioDesc = findViewById(R.id.txt_maingrid_audio_description);
        mFileDesc = findViewById(R.id.txt_maingrid_file_description);
        mContactDesc = findViewById(R.id.txt_maingrid_contacts_description);
        txt_breakin_alert_home = findViewById(R.id.txt_breakin_alert_home);
        txt_maingrid_ads_title = findViewById(R.id.txt_maingrid_ads_title);
        img_maingrid_ads = findViewById(R.id.img_maingrid_ads);

        ImageView imgAd = findViewById(R.id.img_ad);
        ImageView starRateNow = findViewById(R.id.star_ratenow);
        thirdLayout = findViewById(R.id.thirdLayout);

        // The format joins count and suffix with no separator, so any space must come from the
        // string resource.
        mImageDesc.setText(String.format("%s%s", mImageCount, getString(R.string.items_in_image)));
        mVideoDesc.setText(String.format("%s%s", mVideoCount, getString(R.string.items_in_video)));
        mAudioDesc.setText(String.format("%s%s", mAudioCount, getString(R.string.items_in_audio)));
        mFileDesc.setText(String.format("%s%s", mFileCount, getString(R.string.items_in_file)));
        mContactDesc.setText(String.format("%s%s", mContactCount, getString(R.string.items_in_contacts)));

        // Free users only: this block requests the house ad, preloads one interstitial and loads
        // the native ad.
        if (mPayload == null) {
            ApiInterface apiserver = ApiClientAds.getAdClient(getApplicationContext()).create(ApiInterface.class);

            // The request runs asynchronously with the stored token. Retrofit delivers onResponse
            // on the main thread on Android, which is why it can update the tile views directly.
            Call<Ad> ads = apiserver.getAds(Preferences.getToken(getApplicationContext()), "1", getPackageName(), "1");
            ads.enqueue(new Callback<Ad>() {
                @Override
                public void onResponse(@NonNull Call<Ad> call, @NonNull Response<Ad> response) {
                    // Only the first entry of the response is used. Its fields go into static
                    // Utils fields that the ad tile's click handler reads later. If the request
                    // fails or lists no ad, those fields keep whatever they held before.
                    if (response.body() != null && !response.body().getData().isEmpty()) {
                        Utils.NativeAdID = response.body().getData().get(0).getID();
                        Utils.NativeAdIconLink = response.body().getData().get(0).getAdIcon();
                        Utils.NativeAdTitle = response.body().getData().get(0).getAdTitle();
                        Utils.NativeAdLink = response.body().getData().get(0).getAdLink();
                        Utils.NativeAdDisc = response.body().getData().get(0).getAdDesc();
                        Utils.NativeAdDownload = response.body().getData().get(0).getAdDownload();
                        Utils.NativeAdStar = response.body().getData().get(0).getAdStar();

                        // The icon URL is the stored resource prefix plus the icon path. The
                        // default icon shows while loading and if loading fails.
                        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.default_icon).error(R.drawable.default_icon);
                        Glide.with(getApplicationContext()).load(Preferences.getADRes(getApplicationContext()) + Utils.NativeAdIconLink).apply(requestOptions).into(img_maingrid_ads);
                        txt_maingrid_ads_title.setText(Utils.NativeAdTitle);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<Ad> call, @NonNull Throwable t) {
                }
            });

            // The flag decides which network is preloaded first: false preloads Google Mobile Ads,
            // true preloads Facebook. showInterstitial then shows the network that matches this
            // flag.
            if (!Preferences.isInterstitialIsAdmob(getApplicationContext())) {
                MobileAds.initialize(getApplicationContext(), getString(R.string.app_id));
                mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
                mInterstitialAd.setAdUnitId(getResources().getString(R.string.int_ad_unit_id));
                AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.test_device_id_admob)).build();
                mInterstitialAd.loadAd(adRequest);
            } else {
                AdSettings.addTestDevice(getString(R.string.test_device_id_fb));
                interstitialAd = new InterstitialAd(this, getString(R.string.ad_interstitial_fb));
                interstitialAd.loadAd();
            }
            AdSettings.addTestDevice(getString(R.string.test_device_id_fb));
            // Native ad for the thirdLayout card. Its listener reacts only to a successful load.
            nativeAd = new NativeAd(HomeActivity.this, getString(R.string.ad_native_fb));

            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onError(com.facebook.ads.Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                    // Callbacks for any other ad instance are ignored, so a stale load cannot
                    // inflate views.
                    if (nativeAd == null || nativeAd != ad) {
                        return;
                    }
                    inflateAd(nativeAd);
                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {

                }
            });
            nativeAd.loadAd();
        } else {

            // Premium: the ad tile becomes a rate tile. Setting NativeAdLink to this app's package
            // makes the tile's click open this app's store page.
            img_maingrid_ads.setImageResource(R.drawable.selecter6);
            starRateNow.setVisibility(View.VISIBLE);
            imgAd.setVisibility(View.GONE);
            txt_maingrid_ads_title.setText("Rate 5 stars");
            Utils.NativeAdLink = getPackageName();

        }

        dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_rate_dialog);
        // Cancelable, so touching outside or pressing back while it is open simply closes it and
        // keeps the screen.
        dialog.setCancelable(true);


        TextView likeContent = dialog.findViewById(R.id.txtLikeContent);
        TextView likeApp = dialog.findViewById(R.id.txtLikeApp);
        likeApp.setText("Rate this application");
        likeContent.setText(getString(R.string.content_rate));

        Button btnNo = dialog.findViewById(R.id.btnNo);
        Button btnYes = dialog.findViewById(R.id.btnYes);

        ImageView ratenow_imagegif_view = dialog.findViewById(R.id.animation_view);

        // The animated image and the Yes button do the same thing. They try the market: scheme
        // first and fall back to the web store URL when no app handles it.
        ratenow_imagegif_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    HomeActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    HomeActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });

        // No always finishes the screen. In free, non-decoy mode it first opens BackPressActivity
        // with a fade.
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                if (mPayload == null)
                    if (!FakePasscode) {
                        Intent nextIntent = new Intent(getApplicationContext(), BackPressActivity.class);
                        startActivity(nextIntent);
                        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);

                    }
                finish();
            }
        });

        // The dialog's current window attributes are copied and only the width is changed, so it
        // spans the full screen width.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        if (dialog.getWindow() != null)
            lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        if (dialog.getWindow() != null)
            dialog.getWindow().setAttributes(lp);

        if (!FakePasscode) {
            IProfile profile = new ProfileDrawerItem().withName(getString(R.string.short_app_name)).withEmail("contact@mail.example").withIcon(R.mipmap.ic_launcher_round).withTextColor(Color.WHITE).withIdentifier(100);
            AccountHeader headerResult = new AccountHeaderBuilder().withActivity(this).withTranslucentStatusBar(true).withTextColor(Color.WHITE)
                    .withHeaderBackground(R.color.colorAccent).withAlternativeProfileHeaderSwitching(false)
                    .withSelectionListEnabledForSingleProfile(false).addProfiles(profile).withSavedInstance(savedInstanceState).build();

            // Identifiers do not follow list order: About is listed last but has identifier 2. The
            // click handler switches on identifier, so any new identifier needs a matching branch.
            result = new DrawerBuilder().withActivity(this).withHasStableIds(true)
                    .withSelectedItem(-1)
                    .addDrawerItems(
                            new PrimaryDrawerItem().withName(R.string.navigation_removeads).withIcon(R.drawable.ic_settings_black_premium).withIdentifier(0).withSelectable(false),
                            new PrimaryDrawerItem().withName(R.string.navigation_setting).withIcon(R.drawable.ic_settings_black_24dp).withIdentifier(1).withSelectable(false),
                            new PrimaryDrawerItem().withName(R.string.navigation_help).withIcon(R.drawable.ic_help_black_24dp).withIdentifier(3).withSelectable(false),
                            new PrimaryDrawerItem().withName(R.string.navigation_rate).withIcon(R.drawable.ic_star_black_24dp).withIdentifier(4).withSelectable(false),
                            new PrimaryDrawerItem().withName(R.string.navigation_recommend).withIcon(R.drawable.ic_share_black_24dp).withIdentifier(5).withSelectable(false),
                            new PrimaryDrawerItem().withName(R.string.navigation_about).withIcon(R.drawable.ic_info_black_24dp).withIdentifier(2).withSelectable(false)
                    )
                    .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                        @Override
                        public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                            // Identifiers 1, 2 and 3 open a screen and show an interstitial.
                            // Identifier 0 falls through to the startActivity at the end without
                            // one; 4 opens the store and 5 opens a share chooser. Every path
                            // returns false.
                            Intent nextIntent = null;
                            if (drawerItem != null) {
                                if (drawerItem.getIdentifier() == 0)
                                    nextIntent = new Intent(getApplicationContext(), RemoveAdsActivity.class);
                                else if (drawerItem.getIdentifier() == 1) {
                                    nextIntent = new Intent(getApplicationContext(), SettingsActivity.class);
                                    startActivity(nextIntent);
                                    showInterstitial();
                                    return false;
                                } else if (drawerItem.getIdentifier() == 2) {
                                    nextIntent = new Intent(getApplicationContext(), AboutActivity.class);
                                    startActivity(nextIntent);
                                    showInterstitial();
                                    return false;
                                } else if (drawerItem.getIdentifier() == 3) {
                                    nextIntent = new Intent(getApplicationContext(), HelpActivity.class);
                                    startActivity(nextIntent);
                                    showInterstitial();
                                    return false;
                                } else if (drawerItem.getIdentifier() == 4) {
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                                    }
                                } else if (drawerItem.getIdentifier() == 5) {
                                    Intent sendIntent = new Intent();
                                    sendIntent.setAction(Intent.ACTION_SEND);
                                    sendIntent.setType("text/plain");
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Check out " + getResources().getString(R.string.main_app_name) + ", the free app for hide you photo,video and files. https://play.google.com/store/apps/details?id=" + getPackageName());
                                    Intent shareIntent = Intent.createChooser(sendIntent, "Share " + getResources().getString(R.string.short_app_name));
                                    startActivity(shareIntent);
                                    return false;
                                }
                                if (nextIntent != null)
                                    startActivity(nextIntent);
                            }
                            return false;
                        }
                    })
                    .withAccountHeader(headerResult)
                    .withToolbar(toolbar).build();

        }
        // Premium users lose the remove-ads item (identifier 0). The null check covers decoy mode,
        // where no drawer exists.
        if (mPayload != null && result != null)
            result.removeItem(0);
        MaterialCardView grid_image = findViewById(R.id.btn_maingrid_image);
        MaterialCardView grid_video = findViewById(R.id.btn_maingrid_video);
        MaterialCardView grid_audio = findViewById(R.id.btn_maingrid_audio);
        MaterialCardView grid_file = findViewById(R.id.btn_maingrid_file);
        MaterialCardView grid_contacts = findViewById(R.id.btn_maingrid_conacts);

        btn_breakinalert = findViewById(R.id.btn_breakinalert);
        MaterialCardView grid_ads = findViewById(R.id.btn_maingrid_ads);
        img_maingrid_ads = findViewById(R.id.img_maingrid_ads);
        txt_maingrid_ads_title = findViewById(R.id.txt_maingrid_ads_title);


        if (!FakePasscode) {
            // Trace: a counter of 3 shows the tile with "3" followed by the new_break_in text. A
            // counter of 0 hides it, and decoy mode always hides it.
            int count = Preferences.getBreakIncount(getApplicationContext());
            if (count > 0) {
                btn_breakinalert.setVisibility(View.VISIBLE);
                txt_breakin_alert_home.setText(count + getString(R.string.new_break_in));
            } else
                btn_breakinalert.setVisibility(View.GONE);
        } else {
            btn_breakinalert.setVisibility(View.GONE);
        }

        grid_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The payload is read again at click time rather than taken from mPayload.
                if (Preferences.getPayload(getApplicationContext()) == null) {
                    Intent intent = new Intent(getApplicationContext(), InterstitialActivity.class);
                    intent.putExtra("AdID", Utils.NativeAdID);
                    intent.putExtra("AdLink", Utils.NativeAdLink);
                    intent.putExtra("AdTitle", Utils.NativeAdTitle);
                    intent.putExtra("AdDisc", Utils.NativeAdDisc);
                    // The two banner fields are not assigned in this class, so they pass along
                    // whatever Utils holds.
                    intent.putExtra("AdBanner", Utils.NativeAdBanner);
                    intent.putExtra("AdLogo", Utils.NativeAdIconLink);
                    intent.putExtra("AdDownloadCount", Utils.NativeAdDownload);
                    intent.putExtra("AdRate", Utils.NativeAdStar);
                    intent.putExtra("AdBigBanner", Utils.NativeAdBigBanner);
                    startActivity(intent);

                } else {
                    try {
                        // In premium mode NativeAdLink holds this app's package, set in onCreate,
                        // so this opens this app's store page.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Utils.NativeAdLink)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + Utils.NativeAdLink)));
                    }
                }
            }
        });

        btn_breakinalert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(HomeActivity.this, BreakInAlertActivity.class);
                startActivity(in);
                // The counter is reset after opening the alert screen, so onResume hides the tile
                // when the user comes back.
                Preferences.setBreakIncount(getApplicationContext(), 0);

                showInterstitial();
            }
        });

        grid_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(HomeActivity.this, VaultActivity.class);
                // The Type extra selects which vault VaultActivity shows; the decoy flag is passed
                // alongside it.
                in.putExtra("Type", "Image");
                in.putExtra("FakePasscode", FakePasscode);
                startActivity(in);
                showInterstitial();
            }
        });

        grid_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(HomeActivity.this, VaultActivity.class);
                in.putExtra("Type", "Video");
                in.putExtra("FakePasscode", FakePasscode);
                startActivity(in);
                showInterstitial();
            }
        });

        grid_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(HomeActivity.this, VaultActivity.class);
                in.putExtra("Type", "Audio");
                in.putExtra("FakePasscode", FakePasscode);
                startActivity(in);
                showInterstitial();
            }
        });

        grid_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(HomeActivity.this, VaultActivity.class);
                in.putExtra("Type", "File");
                in.putExtra("FakePasscode", FakePasscode);
                startActivity(in);
                showInterstitial();
            }
        });
        grid_contacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The contacts vault gets only the decoy flag and no Type extra.
                Intent in = new Intent(HomeActivity.this, ContactVaultActivity.class);
                in.putExtra("FakePasscode", FakePasscode);
                startActivity(in);
                showInterstitial();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Visibility by mode: decoy hides settings and no-ads but shows the gift. Premium shows
        // only settings; the early return skips the gift line. Free shows all three.
        getMenuInflater().inflate(R.menu.action_menu_home, menu);

        MenuItem settingsItem = menu.findItem(R.id.menu_setting);
        MenuItem noAdsItem = menu.findItem(R.id.action_noads);
        MenuItem giftItem = menu.findItem(R.id.action_gift);

        if (FakePasscode) {
            settingsItem.setVisible(false);
            noAdsItem.setVisible(false);
        } else {
            if (Preferences.getPayload(getApplicationContext()) != null) {
                settingsItem.setVisible(true);
                noAdsItem.setVisible(false);
                giftItem.setVisible(false);
                return true;
            } else {
                settingsItem.setVisible(true);
                noAdsItem.setVisible(true);
            }
        }
        giftItem.setVisible(true);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_noads) {

            // The remove-ads screen opens only with a network connection; otherwise a toast
            // appears and the item still counts as handled.
            if (Utils.HaveNetworkConnection(getApplicationContext()))
                startActivity(new Intent(getApplicationContext(), RemoveAdsActivity.class));
            else
                Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_SHORT).show();
            return true;
        } else if (item.getItemId() == R.id.menu_setting) {
            Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
            startActivity(intent);
            showInterstitial();
            return true;
        } else if (item.getItemId() == R.id.action_gift) {
            // The gift screen is also gated on a network connection, and an interstitial follows
            // only when it opens.
            if (Utils.HaveNetworkConnection(getApplicationContext())) {
                Intent intent = new Intent(getApplicationContext(), GiftAdsActivity.class);
                startActivity(intent);
                showInterstitial();
            } else
                Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_SHORT).show();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        makedir();
        if (db == null)
            db = new DatabaseHandler(this);

        if (FakePasscode) {
            mImageCount = String.valueOf(fakedirimage.list().length);
            mVideoCount = String.valueOf(fakedirvideo.list().length);
            mAudioCount = String.valueOf(fakediraudio.list().length);
            mFileCount = String.valueOf(fakedirfile.list().length);
            mContactCount = String.valueOf(db.getFakeContactsCount());
        } else {
            mImageCount = String.valueOf(dirimage.list().length);
            mVideoCount = String.valueOf(dirvideo.list().length);
            mAudioCount = String.valueOf(diraudio.list().length);
            mFileCount = String.valueOf(dirfile.list().length);
            mContactCount = String.valueOf(db.getContactsCount());
        }

        // Guards against use before onCreate has assigned the labels.
        if (mImageDesc != null && mVideoDesc != null && mAudioDesc != null && mFileDesc != null && mContactDesc != null) {

            mImageDesc.setText(String.format("%s%s", mImageCount, getString(R.string.items_in_image)));
            mVideoDesc.setText(String.format("%s%s", mVideoCount, getString(R.string.items_in_video)));
            mAudioDesc.setText(String.format("%s%s", mAudioCount, getString(R.string.items_in_audio)));
            mFileDesc.setText(String.format("%s%s", mFileCount, getString(R.string.items_in_file)));
            mContactDesc.setText(String.format("%s%s", mContactCount, getString(R.string.items_in_contacts)));
        }

        // Registered only when the facedown preference is on and a sensor exists. onStop removes
        // it under the same conditions.
        if (Preferences.facedown(getApplicationContext()) && accelerometerPresent)
            sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);

        // Refreshes the break-in tile, so a counter reset from the tile click is reflected here.
        if (!FakePasscode && btn_breakinalert != null && txt_breakin_alert_home != null) {
            int count = Preferences.getBreakIncount(getApplicationContext());
            if (count > 0) {
                btn_breakinalert.setVisibility(View.VISIBLE);
                txt_breakin_alert_home.setText(count + getString(R.string.new_break_in));
            } else
                btn_breakinalert.setVisibility(View.GONE);
        } else {
            if (btn_breakinalert != null)
                btn_breakinalert.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The listener is unregistered when the screen is no longer visible, so the gesture works
        // only while the home screen is showing.
        if (Preferences.facedown(getApplicationContext()) && accelerometerPresent)
            sensorManager.unregisterListener(accelerometerListener);
    }

    @Override
    protected void onDestroy() {
        // The Facebook ads are released before super.onDestroy, since this activity created them.
        if (nativeAd != null)
            nativeAd.destroy();
        if (interstitialAd != null)
            interstitialAd.destroy();
        super.onDestroy();
    }

    /**
     * Does nothing in premium mode. Otherwise it flips the stored flag, resets the interstitial
     * count and reloads one network while showing the other if it is ready. Trace from onCreate
     * with the flag false: the first call sets it true, loads Facebook and shows the preloaded
     * Google ad. The second call sets it false, loads Google and shows the Facebook ad.
     */
    public void showInterstitial() {
        if (Preferences.getPayload(getApplicationContext()) == null)
            if (!Preferences.isInterstitialIsAdmob(getApplicationContext())) {
                Preferences.setInterstitialAdmob(getApplicationContext(), true);
                Preferences.setInterstitialCount(getApplicationContext(), 0);
                AdSettings.addTestDevice(getString(R.string.test_device_id_fb));
                // The previous Facebook interstitial is destroyed before a new one replaces it.
                if (interstitialAd != null)
                    interstitialAd.destroy();
                interstitialAd = new InterstitialAd(HomeActivity.this, getString(R.string.ad_interstitial_fb));
                interstitialAd.loadAd();
                if (mInterstitialAd != null && mInterstitialAd.isLoaded())
                    mInterstitialAd.show();
            } else {
                Preferences.setInterstitialAdmob(getApplicationContext(), false);
                Preferences.setInterstitialCount(getApplicationContext(), 0);
                // A new Google interstitial object is made on each call of this branch and starts
                // loading at once.
                mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(HomeActivity.this);
                mInterstitialAd.setAdUnitId(getResources().getString(R.string.int_ad_unit_id));
                AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.test_device_id_admob)).build();
                mInterstitialAd.loadAd(adRequest);

                // The ad shows only if it finished loading since the previous call; otherwise this
                // call just reloads the other network.
                if (interstitialAd != null && interstitialAd.isAdLoaded())
                    interstitialAd.show();
            }
    }

}
