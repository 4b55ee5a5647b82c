/*
 * Keeps its aspect ratio fixed. ImageView measures first, then the height is replaced by the
 * measured width times MovieDetailsListAdapter.COVER_RATIO, cut to an int. For example, a width of
 * 200 with a ratio of 1.5 would give a height of 300.
 */
package com.bradezo.streamingillimite.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bradezo.streamingillimite.adapters.MovieDetailsListAdapter;

/**
 * A grid cover: as wide as its cell and COVER_RATIO times as high.
 */
public class CoverImageView extends ImageView {

    public CoverImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Must run first so getMeasuredWidth holds the width the parent allowed.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, (int) (width * MovieDetailsListAdapter.COVER_RATIO));
    }
}
