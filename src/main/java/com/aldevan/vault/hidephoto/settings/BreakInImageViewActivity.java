/*
 * Lists the breakin folder under the app's private files directory and shows each file as a
 * full-screen page of a ViewPager through ImageViewAdapter. After the adapter is set, the pager
 * jumps to the page given by the CurrentPosition extra.
 */
package com.aldevan.vault.hidephoto.settings;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.aldevan.vault.hidephoto.R;
import com.aldevan.vault.hidephoto.adapter.ImageViewAdapter;

import java.io.File;

/**
 * Full-screen pager over the break-in photos. The folder is listed the same way as in
 * BreakInAlertActivity, so the CurrentPosition it passes points at the tapped photo.
 */
public class BreakInImageViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or the framework
        // throws, so this step has to stay ahead of the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_break_in_image_view);

        ViewPager pager_breakin = findViewById(R.id.pager_breakin);

        File directory = new File(getFilesDir().getAbsolutePath() + File.separator + "DialerVault" + File.separator + "breakin");
        File[] files = directory.listFiles();
        // listFiles gives null when the folder is missing or unreadable, so an empty array makes
        // the pager show zero pages instead of failing.
        if (files == null) {
            files = new File[0];
        }
        ImageViewAdapter adapter = new ImageViewAdapter(this, files);
        pager_breakin.setAdapter(adapter);
        // A missing extra opens the first page, and ViewPager clamps an index past the last page
        // to the last one.
        pager_breakin.setCurrentItem(getIntent().getIntExtra("CurrentPosition", 0));
    }
}
