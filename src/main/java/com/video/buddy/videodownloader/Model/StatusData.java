/*
 * Gson model of one page of the videostatus response: that page's VideosData list plus paging
 * figures for the current page, records per page, total pages and total records. Keys such as
 * "Records/Page" and "Total Pages" must match the server's JSON text exactly, and any absent key
 * leaves its boxed field null rather than zero.
 */
package com.video.buddy.videodownloader.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StatusData {

    @Expose
    @SerializedName("Current Page")
    public Integer currentPage;
    @Expose
    @SerializedName("Data")
    public List<VideosData> data = null;
    @Expose
    @SerializedName("Message")
    public String message;
    @Expose
    @SerializedName("Records/Page")
    public Integer recordsPage;
    @Expose
    @SerializedName("Total Pages")
    public Integer totalPages;
    @Expose
    @SerializedName("Total Records")
    public Integer totalRecords;

    /**
     * Boxed, so comparing it with getTotalPages() by unboxing throws NullPointerException when
     * either key was missing; check both for null first.
     */
    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Null, not empty, when the response has no "Data" key.
     */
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

    public Integer getRecordsPage() {
        return recordsPage;
    }

    public void setRecordsPage(Integer recordsPage) {
        this.recordsPage = recordsPage;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(Integer totalPages) {
        this.totalPages = totalPages;
    }

    public Integer getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(Integer totalRecords) {
        this.totalRecords = totalRecords;
    }


}
