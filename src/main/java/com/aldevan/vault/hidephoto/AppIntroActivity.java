package com.aldevan.vault.hidephoto;

import agency.tango.materialintroscreen.MaterialIntroActivity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.aldevan.vault.hidephoto.utils.Preferences;
import com.aldevan.vault.hidephoto.view.CustomSlide1;
import com.aldevan.vault.hidephoto.view.CustomSlide2;
import com.aldevan.vault.hidephoto.view.CustomSlide3;
import com.aldevan.vault.hidephoto.view.CustomSlide4;
import com.aldevan.vault.hidephoto.view.CustomSlide5;

public class AppIntroActivity extends MaterialIntroActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addSlide(new CustomSlide1());
        addSlide(new CustomSlide2());
        addSlide(new CustomSlide3());
        addSlide(new CustomSlide4());
        // The fifth slide is added only on API 23 (M) and above, so older devices see a four-slide
        // intro.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            addSlide(new CustomSlide5());
        }

    }

    @Override
    public void onFinish() {
        // The intro flag is saved before moving on. finish() removes the intro from the back
        // stack, so Back cannot return to it.
        Preferences.setAppIntro(getApplicationContext(), true);
        startActivity(new Intent(getApplicationContext(), SecurityQuestionActivity.class));
        finish();
    }

}
