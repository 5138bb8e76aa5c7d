/*
 * Lets a sticky-header adapter also serve as a SectionIndexer: all three SectionIndexer calls are
 * forwarded unchanged to the wrapped adapter.
 */
package com.aldevan.vault.hidephoto.stickylistheaders;

import android.content.Context;
import android.widget.SectionIndexer;

class SectionIndexerAdapterWrapper extends AdapterWrapper implements SectionIndexer {

    SectionIndexer mSectionIndexerDelegate;

    SectionIndexerAdapterWrapper(Context context, StickyListHeadersAdapter delegate) {
        super(context, delegate);
        // The delegate must also implement SectionIndexer; otherwise this cast throws
        // ClassCastException when the wrapper is built.
        mSectionIndexerDelegate = (SectionIndexer) delegate;
    }

    public int getPositionForSection(int section) {
        return mSectionIndexerDelegate.getPositionForSection(section);
    }

    public int getSectionForPosition(int position) {
        return mSectionIndexerDelegate.getSectionForPosition(position);
    }

    public Object[] getSections() {
        return mSectionIndexerDelegate.getSections();
    }

}
