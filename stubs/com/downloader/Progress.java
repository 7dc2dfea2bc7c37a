package com.downloader;

/**
 * Part of the PRDownloader stand-in: bytes written so far and the full length (-1 when the server
 * does not say).
 */
public class Progress {
    public long currentBytes;
    public long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
