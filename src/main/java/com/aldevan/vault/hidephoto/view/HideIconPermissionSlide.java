package com.aldevan.vault.hidephoto.view;

import android.Manifest;

import com.aldevan.vault.hidephoto.R;

/**
 * The one slide of HideIconPermissionActivity: asks for PROCESS_OUTGOING_CALLS, which
 * MySecretCodeReceiver needs to open the app by dialing ## and the passcode once the launcher icon
 * is hidden. The intro cannot finish until it is granted.
 */
public class HideIconPermissionSlide extends CustomSlide5 {

    public HideIconPermissionSlide() {
        super(new String[]{Manifest.permission.PROCESS_OUTGOING_CALLS}, R.drawable.kypad_selected,
                R.string.slide_hideicon_title, R.string.slide_hideicon_description, R.string.str_grant_permission,
                R.string.str_err_grant_permission, R.color.slide_hideicon_background);
    }
}
