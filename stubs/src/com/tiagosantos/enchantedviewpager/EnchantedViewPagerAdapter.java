// Stand-in for com.tiagosantos.enchantedviewpager (not served by any registry): only the members this app calls.
package com.tiagosantos.enchantedviewpager;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * PagerAdapter over a list of items, one page per item. Subclasses build the pages
 * (instantiateItem, destroyItem, isViewFromObject); the list may grow after construction.
 */
public abstract class EnchantedViewPagerAdapter extends PagerAdapter {

    private final List<?> items;

    public EnchantedViewPagerAdapter(List<?> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }
}
