/*
 * A plain bean with three String fields; fileSize is held as text, not as a number.
 */
package com.video.buddy.videodownloader.Model;

/**
 * One status or saved file. Gson writes and reads it by field name when a list is handed to a
 * viewer.
 */
public class fileInfo {
    public String filePath;
    public String fileName;
    public String fileSize;

    /**
     * Gson uses a no-argument constructor when one exists to create instances before filling their
     * fields.
     */
    public fileInfo() {
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

}
