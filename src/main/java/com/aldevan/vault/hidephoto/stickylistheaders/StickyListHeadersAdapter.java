/*
 * Adapter contract that adds a header view and a header id for each item position to the usual
 * ListAdapter methods.
 */
package com.aldevan.vault.hidephoto.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {

    View getHeaderView(int position, View convertView, ViewGroup parent);

    long getHeaderId(int position);

}
