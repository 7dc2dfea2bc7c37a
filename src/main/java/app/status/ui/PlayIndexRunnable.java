package app.status.ui;

import com.video.buddy.videodownloader.Activity.VideoActivity;

/**
 * Carries one pager index, which run() passes to VideoActivity.pagerRecView.smoothScrollToPosition().
 */
public final class PlayIndexRunnable implements Runnable {
    public final int position;

    public PlayIndexRunnable(int position) {
        this.position = position;
    }

    @Override
    public void run() {
        VideoActivity.pagerRecView.smoothScrollToPosition(position);
    }
}
