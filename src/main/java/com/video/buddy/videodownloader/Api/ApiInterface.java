package com.video.buddy.videodownloader.Api;

import com.video.buddy.videodownloader.Model.CategoryData;
import com.video.buddy.videodownloader.Model.StatusData;

import h.b_2;
import h.j0.g_2;
import h.j0.k;

public interface ApiInterface {
    @k("videostatus")
    b_2<StatusData> getVideoList(@g_2("Authorization") String authorization,
                                 @g_2("currentpage") String currentpage,
                                 @g_2("indexnumber") String indexnumber);

    @k("catlist")
    b_2<CategoryData> getCatList(@g_2("Authorization") String authorization
    );
}
