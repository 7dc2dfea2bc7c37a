/*
 * Pairs one file name with its list of VimeoDownloadFileSubData variants. The constructor stores
 * the given list reference itself, so later changes made through that list show through
 * getVimeoDownloadFileSubDataList.
 */
package com.video.buddy.videodownloader.Model;

import java.util.ArrayList;

public class VimeoDownloadFileData {
    public String fileanme;
    public ArrayList<VimeoDownloadFileSubData> vimeoDownloadFileSubDataList;

    public VimeoDownloadFileData(String fileanme, ArrayList<VimeoDownloadFileSubData> vimeoDownloadFileSubDataList) {
        this.fileanme = fileanme;
        this.vimeoDownloadFileSubDataList = vimeoDownloadFileSubDataList;
    }

    public String getFileanme() {
        return fileanme;
    }

    public ArrayList<VimeoDownloadFileSubData> getVimeoDownloadFileSubDataList() {
        return vimeoDownloadFileSubDataList;
    }
}
