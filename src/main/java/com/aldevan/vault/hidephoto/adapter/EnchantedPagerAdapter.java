package com.aldevan.vault.hidephoto.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.aldevan.vault.hidephoto.R;
import com.aldevan.vault.hidephoto.utils.ItemsNoAds;
import com.tiagosantos.enchantedviewpager.EnchantedViewPagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter that shows ItemsNoAds entries as donation pages.
 */
public class EnchantedPagerAdapter extends EnchantedViewPagerAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private LayoutInflater inflater;
    private ArrayList<ItemsNoAds> mItems;
    private OnItemClickListener mOnItemClickListener;

    @NonNull
    public Object instantiateItem(@NonNull ViewGroup viewGroup, final int i) {
        View view = this.inflater.inflate(R.layout.item_viewpager_noads, null, true);

        ImageView imageBackground = view.findViewById(R.id.imageBackground);
        ImageView imgThumb = view.findViewById(R.id.imgThumb);
        TextView txtDonate = view.findViewById(R.id.txtDonate);
        TextView donationPrice = view.findViewById(R.id.donationPrice);


        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;

        imageBackground.setImageResource(mItems.get(i).getGradient());
        imgThumb.setImageResource(mItems.get(i).getImages());
        // The background is tagged with its position, e.g. "ENCHANTED_VIEWPAGER_POSITION2" for
        // page 2, so it can be found by that tag.
        imageBackground.setTag("ENCHANTED_VIEWPAGER_POSITION" + i);

        txtDonate.setText(mItems.get(i).getText());
        donationPrice.setText(mItems.get(i).getPrice());




        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // setOnItemClickListener must be called before any page is tapped, because there
                // is no null check here.
                mOnItemClickListener.onItemClick(i);
            }
        });
        

        // The page view itself is the key object. destroyItem removes it, and isViewFromObject
        // matches it by identity.
        viewGroup.addView(view);
        return view;
    }

    public int getItemPosition(@NonNull Object obj) {
        // -2 is PagerAdapter.POSITION_NONE, so every page is rebuilt on notifyDataSetChanged.
        return -2;
    }

    public void destroyItem(@NonNull ViewGroup viewGroup, int i, @NonNull Object obj) {
        viewGroup.removeView((View) obj);
    }

    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    public EnchantedPagerAdapter(Context context, ArrayList<ItemsNoAds> items) {
        super(items);
        this.inflater = LayoutInflater.from(context);
        this.mItems = items;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
