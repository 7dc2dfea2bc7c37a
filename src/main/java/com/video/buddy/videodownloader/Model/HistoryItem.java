/*
 * Plain holder for one history entry: an id, a page title, a url and a date kept as whatever
 * string the caller formatted. All four are set once by the constructor and read through getters.
 */
package com.video.buddy.videodownloader.Model;

public class HistoryItem {
    public int id;
    public String title;
    public String url;
    public String date;

    public HistoryItem(int id, String title, String url, String date) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getDate() {
        return date;
    }

}
