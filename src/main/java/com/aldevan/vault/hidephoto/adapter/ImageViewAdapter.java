/*
 * Feeds a ViewPager with one page per file in the given array, each showing the file in a zoomable
 * subsampling image view loaded from the file's absolute path. Pages are inflated and attached in
 * instantiateItem and detached in destroyItem.
 */
package com.aldevan.vault.hidephoto.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.aldevan.vault.hidephoto.R;

import java.io.File;

public class ImageViewAdapter extends PagerAdapter {

    private Activity _activity;
    private File[] _imagePaths;

    // constructor
    public ImageViewAdapter(Activity activity, File[] imagePaths) {
        this._activity = activity;
        this._imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        return this._imagePaths.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the inflated page root itself as the key object, so an identity
        // comparison matches a page to its key. The cast expects that root to be a RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        SubsamplingScaleImageView imgDisplay;

        LayoutInflater inflater = (LayoutInflater) _activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.image_view_item, container,
                false);

        imgDisplay = viewLayout.findViewById(R.id.imgDisplay);


        // The image view decodes from the file path directly; this adapter holds no bitmap itself.
        imgDisplay.setImage(ImageSource.uri(_imagePaths[position].getAbsolutePath()));

        ((ViewPager) container).addView(viewLayout);

        return viewLayout;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);

    }
}
