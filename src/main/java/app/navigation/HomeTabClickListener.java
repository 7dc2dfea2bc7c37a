/*
 * Click handler for the home tab. It marks home as the selected tab in MainActivity's bottom bar,
 * resets the progress and finished tabs, and then replaces the fragment container's content with a
 * new BrowserFragment. It shares the activity's icon and label fields with the other tab
 * listeners, so each listener must reset every tab, not only its own.
 */
package app.navigation;

import android.graphics.Color;
import android.view.View;

import app.status.ui.BrowserFragment;

import androidx.fragment.app.FragmentTransaction;

import com.video.buddy.videodownloader.Activity.MainActivity;
import com.video.buddy.videodownloader.R;

public class HomeTabClickListener implements View.OnClickListener{

    public final MainActivity activity;
    public HomeTabClickListener(MainActivity a) {
        this.activity = a;
    }

    // Highlights the home tab and shows the browser fragment
    @Override
    public void onClick(View view) {

        activity.homeIcon.setImageResource(R.drawable.ic_home_selected_2x);
        activity.progressIcon.setImageResource(R.drawable.ic_progress_unselected_2x);
        activity.downloadedIcon.setImageResource(R.drawable.ic_finished_unselected_2x);
        // #067EFE marks the selected tab and #7E8EAF the unselected ones, the same pair used by
        // the other tab listeners.
        activity.homeText.setTextColor(Color.parseColor("#067EFE"));
        activity.progressText.setTextColor(Color.parseColor("#7E8EAF"));
        activity.downloadText.setTextColor(Color.parseColor("#7E8EAF"));
        BrowserFragment browserFragment = new BrowserFragment();

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // The transaction is committed at once, so the browser fragment is created anew on every
        // home click.
        transaction.replace(R.id.fragment_container, browserFragment, null);
        transaction.commit();
    }
}
