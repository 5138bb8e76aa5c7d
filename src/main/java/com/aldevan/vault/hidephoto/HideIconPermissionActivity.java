/*
 * Shows an intro screen built on the intro library, whose only slide is HideIconPermissionSlide.
 */
package com.aldevan.vault.hidephoto;

import agency.tango.materialintroscreen.MaterialIntroActivity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.aldevan.vault.hidephoto.view.HideIconPermissionSlide;

@SuppressWarnings("WeakerAccess")
public class HideIconPermissionActivity extends MaterialIntroActivity {

    /**
     * Left empty so that the back key cannot dismiss the intro screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addSlide(new HideIconPermissionSlide());
    }
}
