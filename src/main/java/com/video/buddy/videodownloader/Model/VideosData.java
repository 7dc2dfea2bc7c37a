package com.video.buddy.videodownloader.Model;

import c.d.e.b0.a_2;
import c.d.e.b0.c_2;

public class VideosData {


    @a_2
    @c_2("Category")
    public String category;
    @a_2
    @c_2("Index Number")
    public Integer indexNumber;
    @a_2
    @c_2("ID")
    public Integer iD;
    @a_2
    @c_2("Title")
    public String title;
    @a_2
    @c_2("Video")
    public String video;
    @a_2
    @c_2("Thumb")
    public String thumb;
    @a_2
    @c_2("Views")
    public Integer views;
    @a_2
    @c_2("Like")
    public Integer like;
    public String date;
    public String size;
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
        return iD;
    }

    public void setFav(Integer fav) {
        this.fav = fav;
    }
}
