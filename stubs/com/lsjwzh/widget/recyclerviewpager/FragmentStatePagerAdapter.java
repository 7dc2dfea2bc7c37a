package com.lsjwzh.widget.recyclerviewpager;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stands in for lsjwzh's FragmentStatePagerAdapter: each page of a RecyclerViewPager is a
 * container holding the fragment getItem returns. The fragment is added when its page attaches
 * and removed (its state kept for the next getItem of that position) when the page detaches, so
 * only the pages on screen are resumed.
 */
public abstract class FragmentStatePagerAdapter extends RecyclerView.Adapter<FragmentStatePagerAdapter.PageHolder> {
    private final FragmentManager fragmentManager;
    private final SparseArray<Fragment.SavedState> savedStates = new SparseArray<>();

    public FragmentStatePagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(int position, Fragment.SavedState savedState);

    public abstract void onDestroyItem(int position, Fragment fragment);

    @Override
    public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout container = new FrameLayout(parent.getContext());
        container.setId(View.generateViewId());
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new PageHolder(container);
    }

    @Override
    public void onBindViewHolder(PageHolder holder, int position) {
        // the fragment is put in when the page attaches
    }

    @Override
    public void onViewAttachedToWindow(PageHolder holder) {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION || fragmentManager.isDestroyed()) {
            return;
        }
        Fragment fragment = getItem(position, savedStates.get(position));
        fragmentManager.beginTransaction()
                .replace(holder.itemView.getId(), fragment)
                .commitNowAllowingStateLoss();
        holder.fragment = fragment;
        holder.position = position;
    }

    @Override
    public void onViewDetachedFromWindow(PageHolder holder) {
        Fragment fragment = holder.fragment;
        if (fragment == null) {
            return;
        }
        holder.fragment = null;
        if (!fragmentManager.isDestroyed() && fragment.isAdded()) {
            savedStates.put(holder.position, fragmentManager.saveFragmentInstanceState(fragment));
            fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
        onDestroyItem(holder.position, fragment);
    }

    public static class PageHolder extends RecyclerView.ViewHolder {
        Fragment fragment;
        int position;

        PageHolder(View itemView) {
            super(itemView);
        }
    }
}
