package com.aldevan.vault.hidephoto.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aldevan.vault.hidephoto.R;

import agency.tango.materialintroscreen.SlideFragment;

/**
 * Intro slide 3: the hidden vault of images, videos, audio, files and contacts.
 */
public class CustomSlide3 extends SlideFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.slide_custom, container, false);
        ImageView img_slide = view.findViewById(R.id.img_slide);
        TextView txt_slide_title = view.findViewById(R.id.txt_slide_title);
        TextView txt_slide_description = view.findViewById(R.id.txt_slide_description);
        img_slide.setImageResource(R.drawable.ic_filetype_img);
        txt_slide_title.setText(R.string.slide3_title);
        txt_slide_description.setText(R.string.slide3_description);
        return view;
    }

    @Override
    public int backgroundColor() {
        return R.color.slide3_background;
    }

    @Override
    public int buttonsColor() {
        return R.color.slide_buttons;
    }
}
