/*
 * Second intro slide. It calls CustomSlide1's slide helper with the keypad drawable and the slide
 * 2 strings, and changes only the background colour id, so the layout and button colour stay those
 * of slide 1.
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
 * Intro slide 2: the passcode typed on the keypad opens the vault.
 */
public class CustomSlide2 extends CustomSlide1 {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return slide(inflater, container, R.drawable.kypad_selected, R.string.slide2_title, R.string.slide2_description);
    }

    @Override
    public int backgroundColor() {
        return R.color.slide2_background;
    }
}
