package app.status.ui;

import android.view.View;

public class ToggleClickListener implements View.OnClickListener {

    public final StatusVideoFragment target;

    public ToggleClickListener(StatusVideoFragment target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // Flips autoPlay and passes the new value to player.a, so both stay in step.
        if (target.autoPlay) {
            target.autoPlay = false;
            target.player.a(false);
        } else {
            target.autoPlay = true;
            target.player.a(true);
        }
    }
}
