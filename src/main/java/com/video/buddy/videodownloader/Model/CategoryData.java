/*
 * Gson model of the catlist response: a message, a total and a list of Datum entries, each pairing
 * a category name with its index number. The @SerializedName keys, including ones with spaces such
 * as "Total Category", must match the server's JSON text exactly, and a key that is absent leaves
 * its field null.
 */
package com.video.buddy.videodownloader.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryData {

    @Expose
    @SerializedName("Data")
    public List<Datum> data = null;
    @Expose
    @SerializedName("Message")
    public String message;
    @Expose
    @SerializedName("Total Category")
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

        @Expose
        @SerializedName("Category")
        public String category;
        /**
         * Boxed Integer, so unboxing it when "Index Number" was absent throws
         * NullPointerException.
         */
        @Expose
        @SerializedName("Index Number")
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
