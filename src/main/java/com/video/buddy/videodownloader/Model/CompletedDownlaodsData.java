/*
 * Holds what a list of finished downloads needs per file: the File, its name, its size, a uri
 * string and a duration, plus a thumbnail attached later. The constructor fills everything except
 * the thumbnail. Only the name, duration and thumbnail have setters; file, size and uri change
 * only through the public fields.
 */
package com.video.buddy.videodownloader.Model;

import android.graphics.Bitmap;

import java.io.File;

public class CompletedDownlaodsData {

    public File file;

    public String fileName;


    public long fileSize;


    public String fileUri;


    public long fileDuration;

    /**
     * Null after construction and filled only by setFileThumbnailBitmap, so readers must handle a
     * missing thumbnail.
     */
    public Bitmap fileThumbnailBitmap;

    //constructor
    public CompletedDownlaodsData(File file, String fileName, long fileSize, String fileUri, long fileDuration) {
        this.file = file;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.fileUri = fileUri;
        this.fileDuration = fileDuration;
    }

    //getter and setter methods

    public File getFile() {
        return file;
    }

    public long getFileDuration() {
        return fileDuration;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public Bitmap getFileThumbnailBitmap() {
        return fileThumbnailBitmap;
    }

    public String getFileUri() {
        return fileUri;
    }

    public void setFileDuration(long fileDuration) {
        this.fileDuration = fileDuration;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileThumbnailBitmap(Bitmap fileThumbnailBitmap) {
        this.fileThumbnailBitmap = fileThumbnailBitmap;
    }
}
