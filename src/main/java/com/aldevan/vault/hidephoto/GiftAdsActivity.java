/*
 * Shows a tabbed screen of promoted-app categories, one page per category. onCreate sets up the
 * toolbar and the attribution link, then asks the ad server for the category list. Only a response
 * whose success field is 1 fills TypeID and TypeName and attaches the pager and the tabs.
 * ViewPagerAdapter reads those two arrays for its count, its titles and the category ID given to
 * each FragmentAds page, so the adapter must not be built before the arrays are filled.
 */
package com.aldevan.vault.hidephoto;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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

public class GiftAdsActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private TabLayout tabs;
    /**
     * Parallel arrays, where one index is one category; they stay null until a successful
     * response, so getCount would throw NullPointerException if the adapter ran earlier.
     */
    private String[] TypeID, TypeName;
    private ProgressBar pbHeaderProgress;
    private List<AdType.AdTypeData> adTypeData = new ArrayList<>();

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(
                getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Keeping as many offscreen pages as there are categories keeps every page's fragment
        // alive, so each category's list is fetched once rather than again after swiping away and
        // back; with 3 categories the limit is 3.
        viewPager.setOffscreenPageLimit(TypeID.length);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_ads);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView adsByAppodesk = findViewById(R.id.adsByAppodesk);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("More apps");
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        viewPager = findViewById(R.id.pager);
        pbHeaderProgress = findViewById(R.id.pbHeaderProgress);
        tabs = findViewById(R.id.tabs);

        // LinkMovementMethod makes the links inside the HTML string resource clickable; the
        // separate click listener below also opens the privacy-policy page in a browser.
        adsByAppodesk.setMovementMethod(LinkMovementMethod.getInstance());
        adsByAppodesk.setText(Html.fromHtml(this.getResources().getString(R.string.link)));

        adsByAppodesk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.adnetwork.example/privacy-policy.html"));
                startActivity(browserIntent);
            }
        });

        // Cleared after a successful response whose success field is 1, or a failed request.
        pbHeaderProgress.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClientAds.getAdClient(getApplicationContext()).create(ApiInterface.class);
        Call<AdType> call = apiService.GetAdsType(Preferences.getToken(getApplicationContext()));
        call.enqueue(new Callback<AdType>() {
            @Override
            public void onResponse(@NonNull Call<AdType> call, @NonNull Response<AdType> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        // The arrays are sized by the count field but filled from the data list,
                        // so count must be at least the list size; a longer list throws
                        // ArrayIndexOutOfBoundsException, and a shorter one leaves null entries at
                        // the end that still become pages.
                        TypeID = new String[response.body().getCount()];
                        TypeName = new String[response.body().getCount()];
                        adTypeData = response.body().getData();
                        for (int i = 0; i < adTypeData.size(); i++) {
                            TypeID[i] = adTypeData.get(i).getTypeID();
                            TypeName[i] = adTypeData.get(i).getTypeName();
                        }
                        setupViewPager(viewPager);
                        // This must follow setupViewPager, because setupWithViewPager reads the
                        // adapter that call attaches and makes one tab per page, titled by
                        // getPageTitle.
                        tabs.setupWithViewPager(viewPager);
                        pbHeaderProgress.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onFailure(@NonNull Call<AdType> call, @NonNull Throwable t) {
                pbHeaderProgress.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private class ViewPagerAdapter extends FragmentPagerAdapter {
        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public int getCount() {
            return TypeID.length;
        }

        @Override
        @NonNull
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only for positions whose fragment the manager does
            // not already hold; the category ID reaches the page through the FragmentAds
            // constructor's arguments.
            return new FragmentAds(TypeID[position]);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TypeName[position];
        }
    }

}
