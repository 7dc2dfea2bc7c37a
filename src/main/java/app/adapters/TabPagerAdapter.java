package app.adapters;

import androidx.fragment.app.Fragment;

import app.status.ui.StatusImageFragment2;
import app.status.ui.VideosFragment;
import app.status.ui.SavedStatusFragment;

import b.l.d.q;
import b.l.d.v;

/**
 * Three fixed tabs. The index order here must match the title order below.
 */
public class TabPagerAdapter extends v {

    public TabPagerAdapter(q fragmentManager) {
        super(fragmentManager);
    }

    // Fragment shown on the page
    @Override
    public Fragment b(int i) {
        // Any other index returns null. The count of 3 keeps requests within 0 to 2.
        if (i == 0) {
            return new StatusImageFragment2();
        }
        if (i == 1) {
            return new VideosFragment();
        }
        if (i == 2) {
            return new SavedStatusFragment();
        }
        return null;
    }

    // Number of pages
    @Override
    public int a() {
        return 3;
    }

    // Page title
    @Override
    public CharSequence a(int i) {
        // Same index order as the fragments above.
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
