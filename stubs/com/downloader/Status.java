package com.downloader;

/**
 * Part of the PRDownloader stand-in: the state of a download. UNKNOWN is what an id no longer in
 * the queue (finished, failed or cancelled) reports.
 */
public enum Status {
    QUEUED,
    RUNNING,
    PAUSED,
    COMPLETED,
    CANCELLED,
    /**
     * No FAILED here, unlike PRDownloader's Status; a failed request here reads UNKNOWN.
     */
    UNKNOWN
}
