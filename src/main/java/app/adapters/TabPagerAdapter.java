/*
 * Backs a three-page pager with fixed pages for images, videos and saved statuses, each created
 * fresh when the pager asks for it and titled to match.
 */
package app.adapters;

import androidx.fragment.app.Fragment;

import app.status.ui.ImagesFragment;
import app.status.ui.VideosFragment;
import app.status.ui.SavedStatusFragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class TabPagerAdapter extends FragmentPagerAdapter {

    public TabPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    // Fragment shown on the page
    @Override
    public Fragment getItem(int i) {
        if (i == 0) {
            return new ImagesFragment();
        }
        if (i == 1) {
            return new VideosFragment();
        }
        if (i == 2) {
            return new SavedStatusFragment();
        }
        // getCount keeps the pager to indices 0 to 2, so this null is reached only by a direct
        // call with another index.
        return null;
    }

    // Number of pages
    @Override
    public int getCount() {
        return 3;
    }

    // Page title
    @Override
    public CharSequence getPageTitle(int i) {
        if (i == 0) {
            return "Images";
        }
        if (i == 1) {
            return "Videos";
        }
        if (i == 2) {
            return "Saved";
        }
        return null;
    }
}
