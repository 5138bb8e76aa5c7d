/*
 * Third intro slide. It calls CustomSlide1's slide helper with the image file-type drawable and
 * the slide 3 strings, and changes only the background colour id, so the layout and button colour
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
 * Intro slide 3: the hidden vault of images, videos, audio, files and contacts.
 */
public class CustomSlide3 extends CustomSlide1 {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return slide(inflater, container, R.drawable.ic_filetype_img, R.string.slide3_title, R.string.slide3_description);
    }

    @Override
    public int backgroundColor() {
        return R.color.slide3_background;
    }
}
