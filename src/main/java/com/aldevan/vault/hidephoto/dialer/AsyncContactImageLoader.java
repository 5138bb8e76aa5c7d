package com.aldevan.vault.hidephoto.dialer;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.ContactsContract;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Loads contact photos by lookup key on a background thread and caches them. Photos reach the
 * callback as BitmapDrawables on the main thread; contacts without a photo keep the default.
 */
public class AsyncContactImageLoader {
    private final HashMap<String, SoftReference<Drawable>> mImageCache;
    private final Handler mHandler;
    private final Handler mBackgroundHandler;
    private final Drawable mDefaultDrawable;
    private final Context mContext;

    public AsyncContactImageLoader(Context context, Drawable defaultDrawable) {
        mContext = context;
        mDefaultDrawable = defaultDrawable;
        mImageCache = new HashMap<String, SoftReference<Drawable>>(256);
        mHandler = new Handler(Looper.getMainLooper());
        HandlerThread backgroundImageLoader = new HandlerThread("AsyncContactImageLoader");
        backgroundImageLoader.start();
        // getLooper waits until the thread has its Looper.
        mBackgroundHandler = new Handler(backgroundImageLoader.getLooper());
    }

    /**
     * Returns the contact's photo, or null when it has none or can't be read.
     */
    private Drawable loadContactPhoto(String lookupKey) {
        try {
            ContentResolver resolver = mContext.getContentResolver();
            Uri lookupUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
            Uri contactUri = ContactsContract.Contacts.lookupContact(resolver, lookupUri);
            if (contactUri == null) {
                return null;
            }
            InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, contactUri);
            if (input == null) {
                return null;
            }
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(input);
            } finally {
                input.close();
            }
            return bitmap != null ? new BitmapDrawable(mContext.getResources(), bitmap) : null;
        } catch (Exception e) {
            // e.g. no READ_CONTACTS permission
            return null;
        }
    }

    public Drawable loadDrawableForContact(final String lookupKey, final ImageCallback imageCallback) {

        Drawable loadedImage = null;
        // Check in cache
        final SoftReference<Drawable> softRef = mImageCache.get(lookupKey);
        if (softRef != null) {
            loadedImage = softRef.get();
        }
        if (loadedImage != null) { // Not null then return this
            return loadedImage;
        }

        // Not in cache load the photo
        mBackgroundHandler.postAtFrontOfQueue(new Runnable() {
            public void run() {
                final Drawable contactPhoto = loadContactPhoto(lookupKey);
                mHandler.post(new Runnable() {
                    public void run() {
                        if (contactPhoto == null) {
                            // No photo: the default stays, and is not loaded again.
                            mImageCache.put(lookupKey, new SoftReference<Drawable>(mDefaultDrawable));
                            return;
                        }
                        mImageCache.put(lookupKey, new SoftReference<Drawable>(contactPhoto));
                        imageCallback.imageLoaded(contactPhoto, lookupKey);
                    }
                });
            }
        });
        return mDefaultDrawable;
    }

    public interface ImageCallback {
        public void imageLoaded(Drawable imageDrawable, String lookupKey);
    }
}
