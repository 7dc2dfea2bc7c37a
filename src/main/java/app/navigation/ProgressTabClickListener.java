/*
 * Click handler for the progress tab. It marks the progress icon and label as selected, resets
 * home and finished, and replaces the fragment container's content with a fresh ProgressFragment.
 * It follows the same reset-all-then-select pattern as the other tab listeners, which keeps
 * exactly one tab highlighted after each fragment switch.
 */
package app.navigation;

import android.graphics.Color;
import android.view.View;

import app.status.ui.ProgressFragment;

import androidx.fragment.app.FragmentTransaction;

import com.video.buddy.videodownloader.Activity.MainActivity;
import com.video.buddy.videodownloader.R;

public class ProgressTabClickListener implements View.OnClickListener{

    public final MainActivity activity;

    public ProgressTabClickListener(MainActivity a) {
        this.activity = a;
    }


    // Highlights the progress tab and shows the progress fragment
    @Override
    public void onClick(View view) {

        activity.homeIcon.setImageResource(R.drawable.ic_home_unselected_2x);
        // Only the progress icon uses its selected drawable here; the other two are set back to
        // unselected in case either was active before.
        activity.progressIcon.setImageResource(R.drawable.ic_progress_selected_2x);
        activity.downloadedIcon.setImageResource(R.drawable.ic_finished_unselected_2x);
        activity.homeText.setTextColor(Color.parseColor("#7E8EAF"));
        activity.progressText.setTextColor(Color.parseColor("#067EFE"));
        activity.downloadText.setTextColor(Color.parseColor("#7E8EAF"));
        ProgressFragment progressFragment = new ProgressFragment();

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // commit schedules the swap instead of running it right away. A new ProgressFragment is
        // created on each click.
        transaction.replace(R.id.fragment_container, progressFragment, null);
        transaction.commit();


    }
}
