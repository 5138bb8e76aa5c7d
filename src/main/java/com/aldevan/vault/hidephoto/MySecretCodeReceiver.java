/*
 * Checks each dialed number against "##" plus the stored passcode, ignoring case. On a match it
 * clears the broadcast's result data so the number is not dialed, then opens DialerMainActivity by
 * class name. If that activity cannot be found, it clears the hide-icon preference and enables the
 * MainLauncher component so the app appears in the launcher again.
 */
package com.aldevan.vault.hidephoto;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.aldevan.vault.hidephoto.utils.Preferences;

public class MySecretCodeReceiver extends BroadcastReceiver {
    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    @Override
    public void onReceive(Context context, Intent intent) {
        // For example, a stored passcode of 1234 gives "##1234".
        String secret_code = "##" + Preferences.getpasscode(context);

        Bundle b = intent.getExtras();
        if (b == null) return;
        String phone_number = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
        if (phone_number.equalsIgnoreCase(secret_code)) {
            if (getResultData() != null)
                setResultData(null);
            try {
                Intent newIntent = new Intent();
                newIntent.setClassName(context.getPackageName(), context.getPackageName() + ".DialerMainActivity");
                // NEW_TASK is required to start an activity from a receiver's context.
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(newIntent);
            } catch (ActivityNotFoundException e) {
                // fall back to showing the launcher icon again
                Preferences.sethideappicon(context.getApplicationContext(), false);
                PackageManager packageManager = context.getPackageManager();
                ComponentName componentName = new ComponentName(context.getPackageName(), context.getPackageName() + ".MainLauncher");
                packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            }
        }
    }
}
