package com.video.buddy.videodownloader.Model;

import c.d.e.b0.a_2;
import c.d.e.b0.c_2;

import java.util.List;

public class CategoryData {

    @a_2
    @c_2("Data")
    public List<Datum> data = null;
    @a_2
    @c_2("Message")
    public String message;
    @a_2
    @c_2("Total Category")
    public Integer totalCategory;

    public List<Datum> getData() {
        return data;
    }

    public void setData(List<Datum> data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getTotalCategory() {
        return totalCategory;
    }

    public void setTotalCategory(Integer totalCategory) {
        this.totalCategory = totalCategory;
    }


    public static class Datum {

        @a_2
        @c_2("Category")
        public String category;
        @a_2
        @c_2("Index Number")
        public Integer indexNumber;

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

    }

}
