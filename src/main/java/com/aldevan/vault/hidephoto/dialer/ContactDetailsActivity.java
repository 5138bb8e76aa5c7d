/*
 * Shows the details of one contact from the Android contacts provider, using the lookupkey, name
 * and contactid intent extras. onCreate reads the extras and sets up ads when Preferences returns
 * no payload. It then sets the favourite label from isFavourites, wires the action buttons and
 * loads the photo. Last, getPhoneNumbers (by lookup key) and getEmail (by contact id) fill
 * lout_contact_details_number with one inflated row per distinct value. The first phone and e-mail
 * rows set mDefaultCall and mDefaultEmail, which the header buttons read only when clicked, so
 * those buttons depend on queries that run at the end of onCreate.
 */
package com.aldevan.vault.hidephoto.dialer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.aldevan.vault.hidephoto.R;
import com.aldevan.vault.hidephoto.utils.Preferences;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ContactDetailsActivity extends AppCompatActivity {

    /**
     * Copied from the intent extras in onCreate. contactid drives the e-mail query, the photo and
     * starring; lookupkey drives the phone queries, the favourite check and the vCard share.
     */
    private String name, contactid, lookupkey;
    private TextView txt_option_add_favourites;
    private RelativeLayout btn_contact_details_email;
    private LinearLayout lout_contact_details_number;
    /**
     * Set from the first phone and e-mail rows; both stay null until getPhoneNumbers and getEmail
     * run, and mDefaultEmail stays null for a contact with no e-mail rows.
     */
    private String mDefaultCall, mDefaultEmail;
    private ImageView ic_contact_details_email;
    /**
     * Kept so onAdLoaded can check that the loaded ad is this instance before inflating it.
     */
    private NativeAd nativeAd;
    private AdView mAdView;
    private NativeAdLayout nativeAdLayout;

    /**
     * Builds one phone row: the parent is passed only for layout params (attachToRoot false), so
     * the caller must add the row itself. phone_type must be a decimal integer string, because
     * Integer.valueOf parses it before the switch.
     */
    private LinearLayout buildAddressLayout(final String contactnumber, String phone_type) {
        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout addressView = (LinearLayout) inflater.inflate(
                R.layout.item_contact_details_number, lout_contact_details_number, false);

        TextView txt_contact_details_contact_number = addressView
                .findViewById(R.id.txt_contact_details_contact_number);
        TextView txt_contact_details_contact_type = addressView
                .findViewById(R.id.txt_contact_details_contact_type);

        // Type codes not listed below leave the label empty. TYPE_CUSTOM shows the fixed word
        // "Custom", not the contact's own label.
        String numType = "";
        switch (Integer.valueOf(phone_type)) {
            case ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT:
                numType = "Assistant";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK:
                numType = "Callback";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_CAR:
                numType = "Car";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
                numType = "Company Main";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM:
                numType = "Custom";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
                numType = "Home Fax";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
                numType = "Work Fax";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                numType = "Home";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_ISDN:
                numType = "ISDN";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_MAIN:
                numType = "Main";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_MMS:
                numType = "MMS";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                numType = "Mobile";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
                numType = "Other";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX:
                numType = "Other Fax";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
                numType = "Pager";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_RADIO:
                numType = "Radio";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_TELEX:
                numType = "Telex";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_TTY_TDD:
                numType = "TTY TDD";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                numType = "Work";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:
                numType = "Work Mobile";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER:
                numType = "Work Pager";
                break;
            default:
                break;
        }

        txt_contact_details_contact_number.setText(contactnumber);
        txt_contact_details_contact_type.setText(numType);

        addressView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Uri.encode escapes characters outside the unreserved set, so "+1 555" becomes
                // "tel:%2B1%20555" and a '#' cannot cut the URI short.
                Uri number = Uri.parse("tel:" + Uri.encode(contactnumber));
                Intent intent = new Intent(Intent.ACTION_CALL, number);
                // Without a granted CALL_PHONE permission the tap does nothing; the permission is
                // not requested here.
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(intent);
            }
        });
        return addressView;
    }

    /**
     * Reuses the phone row layout for an e-mail address. The type label is R.string.email
     * immediately followed by the type name, so any separator must come from the string resource.
     * emailtype must parse as an integer.
     */
    @SuppressLint("SetTextI18n")
    private LinearLayout buildEmailLayout(String emailAddress, String emailtype) {
        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout addressView = (LinearLayout) inflater.inflate(
                R.layout.item_contact_details_number, lout_contact_details_number, false);

        TextView txt_contact_details_contact_number = addressView
                .findViewById(R.id.txt_contact_details_contact_number);
        TextView txt_contact_details_contact_type = addressView
                .findViewById(R.id.txt_contact_details_contact_type);

        String emailType = "";
        switch (Integer.valueOf(emailtype)) {
            case ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM:
                emailType = "Custom";
                break;
            case ContactsContract.CommonDataKinds.Email.TYPE_HOME:
                emailType = "Home";
                break;
            case ContactsContract.CommonDataKinds.Email.TYPE_MOBILE:
                emailType = "Mobile";
                break;
            case ContactsContract.CommonDataKinds.Email.TYPE_OTHER:
                emailType = "Other";
                break;
            case ContactsContract.CommonDataKinds.Email.TYPE_WORK:
                emailType = "Work";
                break;
            default:
                break;
        }

        txt_contact_details_contact_number.setText(emailAddress);
        txt_contact_details_contact_type.setText(getString(R.string.email) + emailType);

        addressView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent it = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 MIME type limits the chooser to apps that declare they handle
                // e-mail messages.
                it.setType("message/rfc822");
                // EXTRA_EMAIL expects a String array of recipients, here a single address.
                it.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
                startActivity(Intent.createChooser(it, getString(R.string.sendemail)));

            }
        });
        return addressView;
    }

    /**
     * Adds one row per distinct address for the contact id. Duplicates are dropped by exact string
     * match: the same address stored as Home and as Work shows only once, with the first row's
     * type.
     */
    private void getEmail(String contactid) {
        List<String> emails = new ArrayList<String>();

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        Cursor emailCursor = getContentResolver().query(
                ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                new String[]{contactid}, null);

        // A null cursor adds no rows and leaves the e-mail button as the layout defines it.
        if (emailCursor != null) {

            if (emailCursor.moveToFirst()) {
                // Taken before the loop, so the first row becomes the default address even when
                // its TYPE is null and it gets no row of its own.
                mDefaultEmail = emailCursor
                        .getString(emailCursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
                do {
                    String emailAddress = emailCursor
                            .getString(emailCursor
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
                    String emailType = emailCursor
                            .getString(emailCursor
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));

                    // Rows with a null TYPE are skipped because buildEmailLayout parses the type as
                    // an integer.
                    if (emailType != null && !emails.contains(emailAddress)) {
                        emails.add(emailAddress);
                        LinearLayout addressLayout = buildEmailLayout(emailAddress, emailType);
                        lout_contact_details_number.addView(addressLayout, lp);
                    }

                } while (emailCursor.moveToNext());
            } else {
                // No e-mail address: show the disabled e-mail button
                ic_contact_details_email.setImageResource(R.drawable.ic_calldetails_email_no);
                btn_contact_details_email.setEnabled(false);
            }
            // Closed only on the non-null path, after all rows have been read.
            emailCursor.close();
        }
    }

    /**
     * The first row supplies mDefaultCall, which the call, message and chat buttons use. The lookup
     * key needs at least one phone row, because the first getString runs without checking the
     * moveToFirst result.
     */
    private void getPhoneNumbers(String lookupkey) {
        List<String> numbers = new ArrayList<String>();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Sorted by display name, but every row shares one lookup key, so the order of the numbers
        // within it is whatever the provider returns.
        Cursor phones = getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY + "=?",
                new String[]{lookupkey},
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
                        + " COLLATE LOCALIZED ASC");
        if (phones != null) {
            phones.moveToFirst();
            mDefaultCall = phones
                    .getString(phones
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

            do {
                // The duplicate check compares raw strings, so "555 1234" and "5551234" both
                // produce rows.
                if (!numbers
                        .contains(phones
                                .getString(phones
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)))) {
                    numbers.add(phones
                            .getString(phones
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                    LinearLayout addressLayout = buildAddressLayout(
                            phones.getString(phones
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)),
                            phones.getString(phones
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)));
                    lout_contact_details_number.addView(addressLayout, lp);
                }
            } while (phones.moveToNext());
            phones.close();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_arrow_left_black_24dp);
        toolbar.setTitle(R.string.activity_title_contact);
        toolbar.setTitleTextColor(Color.parseColor("#0095FF"));
        setSupportActionBar(toolbar);

        // All three are read as String extras. contactid must be non-null for
        // retrieveContactPhoto's equalsIgnoreCase call, and numeric when non-empty for its
        // Long.valueOf.
        lookupkey = getIntent().getStringExtra("lookupkey");
        name = getIntent().getStringExtra("name");
        contactid = getIntent().getStringExtra("contactid");

        // A null value selects the ad branch below; any stored value hides both banner containers.
        String	publicKey = Preferences.getPayload(this);
        TextView txt_contact_details_contact_name = findViewById(R.id.txt_contact_details_contact_name);
        nativeAdLayout = findViewById(R.id.nativeAdLayout);

        ImageView img_contact_details_contact = findViewById(R.id.img_contact_details_contact);
        lout_contact_details_number = findViewById(R.id.lout_contact_details_number);
        RelativeLayout btn_contact_details_message = findViewById(R.id.btn_contact_details_message);
        RelativeLayout btn_contact_details_call = findViewById(R.id.btn_contact_details_call);
        RelativeLayout btn_contact_details_whatsapp = findViewById(R.id.btn_contact_details_whatsapp);
        btn_contact_details_email = findViewById(R.id.btn_contact_details_email);
        RelativeLayout btn_option_send_message = findViewById(R.id.btn_option_send_message);
        RelativeLayout btn_option_share_contact = findViewById(R.id.btn_option_share_contact);
        RelativeLayout btn_option_add_favourites = findViewById(R.id.btn_option_add_favourites);
        txt_option_add_favourites = findViewById(R.id.txt_option_add_favourites);
        ic_contact_details_email = findViewById(R.id.ic_contact_details_email);
        mAdView = findViewById(R.id.adView);
        LinearLayout adContainer = findViewById(R.id.banner_container);

        // Ads are only shown when no purchase payload is stored
        if (publicKey == null) {
            AdSettings.addTestDevice(getString(R.string.test_device_id_fb));
            nativeAd = new NativeAd(getApplicationContext(), getString(R.string.ad_native_fb));
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ignores load callbacks for any other ad object.
                    if (nativeAd == null || nativeAd != ad) {
                        return;
                    }
                    inflateAd(nativeAd);
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            // Loading is asynchronous; inflateAd runs only from onAdLoaded. onError does nothing,
            // so on failure nativeAdLayout keeps the visibility set in the layout.
            nativeAd.loadAd();
            // Alternate between the AdMob and the Facebook banner
            if (!Preferences.isBannerIsAdmob(getApplicationContext())) {
                // The flag is flipped before loading, so each opening takes the other branch: with
                // the flag false this opening shows AdMob and stores true, and the next opening
                // shows the Facebook banner and stores false.
                Preferences.setBannerAdmob(getApplicationContext(), true);
                AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.test_device_id_admob)).build();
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
                // The Facebook banner is created in code and appended to banner_container instead
                // of being declared in the layout.
                com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, getString(R.string.ad_banner_fb), AdSize.BANNER_HEIGHT_50);
                adContainer.addView(adView);
                adView.loadAd();
            }
        } else {
            mAdView.setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);

        }

        // Chooses the starting label. The favourites click handler later decides which way to
        // toggle by comparing against this text.
        if (isFavourites(lookupkey)) {
            txt_option_add_favourites.setText(R.string.str_remove_fav);
        } else {
            txt_option_add_favourites.setText(R.string.str_add_fav);
        }

        btn_contact_details_message.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uri.fromParts encodes the number as the scheme-specific part of an sms: URI for
                // the default messaging app.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", mDefaultCall, null)));
            }
        });

        btn_contact_details_call.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                Uri number = Uri.parse("tel:" + Uri.encode(mDefaultCall));
                Intent intent = new Intent(Intent.ACTION_CALL, number);
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(intent);
            }
        });

        btn_contact_details_whatsapp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // All whitespace is stripped before the number is used, e.g. "+1 555 0100" becomes
                // "+15550100".
                openWhatsApp(mDefaultCall.replaceAll("\\s", ""));
            }
        });

        btn_contact_details_email.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent it = new Intent(Intent.ACTION_SEND);
                it.setType("message/rfc822");
                it.putExtra(Intent.EXTRA_EMAIL, new String[]{mDefaultEmail});
                startActivity(Intent.createChooser(it, getString(R.string.sendemail)));
            }
        });

        btn_option_send_message.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", mDefaultCall, null)));
            }
        });

        btn_option_share_contact.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                // The vCard URI is built from the lookup key, and the contacts provider serves it
                // as the shared stream.
                Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupkey);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/x-vcard");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.putExtra(Intent.EXTRA_SUBJECT, name);
                startActivity(share);
            }
        });

        btn_option_add_favourites.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // The direction is chosen by comparing the visible label, case-insensitively, with
                // R.string.addtofav. On a match the contact row with _ID = contactid gets STARRED
                // = 1; otherwise it gets STARRED = 0. The label is then switched to the opposite
                // action.
                if (txt_option_add_favourites.getText().toString().equalsIgnoreCase(getString(R.string.addtofav))) {
                    ContentValues values = new ContentValues(1);
                    values.put(ContactsContract.Contacts.STARRED, 1);
                    String where = ContactsContract.Contacts._ID   + "=?";
                    ContactDetailsActivity.this.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values, where, new String[]{contactid});
                    txt_option_add_favourites.setText(getString(R.string.str_remove_fav));
                } else {
                    ContentValues values = new ContentValues(1);
                    values.put(ContactsContract.Contacts.STARRED, 0);
                    String where = ContactsContract.Contacts._ID   + "=?";
                    ContactDetailsActivity.this.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values, where, new String[]{contactid});
                    txt_option_add_favourites.setText(getString(R.string.str_add_fav));
                }
            }
        });

        txt_contact_details_contact_name.setText(name);
        // The photo is decoded synchronously on the UI thread; Glide only circle-crops the bitmap
        // it is given. A null result falls back to the unknown-contact drawable.
        Bitmap bm = retrieveContactPhoto(contactid);
        if (bm != null) {
            Glide.with(getApplicationContext())
                    .load(bm)
                    .apply(new RequestOptions()
                            .error(R.drawable.ic_contact_unknown)
                            .circleCrop()
                            .placeholder(R.drawable.ic_contact_unknown))
                    .into(img_contact_details_contact);
        } else {
            Glide.with(getApplicationContext())
                    .load(R.drawable.ic_contact_unknown)
                    .apply(new RequestOptions()
                            .error(R.drawable.ic_contact_unknown)
                            .circleCrop()
                            .placeholder(R.drawable.ic_contact_unknown))
                    .into(img_contact_details_contact);
        }


        // These run last, after every listener is set, so mDefaultCall and mDefaultEmail are
        // filled in before the user can tap anything.
        getPhoneNumbers(lookupkey);
        getEmail(contactid);


    }

    /**
     * Fills nativeAdLayout with the loaded ad's content and registers it for clicks. Each call
     * inflates and appends a new ad layout.
     */
    private void inflateAd(NativeAd nativeAd) {

        // Clears any earlier view registration before the ad is bound to the newly inflated
        // layout.
        nativeAd.unregisterView();

        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout adView = (LinearLayout) inflater.inflate(
                R.layout.native_ad_layout, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        // Looked up through the activity rather than adView, so it finds the first
        // ad_choices_container in the whole hierarchy once adView has been attached.
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(getApplicationContext(), nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia =adView.findViewById(R.id.native_ad_media);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction =  adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // there is no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdBody);
        clickableViews.add(nativeAdIcon);

        // Binds the media and icon views and makes the five listed views respond to clicks as ad
        // clicks.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);

        // The container is shown only after it has been filled.
        nativeAdLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A contact with no phone rows always reads as not a favourite.
     */
    private boolean isFavourites(String lookupKey) {
        // Queries phone rows whose STARRED column is 1 for this lookup key; any match returns
        // true, and the cursor is closed in both branches.
        Cursor phones = getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY + "=? AND " + ContactsContract.CommonDataKinds.Phone.STARRED + "=?",
                new String[]{lookupKey, "1"},
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
        if (phones != null) {
            if (phones.moveToFirst()) {
                phones.close();
                return true;
            } else {
                phones.close();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Sends an smsto: intent restricted to the com.whatsapp package with a "chat" extra. If no
     * activity in that package handles it, startActivity throws ActivityNotFoundException and a
     * toast appears instead.
     */
    private void openWhatsApp(String number) {
        try {
            Uri uri = Uri.parse("smsto:" + number);
            Intent i = new Intent(Intent.ACTION_SENDTO, uri);
            i.setPackage("com.whatsapp");
            i.putExtra("chat", true);
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), R.string.str_warn_whatsapp_not_installed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns null for an empty id, when the contact has no photo stream, or when BitmapFactory
     * cannot decode the stream. The catch covers only IOException, which here comes from close.
     */
    private Bitmap retrieveContactPhoto(String contactId) {
        Bitmap photo = null;
        try {
            if (!contactId.equalsIgnoreCase("")) {
                InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(getContentResolver(),
                        ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.valueOf(contactId)));

                if (inputStream != null) {
                    photo = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return photo;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation finishes the activity with the same slide animations as the back
                // button.
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }



}
