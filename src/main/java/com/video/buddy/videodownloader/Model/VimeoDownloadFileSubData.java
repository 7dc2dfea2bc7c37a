/*
 * One variant of a downloadable file: the url and resolution are set at construction, and the size
 * string stays null until setFileSize fills it.
 */
package com.video.buddy.videodownloader.Model;

public class VimeoDownloadFileSubData {
    public String resolution;
    public String url;
    public String fileSize;

    /**
     * Takes url first and then resolution, the reverse of the field order above, so swapped
     * arguments still compile.
     */
    public VimeoDownloadFileSubData(String url, String resolution) {

        this.url = url;
        this.resolution = resolution;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getResolution() {
        return resolution;
    }

    public String getUrl() {
        return url;
    }

    public void setFileSize(String filesize) {
        this.fileSize = filesize;
    }
}
