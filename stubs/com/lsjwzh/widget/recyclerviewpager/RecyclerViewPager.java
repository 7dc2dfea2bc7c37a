package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stands in for lsjwzh's RecyclerViewPager: a RecyclerView whose items are whole pages; a drag or
 * fling moves one page at a time (a PagerSnapHelper). The trigger offset and fling factor are kept
 * as settings.
 */
public class RecyclerViewPager extends RecyclerView {
    /**
     * Neither setting is ever read, so PagerSnapHelper alone decides page turns, unlike the real
     * pager, which uses both.
     */
    private float triggerOffset = 0.25f;
    private float flingFactor = 0.15f;

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        new PagerSnapHelper().attachToRecyclerView(this);
    }

    // The part of a page a drag must pass to move to the next page.
    public void setTriggerOffset(float triggerOffset) {
        this.triggerOffset = triggerOffset;
    }

    // How far a fling carries.
    public void setFlingFactor(float flingFactor) {
        this.flingFactor = flingFactor;
    }
}
