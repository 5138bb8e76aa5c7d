package com.aldevan.vault.hidephoto.dialer;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldevan.vault.hidephoto.InterstitialActivity;
import com.aldevan.vault.hidephoto.R;
import com.aldevan.vault.hidephoto.adapter.AdsAdepter;
import com.aldevan.vault.hidephoto.utils.Ad;
import com.aldevan.vault.hidephoto.utils.AdType;
import com.aldevan.vault.hidephoto.utils.ApiClientAds;
import com.aldevan.vault.hidephoto.utils.ApiInterface;
import com.aldevan.vault.hidephoto.utils.Preferences;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The dialer's More tab: the more-apps list of the house-ad service. It asks for the ad types and
 * lists the ads of the first one, as FragmentAds lists one category. Tapping a row opens
 * InterstitialActivity. When the service cannot be reached the list stays empty.
 */
public class Fragment_More extends Fragment {

    private Activity activity;
    private RecyclerView recyclerView;
    private ProgressBar pbHeaderProgress;
    private List<Ad.AdData> adData = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        pbHeaderProgress = view.findViewById(R.id.pbHeaderProgress);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        pbHeaderProgress.setVisibility(View.VISIBLE);

        final ApiInterface apiInterface = ApiClientAds.getAdClient(activity).create(ApiInterface.class);
        apiInterface.GetAdsType(Preferences.getToken(activity)).enqueue(new Callback<AdType>() {
            @Override
            public void onResponse(@NonNull Call<AdType> call, @NonNull Response<AdType> response) {
                if (response.body() != null && response.body().getData() != null && response.body().getData().size() > 0) {
                    loadAds(apiInterface, response.body().getData().get(0).getTypeID());
                } else {
                    pbHeaderProgress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<AdType> call, @NonNull Throwable t) {
                pbHeaderProgress.setVisibility(View.GONE);
            }
        });
        return view;
    }

    private void loadAds(ApiInterface apiInterface, String typeID) {
        apiInterface.getAds(Preferences.getToken(activity), typeID, activity.getPackageName(), "10").enqueue(new Callback<Ad>() {
            @Override
            public void onResponse(@NonNull Call<Ad> call, @NonNull Response<Ad> response) {
                pbHeaderProgress.setVisibility(View.GONE);
                if (response.body() != null && response.body().getData() != null) {
                    adData = response.body().getData();
                    AdsAdepter adsAdepter = new AdsAdepter(activity, adData, new AdsAdepter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            Intent i = new Intent(activity, InterstitialActivity.class);
                            // InterstitialActivity takes the ID as a String or an int.
                            i.putExtra("AdID", adData.get(position).getID());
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
                    recyclerView.setAdapter(adsAdepter);
                }
            }

            @Override
            public void onFailure(@NonNull Call<Ad> call, @NonNull Throwable t) {
                pbHeaderProgress.setVisibility(View.GONE);
            }
        });
    }
}
