package com.aldevan.vault.hidephoto.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Shows every row of the delegate with its section header above it when the header id differs
 * from the previous row's. Positions are the delegate's, one row per item.
 */
class AdapterWrapper extends BaseAdapter {

    final StickyListHeadersAdapter mDelegate;
    private final Context mContext;

    AdapterWrapper(Context context, StickyListHeadersAdapter delegate) {
        mContext = context;
        mDelegate = delegate;
        // Changes of the delegate (e.g. swapCursor) reach the list through the wrapper.
        delegate.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    /**
     * True for the first row of a section.
     */
    boolean hasHeader(int position) {
        return position == 0 || mDelegate.getHeaderId(position) != mDelegate.getHeaderId(position - 1);
    }

    @Override
    public int getCount() {
        return mDelegate.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mDelegate.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mDelegate.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return mDelegate.hasStableIds();
    }

    @Override
    public int getViewTypeCount() {
        return mDelegate.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mDelegate.getItemViewType(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mDelegate.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return mDelegate.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled wrapper has the same view type, so its row is handed back to the delegate.
        WrapperView wrapper = convertView instanceof WrapperView ? (WrapperView) convertView : new WrapperView(mContext);

        View item = mDelegate.getView(position, wrapper.item, parent);
        if (item != wrapper.item) {
            if (wrapper.item != null) {
                wrapper.removeView(wrapper.item);
            }
            wrapper.item = item;
            wrapper.addView(item);
        }

        if (hasHeader(position)) {
            View header = mDelegate.getHeaderView(position, wrapper.header, wrapper);
            if (header != wrapper.header) {
                if (wrapper.header != null) {
                    wrapper.removeView(wrapper.header);
                }
                wrapper.header = header;
                wrapper.addView(header, 0);
            }
            header.setVisibility(View.VISIBLE);
        } else if (wrapper.header != null) {
            wrapper.header.setVisibility(View.GONE);
        }
        return wrapper;
    }

    /**
     * A row of the list: the header (when it has one) above the delegate's row.
     */
    private static class WrapperView extends LinearLayout {
        View header;
        View item;

        WrapperView(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }
    }

}
