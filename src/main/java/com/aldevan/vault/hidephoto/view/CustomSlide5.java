/*
 * Shows a slide whose button asks for a set of run-time permissions, while canMoveFurther keeps
 * the intro on this slide until allGranted finds every permission in the set granted. The public
 * constructor supplies the default contacts, calls, camera and storage set, and the protected one
 * lets a subclass pass other permissions, resources and a colour. updateButton keeps the button in
 * step with the real grants. It runs after the view is built, on every resume and when the answer
 * to REQUEST_PERMISSIONS arrives, so grants made outside the dialog are also picked up.
 */
package com.aldevan.vault.hidephoto.view;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.aldevan.vault.hidephoto.R;
import com.google.android.material.button.MaterialButton;

import agency.tango.materialintroscreen.SlideFragment;

/**
 * Last intro slide (API 23 and above): asks for the run-time permissions the dialer and the vault
 * need. The intro cannot move past it until all of them are granted.
 */
public class CustomSlide5 extends SlideFragment {

    /**
     * Request code checked in onRequestPermissionsResult, so answers to other requests made
     * through this fragment do not refresh the button.
     */
    private static final int REQUEST_PERMISSIONS = 101;

    /**
     * Checked in array order by allGranted. An empty array would make allGranted true whenever a
     * context exists.
     */
    private final String[] PERMISSIONS;
    /**
     * All resource ids: grant is the button text while something is missing, error is the message
     * shown when moving on is blocked, and background is what backgroundColor returns.
     */
    private final int image, title, description, grant, error, background;

    /**
     * Null until onCreateView sets it, which is why updateButton returns early while it is null.
     */
    private MaterialButton btn_slide_permission;

    public CustomSlide5() {
        this(new String[]{
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                R.drawable.ic_settings_black_24dp, R.string.slide5_title, R.string.slide5_description,
                R.string.str_grant_permissions, R.string.str_err_grant_permissions, R.color.slide5_background);
    }

    /** A permission slide for other permissions, with its own texts and colour. */
    protected CustomSlide5(String[] permissions, int image, int title, int description, int grant, int error, int background) {
        this.PERMISSIONS = permissions;
        this.image = image;
        this.title = title;
        this.description = description;
        this.grant = grant;
        this.error = error;
        this.background = background;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.slide_permission, container, false);
        ImageView img_slide = view.findViewById(R.id.img_slide);
        TextView txt_slide_title = view.findViewById(R.id.txt_slide_title);
        TextView txt_slide_description = view.findViewById(R.id.txt_slide_description);
        btn_slide_permission = view.findViewById(R.id.btn_slide_permission);
        img_slide.setImageResource(image);
        txt_slide_title.setText(title);
        txt_slide_description.setText(description);
        btn_slide_permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Below API 23 a click does nothing. On those versions permissions are granted at
                // install, so checkSelfPermission reports them granted and the button is already
                // disabled.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(PERMISSIONS, REQUEST_PERMISSIONS);
                }
            }
        });
        // Sets the first text and enabled state before the view is shown.
        updateButton();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateButton();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {
            updateButton();
        }
    }

    private boolean allGranted() {
        // Without a context, as when the fragment is detached, the slide counts as not granted, so
        // canMoveFurther blocks rather than lets the user pass.
        if (getContext() == null) {
            return false;
        }
        for (String permission : PERMISSIONS) {
            // Stops at the first permission that is missing. For example, with only CAMERA denied
            // it returns false at the sixth entry and never checks the storage permissions.
            if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // Once every permission is granted the button says so and stops asking.
    private void updateButton() {
        if (btn_slide_permission == null) {
            return;
        }
        if (allGranted()) {
            // Disabling stops further requests. If a permission is later revoked, the next
            // onResume turns the button back to the grant text and enables it.
            btn_slide_permission.setText(R.string.str_permissions_granted);
            btn_slide_permission.setEnabled(false);
        } else {
            btn_slide_permission.setText(grant);
            btn_slide_permission.setEnabled(true);
        }
    }

    @Override
    public int backgroundColor() {
        return background;
    }

    @Override
    public int buttonsColor() {
        return R.color.slide_buttons;
    }

    @Override
    public boolean canMoveFurther() {
        // The same check as the button uses, so the slide and the button never disagree on whether
        // moving on is allowed.
        return allGranted();
    }

    @Override
    public String cantMoveFurtherErrorMessage() {
        // getString needs the fragment to be attached and resolves the error id given to the
        // constructor.
        return getString(error);
    }
}
