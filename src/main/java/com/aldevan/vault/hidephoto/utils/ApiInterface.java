/*
 * Retrofit endpoints of the ad service, each a form-encoded POST carrying a token; the relative
 * paths resolve against the base URL set in ApiClientAds.
 */
package com.aldevan.vault.hidephoto.utils;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiInterface {

    @FormUrlEncoded
    @POST("getadstype/")
    Call<AdType> GetAdsType(@Field("token") String token);

    /**
     * limit is sent as a string form field.
     */
    @FormUrlEncoded
    @POST("getads/")
    Call<Ad> getAds(@Field("token") String token, @Field("adType") String adType, @Field("package") String packagename, @Field(value = "limit") String count);

    @FormUrlEncoded
    @POST("countads/")
    Call<Ad> setCount(@Field("token") String token, @Field("adid") String adid);
}
