/*
 * Looks up contact display names for phone numbers on a background looper thread and caches them.
 * The constructor starts that thread and waits until its handler exists, so it must run on a
 * thread with a Looper, whose handler later delivers results. loadNameForNumber answers from the
 * cache when it can. Otherwise it returns the default name at once and posts a lookup whose result
 * is cached and passed to the callback on the constructing thread.
 */
package com.aldevan.vault.hidephoto.dialer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

public class AsyncContactNameLoader {
    /**
     * Soft references let the system reclaim cached names under memory pressure; a cleared entry
     * reads as a miss and triggers a fresh lookup.
     */
    private final HashMap<String, SoftReference<String>> mNameCache;
    private final Handler mHandler;
    private final BackgroundNameLoader mBackgroundNameLoader;
    private String mDefaultName;
    private final Context mContext;

    private class BackgroundNameLoader extends Thread {
        Handler mHandler;
        // Opened once mHandler exists; the loader's constructor waits for it.
        final CountDownLatch mReady = new CountDownLatch(1);

        BackgroundNameLoader() {
        }

        @Override
        public void run() {
            Looper.prepare();
            mHandler = new Handler();
            mReady.countDown();
            Looper.loop();
        }
    }

    AsyncContactNameLoader(Context context, String defaultName) {
        mContext = context;
        mDefaultName = defaultName;
        mNameCache = new HashMap<String, SoftReference<String>>(256);
        // Bound to the constructing thread's Looper, so cache writes and callbacks run there, not
        // on the lookup thread.
        mHandler = new Handler();
        mBackgroundNameLoader = new BackgroundNameLoader();
        mBackgroundNameLoader.start();
        try {
            // Without this wait, loadNameForNumber could reach the worker's handler before run has
            // assigned it and fail on null.
            mBackgroundNameLoader.mReady.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private String getContactName(String number) {

        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(mContext, "Call phone permission is not granted", Toast.LENGTH_SHORT).show();
            // The cast requires the loader's context to be an Activity.
            ActivityCompat.requestPermissions((Activity) mContext,
                    new String[]{Manifest.permission.READ_CONTACTS},
                    111);
            return mDefaultName;
        }

        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
        }, null, null, null);

        String name = null;
        // A number with no contact match yields "Unknown", which differs from the default name.
        if (cursor != null && cursor.moveToFirst()) {
            name = cursor.getString(0);
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            name = "Unknown";
        }

        return name;
    }

    public String loadNameForNumber(final String number, NameCallback nameCallback) {

        String loadedName = null;
        // Check in cache
        final SoftReference<String> softRef = mNameCache.get(number);
        if (softRef != null) {
            loadedName = softRef.get();
        }
        if (loadedName != null) { // Not null then return this
            return loadedName;
        }

        // Not in cache load the name
        mBackgroundNameLoader.mHandler.postAtFrontOfQueue(new Runnable() {
            public void run() {
                final String contactName = getContactName(number);
                mHandler.post(new Runnable() {
                    public void run() {
                        // Every result is cached, including "Unknown" and the default name
                        // returned while permission is missing, so that number is not looked up
                        // again while the entry survives.
                        mNameCache.put(number, new SoftReference<String>(contactName));
                        nameCallback.nameLoaded(contactName, number);
                    }
                });
            }
        });
        // The caller shows this placeholder until nameLoaded arrives.
        return mDefaultName;
    }

    public interface NameCallback {
        public void nameLoaded(String name, String number);
    }
}
