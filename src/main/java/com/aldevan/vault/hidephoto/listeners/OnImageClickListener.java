package com.aldevan.vault.hidephoto.listeners;

import android.view.View;

/**
 * Callback for an image tap, giving the tapped view and its position in the list.
 */
public interface OnImageClickListener {

    /**
     * Notifies on click listener.
     *
     * @param view         the clicked view
     * @param position     the position
     */
    void onClick(View view, int position);
}
