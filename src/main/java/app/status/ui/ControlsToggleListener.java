/*
 * Toggles playback when the video area is tapped: it flips the fragment's playing flag and the
 * player's play-when-ready state together, showing the play button only while paused, and prints
 * any exception.
 */
package app.status.ui;

import android.view.View;

public class ControlsToggleListener implements View.OnClickListener {
    public final VideoDownloadFragment fragment;

    public ControlsToggleListener(VideoDownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        try {
            // playing starts true because onResume starts the player with play-when-ready on, so
            // the first tap pauses.
            if (fragment.playing) {
                fragment.playing = false;
                fragment.player.setPlayWhenReady(false);
                fragment.playButton.setVisibility(View.VISIBLE);
            } else {
                fragment.playing = true;
                fragment.playButton.setVisibility(View.GONE);
                fragment.player.setPlayWhenReady(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
