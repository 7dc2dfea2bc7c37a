/*
 * Click handler for the finished tab of MainActivity's bottom bar. It sets the three tab icons and
 * labels so that only the finished tab looks selected, then swaps a new FinishedFragment into the
 * activity's fragment container. It reads MainActivity's public icon and text fields directly, so
 * those fields must already be set when a click arrives.
 */
package app.navigation;

import android.graphics.Color;
import android.view.View;

import app.status.ui.FinishedFragment;

import androidx.fragment.app.FragmentTransaction;

import com.video.buddy.videodownloader.Activity.MainActivity;
import com.video.buddy.videodownloader.R;

public class FinishedTabClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public FinishedTabClickListener(MainActivity a) {
        this.activity = a;
    }


    // Highlights the finished tab and shows the finished fragment
    @Override
    public void onClick(View view) {


        activity.homeIcon.setImageResource(R.drawable.ic_home_unselected_2x);
        activity.progressIcon.setImageResource(R.drawable.ic_progress_unselected_2x);
        activity.downloadedIcon.setImageResource(R.drawable.ic_finished_selected_2x);
        activity.homeText.setTextColor(Color.parseColor("#7E8EAF"));
        activity.progressText.setTextColor(Color.parseColor("#7E8EAF"));
        activity.downloadText.setTextColor(Color.parseColor("#067EFE"));

        // A new fragment is created on every click, so nothing from an earlier FinishedFragment
        // instance is reused.
        FinishedFragment finishedFragment = new FinishedFragment();

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // replace removes whichever fragment another tab put in fragment_container. With the null
        // tag, the fragment can't be found by tag later.
        transaction.replace(R.id.fragment_container, finishedFragment, null);
        transaction.commit();


    }

}
