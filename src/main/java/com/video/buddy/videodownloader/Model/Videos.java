/*
 * Gson model of a response carrying a list of VideosData with a message and a record count. Unlike
 * StatusData it has no paging fields, and any absent key leaves its field null.
 */
package com.video.buddy.videodownloader.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Videos {
    @Expose
    @SerializedName("Data")
    public List<VideosData> data = null;
    @Expose
    @SerializedName("Message")
    public String message;
    @Expose
    @SerializedName("Total Records")
    public Integer totalRecords;

    public List<VideosData> getData() {
        return data;
    }

    public void setData(List<VideosData> data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(Integer totalRecords) {
        this.totalRecords = totalRecords;
    }


}
