package app.status.ui;

import android.view.View;

public class ToggleClickListener implements View.OnClickListener {

    public final StatusVideoFragment target;

    public ToggleClickListener(StatusVideoFragment target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // Flips autoPlay and passes the new value to player.setPlayWhenReady, so both stay in step.
        if (target.autoPlay) {
            target.autoPlay = false;
            target.player.setPlayWhenReady(false);
        } else {
            target.autoPlay = true;
            target.player.setPlayWhenReady(true);
        }
    }
}
