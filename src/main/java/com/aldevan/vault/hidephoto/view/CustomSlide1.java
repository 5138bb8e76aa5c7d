/*
 * Builds the first intro slide for the material intro screen library, and holds in slide the
 * shared inflate-and-fill step that slides 2 to 4 call with their own image and string resource
 * ids. Those subclasses override only onCreateView and backgroundColor, so they keep this class's
 * layout and button colour.
 */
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
 * Intro slide 1: the app looks and works as a phone dialer.
 */
public class CustomSlide1 extends SlideFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return slide(inflater, container, R.mipmap.ic_launcher, R.string.slide1_title, R.string.slide1_description);
    }

    /** The layout that slides 1 to 4 share: an image, a title and a description. */
    protected View slide(LayoutInflater inflater, ViewGroup container, int image, int title, int description) {
        // attachToRoot is false because the fragment host adds the returned view to container
        // itself; attaching here as well would add it twice.
        View view = inflater.inflate(R.layout.slide_custom, container, false);
        ImageView img_slide = view.findViewById(R.id.img_slide);
        TextView txt_slide_title = view.findViewById(R.id.txt_slide_title);
        TextView txt_slide_description = view.findViewById(R.id.txt_slide_description);
        // The three int arguments are resource ids, so the int overloads of setImageResource and
        // setText resolve them.
        img_slide.setImageResource(image);
        txt_slide_title.setText(title);
        txt_slide_description.setText(description);
        return view;
    }

    @Override
    public int backgroundColor() {
        // Returns a colour resource id, not a colour value.
        return R.color.slide1_background;
    }

    @Override
    public int buttonsColor() {
        return R.color.slide_buttons;
    }
}
