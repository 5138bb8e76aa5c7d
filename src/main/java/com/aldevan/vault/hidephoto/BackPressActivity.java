package com.aldevan.vault.hidephoto;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aldevan.vault.hidephoto.utils.AdType;
import com.aldevan.vault.hidephoto.utils.ApiClientAds;
import com.aldevan.vault.hidephoto.utils.ApiInterface;
import com.aldevan.vault.hidephoto.utils.Preferences;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows server-supplied ad categories as tabs. Back is disabled: Yes just closes this screen, and
 * No closes it and opens HomeActivity.
 */
public class BackPressActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private ProgressBar pbHeaderProgress;
    private String[] TypeID, TypeName;
    private List<AdType.AdTypeData> adTypeData = new ArrayList<>();
    private TabLayout tabs;

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // A limit equal to the page count keeps every tab's fragment alive, so switching tabs
        // never recreates them.
        viewPager.setOffscreenPageLimit(TypeID.length);
    }

    /**
     * Left empty on purpose to swallow Back, so the user has to leave through Yes or No.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_press);

        ViewPager viewPager = findViewById(R.id.pager);
        this.viewPager = viewPager;

        pbHeaderProgress = findViewById(R.id.pbHeaderProgress);

        TextView textView = findViewById(R.id.adsByAppodesk);

        tabs = findViewById(R.id.tabs);
        Button btnYes = findViewById(R.id.btnYes);
        Button btnNo = findViewById(R.id.btnNo);

        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(Html.fromHtml(getResources().getString(R.string.link)));

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.adsprovider.example/privacy-policy.html"));
                startActivity(i);
            }
        });

        // With no connection, no request is sent and the pager never gets an adapter, so only the
        // two buttons do anything.
        if (Utils.HaveNetworkConnection(getApplicationContext())) {


            pbHeaderProgress.setVisibility(View.VISIBLE);


            Call<AdType> call = ApiClientAds.getAdClient(getApplicationContext()).create(ApiInterface.class).GetAdsType(Preferences.getToken(getApplicationContext()));

            call.enqueue(new Callback<AdType>() {
                @Override
                public void onResponse(@NonNull Call<AdType> call, @NonNull Response<AdType> response) {


                    // Tabs are built only for a successful, non-empty response whose success field
                    // is 1. Any other reply leaves the pager empty and the progress bar visible.
                    if (response.body() != null && response.isSuccessful()) {
                        if (response.body().getSuccess() == 1) {


                            TypeID = new String[response.body().getCount()];
                            TypeName = new String[response.body().getCount()];
                            adTypeData = response.body().getData();

                            // TypeID and TypeName are filled in step, so tab i's fragment and
                            // title come from the same entry.
                            for (int i = 0; i < adTypeData.size(); i++) {

                                TypeID[i] = adTypeData.get(i).getTypeID();
                                TypeName[i] = adTypeData.get(i).getTypeName();

                            }

                            // The adapter is attached only after the arrays are filled, because
                            // getCount, getItem and getPageTitle read them directly.
                            setupViewPager(viewPager);
                            tabs.setupWithViewPager(viewPager);

                            pbHeaderProgress.setVisibility(View.GONE);

                        }
                    }
                }

                // A failed request hides the progress bar; no tabs appear.
                @Override
                public void onFailure(@NonNull Call<AdType> call, @NonNull Throwable t) {
                    pbHeaderProgress.setVisibility(View.GONE);
                }
            });
        }

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
                Intent i = new Intent(getApplicationContext(), HomeActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
            }
        });


    }

    private class ViewPagerAdapter extends FragmentPagerAdapter {

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        /**
         * The page count is taken from TypeID, so it always equals the number of entries in the
         * last response.
         */
        @Override
        public int getCount() {

            return TypeID.length;
        }


        @NonNull
        @Override
        public Fragment getItem(int position) {
            return new FragmentAds(TypeID[position]);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TypeName[position];
        }

    }


}
