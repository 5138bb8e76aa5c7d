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
 * The one slide of HideIconPermissionActivity: asks for PROCESS_OUTGOING_CALLS, which
 * MySecretCodeReceiver needs to open the app by dialing ## and the passcode once the launcher icon
 * is hidden. The intro cannot finish until it is granted.
 */
public class HideIconPermissionSlide extends SlideFragment {

    private static final int REQUEST_PERMISSIONS = 102;

    private static final String[] PERMISSIONS = {Manifest.permission.PROCESS_OUTGOING_CALLS};

    private MaterialButton btn_slide_permission;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.slide_permission, container, false);
        ImageView img_slide = view.findViewById(R.id.img_slide);
        TextView txt_slide_title = view.findViewById(R.id.txt_slide_title);
        TextView txt_slide_description = view.findViewById(R.id.txt_slide_description);
        btn_slide_permission = view.findViewById(R.id.btn_slide_permission);
        img_slide.setImageResource(R.drawable.kypad_selected);
        txt_slide_title.setText(R.string.slide_hideicon_title);
        txt_slide_description.setText(R.string.slide_hideicon_description);
        btn_slide_permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(PERMISSIONS, REQUEST_PERMISSIONS);
                }
            }
        });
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
        if (getContext() == null) {
            return false;
        }
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // Once the permission is granted the button says so and stops asking.
    private void updateButton() {
        if (btn_slide_permission == null) {
            return;
        }
        if (allGranted()) {
            btn_slide_permission.setText(R.string.str_permissions_granted);
            btn_slide_permission.setEnabled(false);
        } else {
            btn_slide_permission.setText(R.string.str_grant_permission);
            btn_slide_permission.setEnabled(true);
        }
    }

    @Override
    public int backgroundColor() {
        return R.color.slide_hideicon_background;
    }

    @Override
    public int buttonsColor() {
        return R.color.slide_buttons;
    }

    @Override
    public boolean canMoveFurther() {
        return allGranted();
    }

    @Override
    public String cantMoveFurtherErrorMessage() {
        return getString(R.string.str_err_grant_permission);
    }
}
