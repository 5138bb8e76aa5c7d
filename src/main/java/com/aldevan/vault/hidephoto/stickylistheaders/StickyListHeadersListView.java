package com.aldevan.vault.hidephoto.stickylistheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A ListView whose rows carry their section headers, with the header of the first visible row
 * kept on top of the list.
 */
public class StickyListHeadersListView extends FrameLayout {

    private final ListView mList;
    private StickyListHeadersAdapter mAdapter;
    private View mHeader;

    public StickyListHeadersListView(Context context) {
        this(context, null);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mList = new ListView(context);
        addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Also called after each layout of the list, so data changes update the header.
                updateHeader(firstVisibleItem);
            }
        });
    }

    /**
     * Wraps the adapter, in SectionIndexerAdapterWrapper when it is a SectionIndexer.
     */
    public void setAdapter(StickyListHeadersAdapter adapter) {
        if (mHeader != null) {
            // The old header came from the old adapter and can't be recycled by the new one.
            removeView(mHeader);
            mHeader = null;
        }
        mAdapter = adapter;
        if (adapter == null) {
            mList.setAdapter(null);
        } else if (adapter instanceof SectionIndexer) {
            mList.setAdapter(new SectionIndexerAdapterWrapper(getContext(), adapter));
        } else {
            mList.setAdapter(new AdapterWrapper(getContext(), adapter));
        }
    }

    /**
     * Positions given to the listener are the adapter's positions.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mList.setOnItemClickListener(listener);
    }

    private void updateHeader(int first) {
        if (mAdapter == null || first < 0 || first >= mAdapter.getCount()) {
            if (mHeader != null) {
                mHeader.setVisibility(View.GONE);
            }
            return;
        }
        View header = mAdapter.getHeaderView(first, mHeader, this);
        if (header != mHeader) {
            if (mHeader != null) {
                removeView(mHeader);
            }
            mHeader = header;
            if (mHeader.getLayoutParams() == null) {
                addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            } else {
                addView(mHeader);
            }
        }
        mHeader.setVisibility(View.VISIBLE);

        // The next section's header pushes this one up as it reaches the top.
        int offset = 0;
        View next = mList.getChildAt(1);
        if (next != null && first + 1 < mAdapter.getCount()
                && mAdapter.getHeaderId(first + 1) != mAdapter.getHeaderId(first)) {
            int height = mHeader.getHeight();
            if (next.getTop() < height) {
                offset = next.getTop() - height;
            }
        }
        mHeader.setTranslationY(offset);
    }

}
