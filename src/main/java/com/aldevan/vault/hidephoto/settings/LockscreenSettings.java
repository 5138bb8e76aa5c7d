package com.aldevan.vault.hidephoto.settings;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.aldevan.vault.hidephoto.R;

/**
 * Lock-screen preferences (fingerprint unlock, face down to leave), stored in the default shared
 * preferences where utils.Preferences reads them. rootKey comes from ARG_PREFERENCE_ROOT, so a
 * nested screen opened by LockscreenSettingsActivity shows only its own subtree.
 */
public class LockscreenSettings extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.lockscreen_preferences, rootKey);
    }
}
