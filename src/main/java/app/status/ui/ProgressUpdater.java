/*
 * One polling step: it sets the fragment's progress bar to the played percentage, then reposts the
 * fragment's progressRunnable 10 ms later, so the loop continues even after an exception.
 */
package app.status.ui;

public class ProgressUpdater implements Runnable {
    public final VideoDownloadFragment fragment;

    public ProgressUpdater(VideoDownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            if (fragment.videoProgress != null) {
                // The multiply happens in long before the cast; for example 30000 ms played of
                // 120000 gives 30000 * 100 / 120000 = 25.
                int progress = (int) ((fragment.player.getCurrentPosition() * 100) / fragment.player.getDuration());
                fragment.videoProgress.setProgress(progress);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        fragment.progressHandler.postDelayed(fragment.progressRunnable, 10);
    }
}
