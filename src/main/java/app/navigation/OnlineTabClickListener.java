/*
 * Click handler for the online tab. It resets all three bottom-bar tabs of MainActivity to their
 * unselected icons and label color, then launches OnlineVideoActivity on top, leaving the fragment
 * container as it was.
 */
package app.navigation;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.video.buddy.videodownloader.Activity.MainActivity;
import com.video.buddy.videodownloader.Activity.OnlineVideoActivity;
import com.video.buddy.videodownloader.R;

public class OnlineTabClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public OnlineTabClickListener(MainActivity a) {
        this.activity = a;
    }


    // Clears the tab highlight and opens the online video screen
    @Override
    public void onClick(View view) {

        this.activity.homeIcon.setImageResource(R.drawable.ic_home_unselected_2x);
        this.activity.progressIcon.setImageResource(R.drawable.ic_progress_unselected_2x);
        this.activity.downloadedIcon.setImageResource(R.drawable.ic_finished_unselected_2x);
        this.activity.homeText.setTextColor(Color.parseColor("#7E8EAF"));
        this.activity.progressText.setTextColor(Color.parseColor("#7E8EAF"));
        this.activity.downloadText.setTextColor(Color.parseColor("#7E8EAF"));
        // Unlike the other tab listeners, this one runs no fragment transaction and does not
        // finish MainActivity. MainActivity therefore stays beneath the new screen with no tab
        // highlighted.
        activity.startActivity(new Intent(activity, OnlineVideoActivity.class));

    }
}
