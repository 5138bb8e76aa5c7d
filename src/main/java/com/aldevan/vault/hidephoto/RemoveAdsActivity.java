/*
 * Sells four in-app items through BillingProcessor and shows them in an EnchantedViewPager.
 * onCreate builds the processor and adapter, but the pager gets its adapter only in
 * onBillingInitialized, after prices and descriptions have been filled in. A tap on a page maps
 * its position to a SKU and starts a purchase with a random payload. A validated purchase's
 * developer payload is saved to Preferences.
 */
package com.aldevan.vault.hidephoto;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.aldevan.vault.hidephoto.adapter.EnchantedPagerAdapter;
import com.aldevan.vault.hidephoto.utils.ItemsNoAds;
import com.aldevan.vault.hidephoto.utils.Preferences;
import com.tiagosantos.enchantedviewpager.EnchantedViewPager;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Random;

public class RemoveAdsActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler{


    public static String SKU_COFFEE = "coffee";
    public static String SKU_DINNER = "dinner";
    public static String SKU_BEER = "beer";
    public static String SKU_TOUR = "tour";

    /**
     * The order coffee, beer, dinner, tour must match Gradients, Icons and the Price/Text slots
     * filled in onBillingInitialized, because a page's position selects Products[position].
     */
    public static String [] Products = {SKU_COFFEE, SKU_BEER,SKU_DINNER,SKU_TOUR};
    private BillingProcessor mBillingProcessor;
    /**
     * Set only by onBillingInitialized; startPurchaseDialog refuses to buy until then.
     */
    private boolean readyToPurchase = false;
    private EnchantedPagerAdapter adapter;
    private EnchantedViewPager mViewPager;
    private ArrayList<ItemsNoAds> mItems = new ArrayList<>();
    private String[] Price;
    private String[] Text;
    private Integer[] Gradients = {R.drawable.selecter1_square, R.drawable.selecter2_square,
            R.drawable.selecter3_square,R.drawable.selecter4_square};
    private Integer[] Icons = {R.drawable.ic_coffee, R.drawable.ic_beer,
            R.drawable.ic_dinner,R.drawable.ic_tour};


    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }
    void complain(String message) {
        alert("Error: " + message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor gets the first chance at the result; results it does not handle go
        // to the superclass.
        if (!mBillingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {
        Toast.makeText(getApplicationContext(),"Purchase Failed", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBillingInitialized() {
        // Fills slots 0 to 3 in Products order. A SKU with no listing leaves its slots null, but a
        // page is still added for it.
        readyToPurchase = true;
        SkuDetails skuDetails_Coffee = mBillingProcessor.getPurchaseListingDetails(SKU_COFFEE);
        SkuDetails skuDetails_Beer = mBillingProcessor.getPurchaseListingDetails(SKU_BEER);
        SkuDetails skuDetails_Dinner = mBillingProcessor.getPurchaseListingDetails(SKU_DINNER);
        SkuDetails skuDetails_Tour = mBillingProcessor.getPurchaseListingDetails(SKU_TOUR);

        if (skuDetails_Coffee != null) {
            Price[0] = skuDetails_Coffee.priceText;
            Text[0] = skuDetails_Coffee.description;
        }

        if (skuDetails_Beer != null) {
            Price[1] = skuDetails_Beer.priceText;
            Text[1] = skuDetails_Beer.description;
        }

        if (skuDetails_Dinner != null) {
            Price[2] = skuDetails_Dinner.priceText;
            Text[2] = skuDetails_Dinner.description;
        }

        if (skuDetails_Tour != null) {
            Price[3] = skuDetails_Tour.priceText;
            Text[3] = skuDetails_Tour.description;
        }



        // Text.length is 4, set in onCreate, so the loop reads every entry of Gradients and Icons.
        for (int i = 0; i < Text.length ; i++) {
            ItemsNoAds s = new ItemsNoAds();
            s.setGradient(Gradients[i]);
            s.setImages(Icons[i]);
            s.setPrice(Price[i]);
            s.setText(Text[i]);
            mItems.add(s);
        }
        mViewPager.setAdapter(adapter);
    }

    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {

        // The payload is stored only when the library validates the transaction, but the thank-you
        // alert shows either way.
        if (details != null && mBillingProcessor.isValidTransactionDetails(details)) {
            Preferences.setPayload(getApplicationContext(), details.purchaseInfo.purchaseData.developerPayload);
        }
        alert("Thank you for your support and buying " + productId + " for us. Now please restart app for removing ads.");

    }

    @Override
    public void onPurchaseHistoryRestored() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_ads);

        // Allocated before initialize, because onBillingInitialized writes into these arrays.
        Text = new String[4];
        Price = new String[4];

        String inAppKey  = Utils.getInAppKey();
        mBillingProcessor = BillingProcessor.newBillingProcessor(getApplicationContext(), inAppKey, this);
        mBillingProcessor.initialize();
        mViewPager = findViewById(R.id.viewPager);
        mViewPager.useScale();
        mViewPager.useAlpha();

        adapter = new EnchantedPagerAdapter(this, mItems);
        adapter.setOnItemClickListener(new EnchantedPagerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                startPurchaseDialog(Products[position]);

            }
        });

    }

    public void startPurchaseDialog(String sku) {

        if (!BillingProcessor.isIabServiceAvailable(getApplicationContext())) {
            complain("Subscriptions not supported on your device yet. Sorry!");
            return;
        }

        if (!readyToPurchase) {
            complain("Billing not initialized.");
            return;
        }
        // Each purchase gets a fresh 36-character payload and is made through subscribe.
        String pa = new RandomString(36).nextString();
        mBillingProcessor.subscribe(this, sku, pa);
    }

    @Override
    public void onDestroy() {
        if (mBillingProcessor != null) {
            // Releases the billing processor when the activity is destroyed.
            mBillingProcessor.release();
        }
        super.onDestroy();
    }


    /**
     * Reuses one char buffer of a fixed length. Each nextString call overwrites every slot with
     * SecureRandom picks from symbols and returns them as a new String, so later calls do not
     * change earlier results. A length below 1 is rejected.
     */
    private class RandomString {

        private final char[] buf;

        private final Random random = new SecureRandom();

        RandomString(int length) {
            if (length < 1) {
                throw new IllegalArgumentException("length < 1: " + length);
            }
            buf = new char[length];
        }

        String nextString() {
            for (int i = 0; i < buf.length; ++i)
                buf[i] = symbols[random.nextInt(symbols.length)];
            return new String(buf);
        }
    }

    private static final char[] symbols = new char[36];

    static {
        // Slots 0 to 9 hold '0' to '9' and slots 10 to 35 hold 'a' to 'z'; for example, idx 10
        // gives 'a' + 0 = 'a'.
        for (int idx = 0; idx < 10; ++idx)
            symbols[idx] = (char) ('0' + idx);
        for (int idx = 10; idx < 36; ++idx)
            symbols[idx] = (char) ('a' + idx - 10);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The home (up) button closes this screen.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
