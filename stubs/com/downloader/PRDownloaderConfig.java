package com.downloader;

/**
 * Part of the PRDownloader stand-in: the set-up PRDownloader.initialize takes. The app asks for
 * the defaults only, which need nothing kept.
 */
public class PRDownloaderConfig {

    PRDownloaderConfig() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * No setters here, unlike PRDownloader's builder, which sets timeouts and database use.
     */
    public static class Builder {

        public PRDownloaderConfig build() {
            return new PRDownloaderConfig();
        }
    }
}
