package com.white.progressview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Stands in for CircleProgressView: a plain determinate ProgressBar (0..100, the horizontal bar
 * style) that inflates from XML and shows setProgress.
 */
public class CircleProgressView extends ProgressBar {

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        // This draws a horizontal bar, not a circle, and custom attributes have no effect.
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
