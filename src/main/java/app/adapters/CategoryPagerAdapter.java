/*
 * Supplies a pager with one page per category in the held list. The page count and titles come
 * straight from the list, and each page is a new OnlineStatusFragment that learns which category
 * to show from a "pos" argument.
 */
package app.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.status.ui.OnlineStatusFragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.video.buddy.videodownloader.Model.CategoryData;

import java.util.List;

public class CategoryPagerAdapter extends FragmentPagerAdapter {

    public List<CategoryData.Datum> categories;

    public CategoryPagerAdapter(FragmentManager fragmentManager, List<CategoryData.Datum> categoryList) {
        super(fragmentManager);
        this.categories = categoryList;
    }

    // Number of pages
    @Override
    public int getCount() {
        return this.categories.size();
    }

    // Page title
    @Override
    public CharSequence getPageTitle(int pos) {
        return this.categories.get(pos).getCategory();
    }

    // Fragment shown on the page
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new OnlineStatusFragment();
        Bundle bundle = new Bundle();
        // The argument is the category's own index number, not the page position; e.g. page 0
        // whose category has index number 5 gets pos 5.
        bundle.putInt("pos",this.categories.get(position).getIndexNumber());
        fragment.setArguments(bundle);
        return fragment;
    }
}
