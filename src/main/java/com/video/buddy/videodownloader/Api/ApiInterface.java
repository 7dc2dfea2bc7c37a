/*
 * Declares the two catalogue endpoints that Retrofit implements on a client from
 * APIClient.getClient. Both are bodiless POSTs, and every argument travels as a request header;
 * the video list also takes its page and index number as strings.
 */
package com.video.buddy.videodownloader.Api;

import com.video.buddy.videodownloader.Model.CategoryData;
import com.video.buddy.videodownloader.Model.StatusData;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ApiInterface {
    @POST("videostatus")
    Call<StatusData> getVideoList(@Header("Authorization") String authorization,
                                 @Header("currentpage") String currentpage,
                                 @Header("indexnumber") String indexnumber);

    @POST("catlist")
    Call<CategoryData> getCatList(@Header("Authorization") String authorization
    );
}
