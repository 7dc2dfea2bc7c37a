/*
 * One video as the server describes it, plus three fields filled locally. The eight annotated
 * fields read JSON keys such as "Index Number" and "Like". APIClient builds a plain Gson, which
 * ignores @Expose, so date, size and fav are also mapped, by their own field names, if the JSON
 * happens to contain those keys; otherwise they stay null until a setter fills them.
 */
package com.video.buddy.videodownloader.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideosData {


    @Expose
    @SerializedName("Category")
    public String category;
    @Expose
    @SerializedName("Index Number")
    public Integer indexNumber;
    /**
     * Its accessors are getID and setID, following the "ID" key rather than the field name.
     */
    @Expose
    @SerializedName("ID")
    public Integer iD;
    @Expose
    @SerializedName("Title")
    public String title;
    @Expose
    @SerializedName("Video")
    public String video;
    @Expose
    @SerializedName("Thumb")
    public String thumb;
    @Expose
    @SerializedName("Views")
    public Integer views;
    @Expose
    @SerializedName("Like")
    public Integer like;
    /**
     * Stays null unless setDate is called or the JSON has a literal "date" key; it is a string, so
     * its format is whatever the caller stores.
     */
    public String date;
    public String size;
    /**
     * Boxed, so null means never set; unboxing it before a setFav call throws
     * NullPointerException.
     */
    public Integer fav;


    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Integer getIndexNumber() {
        return indexNumber;
    }

    public void setIndexNumber(Integer indexNumber) {
        this.indexNumber = indexNumber;
    }

    public Integer getID() {
        return iD;
    }

    public void setID(Integer iD) {
        this.iD = iD;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public Integer getViews() {
        return views;
    }

    public void setViews(Integer views) {
        this.views = views;
    }

    public Integer getLike() {
        return like;
    }

    public void setLike(Integer like) {
        this.like = like;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public Integer getFav() {
        return fav;
    }

    public void setFav(Integer fav) {
        this.fav = fav;
    }
}
