/*
 * Shows one category of promoted apps as a vertical list fetched from the ad server. The category
 * ID travels in the fragment arguments and is read back in onCreate. onCreateView then sends it,
 * with the stored token and the package name, when it enqueues the request. When a body arrives,
 * its list replaces adData and feeds a new adapter, whose click handler copies the chosen entry's
 * fields into extras for InterstitialActivity. The progress bar shown before the request is hidden
 * by the failure callback and by a response with a body.
 */
package com.aldevan.vault.hidephoto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldevan.vault.hidephoto.adapter.AdsAdepter;
import com.aldevan.vault.hidephoto.utils.Ad;
import com.aldevan.vault.hidephoto.utils.ApiClientAds;
import com.aldevan.vault.hidephoto.utils.ApiInterface;
import com.aldevan.vault.hidephoto.utils.Preferences;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAds extends Fragment{
    private RecyclerView recyclerView;
    private String catagoryID;
    private Activity activity;
    /**
     * Empty until a response arrives, then replaced by the response list, which the click handler
     * reads by adapter position.
     */
    private List<Ad.AdData> adData = new ArrayList<>();
    private ProgressBar pbHeaderProgress;

    /**
     * The framework needs this constructor to re-create the fragment from its saved arguments; an
     * instance made directly with it has no arguments, so requireArguments in onCreate throws
     * IllegalStateException.
     */
    public FragmentAds() {
    }

    /**
     * The category ID is kept in the arguments Bundle, so the fragment manager can re-create the
     * fragment with it after a rotation or a process restore.
     */
    FragmentAds(String catagoryID) {
        Bundle args = new Bundle();
        args.putString("catagoryID", catagoryID);
        setArguments(args);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        catagoryID = requireArguments().getString("catagoryID");
        // The host activity is cached here for the layout manager, the API client and the click
        // intents, and it is read again when the request completes.
        activity = getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ads, container, false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView = view.findViewById(R.id.recycler_view);
        pbHeaderProgress = view.findViewById(R.id.pbHeaderProgress);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Hidden once a non-null body arrives or the request fails; it stays visible on an empty
        // body.
        pbHeaderProgress.setVisibility(View.VISIBLE);
        // Retrofit runs the call off the main thread and delivers both callbacks on the main
        // thread on Android, so the views can be changed directly inside them.
        final ApiInterface apiInterface = ApiClientAds.getAdClient(activity).create(ApiInterface.class);
        apiInterface.getAds(Preferences.getToken(activity), catagoryID, activity.getPackageName(), "10").enqueue(new Callback<Ad>() {
            @Override
            public void onResponse(@NonNull Call<Ad> call, @NonNull Response<Ad> response) {
                if (response.body() != null) {
                    adData = response.body().getData();
                    AdsAdepter adapter = new AdsAdepter(activity, adData, new AdsAdepter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            Intent i = new Intent(activity, InterstitialActivity.class);
                            // The ID arrives as a string and is parsed here; a non-numeric ID
                            // throws NumberFormatException on the tap.
                            i.putExtra("AdID", Integer.parseInt(adData.get(position).getID()));
                            i.putExtra("AdLink", adData.get(position).getAdLink());
                            i.putExtra("AdTitle", adData.get(position).getAdTitle());
                            i.putExtra("AdDisc", adData.get(position).getAdDesc());
                            i.putExtra("AdBanner", adData.get(position).getAdBanner());
                            i.putExtra("AdLogo", adData.get(position).getAdIcon());
                            i.putExtra("AdDownloadCount", adData.get(position).getAdDownload());
                            i.putExtra("AdRate", adData.get(position).getAdStar());
                            i.putExtra("AdBigBanner", adData.get(position).getAdBigBanner());
                            startActivity(i);
                        }
                    });
                    recyclerView.setAdapter(adapter);
                    pbHeaderProgress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<Ad> call, @NonNull Throwable t) {
                // No adapter is set on this path, so the list area stays blank.
                pbHeaderProgress.setVisibility(View.GONE);
            }
        });
        return view;
    }
}
