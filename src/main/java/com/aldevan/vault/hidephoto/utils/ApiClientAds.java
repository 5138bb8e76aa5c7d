/*
 * Builds and caches one Retrofit client for the ad web service and parses responses with a lenient
 * Gson.
 */
package com.aldevan.vault.hidephoto.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClientAds {
    private static Gson gson = new GsonBuilder()
            .setLenient()
            .create();
    private static Retrofit retrofit = null;

    public static Retrofit getAdClient(Context context) {
        // The base URL comes from Preferences on the first call only; later calls ignore context
        // and reuse this client.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(Preferences.getADWebService(context))
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        }
        return retrofit;
    }
}
