/*
 * Fourth intro slide. It calls CustomSlide1's slide helper with the unknown-contact drawable and
 * the slide 4 strings, and changes only the background colour id, so the layout and button colour
 * stay those of slide 1.
 */
package com.aldevan.vault.hidephoto.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aldevan.vault.hidephoto.R;

/**
 * Intro slide 4: the fake passcode that opens a decoy vault.
 */
public class CustomSlide4 extends CustomSlide1 {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return slide(inflater, container, R.drawable.ic_contact_unknown, R.string.slide4_title, R.string.slide4_description);
    }

    @Override
    public int backgroundColor() {
        return R.color.slide4_background;
    }
}
