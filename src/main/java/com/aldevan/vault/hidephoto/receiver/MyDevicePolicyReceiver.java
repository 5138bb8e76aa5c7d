package com.aldevan.vault.hidephoto.receiver;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device admin component for the uninstall protection. While it is active the app cannot be
 * uninstalled until the admin is removed (UninstallProtectionActivity turns it on and off).
 */
public class MyDevicePolicyReceiver extends DeviceAdminReceiver {
}
