/*
 * Builds the pages of an EnchantedViewPager from a list of ItemsNoAds, each page showing a
 * gradient background, a thumbnail, a text and a price taken from the item at its position. Pages
 * are inflated on demand, added to the container and later removed by destroyItem, with the page
 * view itself serving as the key object. A tap on a page passes its position to the listener given
 * through setOnItemClickListener, which must be set before any page is tapped.
 */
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

public class EnchantedPagerAdapter extends EnchantedViewPagerAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private LayoutInflater inflater;
    private ArrayList<ItemsNoAds> mItems;
    private OnItemClickListener mOnItemClickListener;

    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // Inflated with no root, so attachToRoot has no effect and the page is only added to the
        // container further down.
        View view = this.inflater.inflate(R.layout.item_viewpager_noads, null, true);

        ImageView imageBackground = view.findViewById(R.id.imageBackground);
        ImageView imgThumb = view.findViewById(R.id.imgThumb);
        TextView txtDonate = view.findViewById(R.id.txtDonate);
        TextView donationPrice = view.findViewById(R.id.donationPrice);


        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;

        imageBackground.setImageResource(mItems.get(position).getGradient());
        imgThumb.setImageResource(mItems.get(position).getImages());
        // Tags the background with its position, e.g. page 2 gets "ENCHANTED_VIEWPAGER_POSITION2".
        imageBackground.setTag("ENCHANTED_VIEWPAGER_POSITION" + position);

        txtDonate.setText(mItems.get(position).getText());
        donationPrice.setText(mItems.get(position).getPrice());




        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Passes the position this page was built for.
                mOnItemClickListener.onItemClick(position);
            }
        });
        

        container.addView(view);
        return view;
    }

    public int getItemPosition(@NonNull Object object) {
        // Every page is rebuilt on notifyDataSetChanged.
        return POSITION_NONE;
    }

    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    public boolean isViewFromObject(View view, Object object) {
        // Matches because instantiateItem returns the page view itself as the key object.
        return view == object;
    }

    public EnchantedPagerAdapter(Context context, ArrayList<ItemsNoAds> items) {
        // The same list goes to the base class and to mItems, so both read the same items.
        super(items);
        this.inflater = LayoutInflater.from(context);
        this.mItems = items;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
