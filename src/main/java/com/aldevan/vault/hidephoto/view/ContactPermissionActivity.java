/*
 * Requests CALL_PHONE, WRITE_CONTACTS and READ_CONTACTS in one prompt. The activity closes right
 * away when all three are already held. Otherwise it prompts on create and again on each tap of
 * the button. After each prompt's result it closes only if checkSelfPermission reports every one
 * of the three granted.
 */
package com.aldevan.vault.hidephoto.view;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.aldevan.vault.hidephoto.R;

/**
 * Asks for the permissions the contact vault needs (call, read and write contacts) and finishes as
 * soon as all of them are granted. Until then a button asks again.
 */
public class ContactPermissionActivity extends AppCompatActivity {

    /**
     * The request code lets onRequestPermissionsResult ignore results of other requests.
     */
    private static final int REQUEST_CONTACT_PERMISSIONS = 1;
    private static final String[] PERMISSIONS = {Manifest.permission.CALL_PHONE,
            Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_permission);

        Button btnGrant = findViewById(R.id.btn_contact_permission_grant);
        btnGrant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestPermissions();
            }
        });

        // When everything is already granted, the activity finishes before any dialog appears.
        if (allGranted())
            finish();
        else
            requestPermissions();
    }

    private void requestPermissions() {
        ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_CONTACT_PERMISSIONS);
    }

    private boolean allGranted() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Rechecking every permission, rather than reading grantResults, keeps the activity open
        // after a partial grant. It also handles the empty grantResults given when the prompt is
        // interrupted.
        if (requestCode == REQUEST_CONTACT_PERMISSIONS && allGranted())
            finish();
    }
}
