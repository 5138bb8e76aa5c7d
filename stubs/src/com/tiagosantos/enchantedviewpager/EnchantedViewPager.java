// Stand-in for com.tiagosantos.enchantedviewpager (not served by any registry): only the members this app calls.
package com.tiagosantos.enchantedviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that shows its pages as a carousel: the neighbours peek in at the sides and, with
 * useScale() and useAlpha(), pages away from the centre shrink and fade.
 */
public class EnchantedViewPager extends ViewPager {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    private boolean scale;
    private boolean alpha;

    public EnchantedViewPager(Context context) {
        super(context);
        init();
    }

    public EnchantedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Side padding with clipToPadding off lets the neighbouring pages show (unless the
        // layout gives padding of its own).
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            int side = (int) (getResources().getDisplayMetrics().density * 40);
            setPadding(side, getPaddingTop(), side, getPaddingBottom());
        }
        setClipToPadding(false);
        setOffscreenPageLimit(2);
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                transform(page);
            }
        });
    }

    /** Pages away from the centre are drawn smaller. */
    public void useScale() {
        scale = true;
    }

    /** Pages away from the centre are drawn faded. */
    public void useAlpha() {
        alpha = true;
    }

    private void transform(View page) {
        // The transformer's own position counts from the padded edge; measure from the centre.
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            return;
        }
        float offset = (page.getLeft() - getScrollX() - getPaddingLeft()) / (float) width;
        float distance = Math.min(1f, Math.abs(offset));
        if (scale) {
            float s = 1f - (1f - MIN_SCALE) * distance;
            page.setScaleX(s);
            page.setScaleY(s);
        }
        if (alpha) {
            page.setAlpha(1f - (1f - MIN_ALPHA) * distance);
        }
    }
}
