package com.video.buddy.videodownloader.Model;

import c.d.e.b0.a_2;
import c.d.e.b0.c_2;

import java.util.List;

public class StatusData {

    @a_2
    @c_2("Current Page")
    public Integer currentPage;
    @a_2
    @c_2("Data")
    public List<VideosData> data = null;
    @a_2
    @c_2("Message")
    public String message;
    @a_2
    @c_2("Records/Page")
    public Integer recordsPage;
    @a_2
    @c_2("Total Pages")
    public Integer totalPages;
    @a_2
    @c_2("Total Records")
    public Integer totalRecords;

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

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
