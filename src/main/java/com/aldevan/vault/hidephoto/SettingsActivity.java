/*
 * Lists the settings rows and sends each tap to its own screen, with this activity as the single
 * click listener for every row. onClick maps the clicked view id to the activity to start. The
 * change-passcode row reuses the dialer with the ChangePasscode extra rather than having a screen
 * of its own. The toolbar's up arrow finishes this screen.
 */
package com.aldevan.vault.hidephoto;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.aldevan.vault.hidephoto.settings.BreakInAlertActivity;
import com.aldevan.vault.hidephoto.settings.FakePINActivity;
import com.aldevan.vault.hidephoto.settings.HideAppIconActivity;
import com.aldevan.vault.hidephoto.settings.LockscreenSettingsActivity;
import com.aldevan.vault.hidephoto.settings.UninstallProtectionActivity;

/**
 * The settings list. Each row opens one settings screen; change passcode opens the dialer in
 * change mode.
 */
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.activity_settings);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        }

        RelativeLayout btn_settings_change_passcode = findViewById(R.id.btn_settings_change_passcode);
        RelativeLayout btn_settings_fakepin = findViewById(R.id.btn_settings_fakepin);
        RelativeLayout btn_settings_hideicon = findViewById(R.id.btn_settings_hideicon);
        RelativeLayout btn_settings_breakinalert = findViewById(R.id.btn_settings_breakinalert);
        RelativeLayout btn_settings_uninstall_protection = findViewById(R.id.btn_settings_uninstall_protection);
        RelativeLayout btn_settings_lockscreen = findViewById(R.id.btn_settings_lockscreen);

        // All six rows share this activity's onClick, which tells them apart only by view id.
        btn_settings_change_passcode.setOnClickListener(this);
        btn_settings_fakepin.setOnClickListener(this);
        btn_settings_hideicon.setOnClickListener(this);
        btn_settings_breakinalert.setOnClickListener(this);
        btn_settings_uninstall_protection.setOnClickListener(this);
        btn_settings_lockscreen.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Stays null for any id not listed below, so a tap on any other view starts nothing.
        Intent i = null;
        switch (v.getId()) {
            case R.id.btn_settings_change_passcode:
                // The dialer asks for the new passcode twice, saves it and closes.
                i = new Intent(SettingsActivity.this, DialerMainActivity.class);
                i.putExtra("ChangePasscode", true);
                break;
            case R.id.btn_settings_fakepin:
                i = new Intent(SettingsActivity.this, FakePINActivity.class);
                break;
            case R.id.btn_settings_hideicon:
                i = new Intent(SettingsActivity.this, HideAppIconActivity.class);
                break;
            case R.id.btn_settings_breakinalert:
                i = new Intent(SettingsActivity.this, BreakInAlertActivity.class);
                break;
            case R.id.btn_settings_uninstall_protection:
                i = new Intent(SettingsActivity.this, UninstallProtectionActivity.class);
                break;
            case R.id.btn_settings_lockscreen:
                i = new Intent(SettingsActivity.this, LockscreenSettingsActivity.class);
                break;
        }
        if (i != null) {
            startActivity(i);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes this screen and returns to whatever opened it; the item is still passed on
        // to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
