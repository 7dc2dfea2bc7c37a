/*
 * Copies a VideoDownloadFragment player's position into its progress bar, then posts
 * fragment.progressRunnable to fragment.progressHandler again. The loop keeps running until those
 * callbacks are removed from the handler.
 */
package app.status.ui;

// Updates the playback progress bar and schedules itself again after 10 ms
public class LocalProgressUpdater
  implements Runnable {
  public final VideoDownloadFragment fragment;
  
  public LocalProgressUpdater(VideoDownloadFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public void run() {
    try
    {
      // For example, 4500 ms of 90000 gives 450000 / 90000 = 5. Multiplying by 100L before
      // dividing keeps the fraction that integer division would otherwise drop.
      if (this.fragment.videoProgress != null)
      {
        // Integer percent of getDuration(). A zero duration throws ArithmeticException, which is
        // caught.
        this.fragment.videoProgress.setProgress((int)(this.fragment.player.getCurrentPosition() * 100L / this.fragment.player.getDuration()));
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // Rescheduling also happens after a failed update.
    this.fragment.progressHandler.postDelayed(this.fragment.progressRunnable, 10L);
  }
}
