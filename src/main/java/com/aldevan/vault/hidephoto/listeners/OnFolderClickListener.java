package com.aldevan.vault.hidephoto.listeners;

import com.aldevan.vault.hidephoto.utils.Folder;

/**
 * Callback fired when a folder is picked; it receives the Folder that was clicked.
 */
public interface OnFolderClickListener {

    /**
     * Notifies on folder click listener.
     *
     * @param folder the folder
     */
    void onFolderClick(Folder folder);

}
