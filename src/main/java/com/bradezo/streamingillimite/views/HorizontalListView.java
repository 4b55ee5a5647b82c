/*
 * On its first layout after an adapter is set, creates a view for every adapter item at once. Each
 * is measured at its natural width and the list's full height, and they are placed edge to edge,
 * shifted left by mScrollX. setAdapter clears the children and the offset so the next layout
 * rebuilds them. scrollTo clamps the offset and re-places the existing children without a new
 * layout. Views are never recycled, and a child's index is also its adapter position.
 */
package com.bradezo.streamingillimite.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays all of its adapter's views left to right; scrollTo moves them by a number of pixels, and a
 * tap on a view is an item click.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Pixels the row is shifted left; 0 shows the first view at the left edge.
     */
    private int mScrollX = 0;
    /**
     * Only stored and read back by getSelectedView; nothing else uses it.
     */
    private int mSelection = 0;
    private final GestureDetector mGestureDetector;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true for the down event keeps the following move and up events coming
                // to onTouchEvent, which onSingleTapUp needs.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Finds the child whose horizontal range holds the tap. With two 100 px children
                // and mScrollX 50, child 0 spans -50 to 50 and child 1 spans 50 to 150, so a tap
                // at x 60 clicks position 1.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        return performItemClick(child, i, mAdapter.getItemId(i));
                    }
                }
                // A tap past the last child is left unconsumed.
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        // A new adapter starts at the first view again.
        mScrollX = 0;
        // With no children left, onLayout rebuilds them from the new adapter on the layout
        // requested next.
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // mSelection is not range-checked; getChildAt gives null for a position with no child.
        return getChildAt(mSelection);
    }

    @Override
    public void setSelection(int position) {
        mSelection = position;
    }

    /**
     * The first view whose right edge is inside the list.
     */
    @Override
    public int getFirstVisiblePosition() {
        for (int i = 0; i < getChildCount(); i++) {
            // Children are placed in order, so the first right edge past 0 marks the first visible
            // one. With 100 px children and mScrollX 150, child 0 ends at -50 and child 1 at 50,
            // giving 1.
            if (getChildAt(i).getRight() > 0) {
                return i;
            }
        }
        // Also returned when there are no children.
        return 0;
    }

    /**
     * Scrolls to x pixels from the first view, kept between the first and the last view.
     */
    public void scrollTo(int x) {
        // The total of the measured widths is the full row width.
        int contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            contentWidth += getChildAt(i).getMeasuredWidth();
        }
        // Clamps to 0 through (row width minus list width). Three 100 px children in a 250 px list
        // allow at most 50, so scrollTo(80) gives 50 and scrollTo(-10) gives 0. A row narrower
        // than the list always gives 0.
        mScrollX = Math.max(0, Math.min(x, contentWidth - getWidth()));
        // Moves the existing children directly instead of waiting for another layout pass.
        positionChildren();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            return;
        }
        // Children are built only once per adapter; later layouts just re-place them.
        if (getChildCount() == 0) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View child = mAdapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    // A view without its own params gets its natural width and the full height of
                    // the list.
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                // Adding inside layout with preventRequestLayout true keeps each new child from
                // asking for another layout pass.
                addViewInLayout(child, -1, params, true);
                // An unspecified width lets the child choose its width; the height is forced to
                // the list's height.
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
            }
        }
        positionChildren();
    }

    private void positionChildren() {
        int x = -mScrollX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child sits at the top edge, one after another from the shifted start.
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the detector only. It handles taps and nothing else, so dragging
        // does not scroll the row; only scrollTo moves it.
        return mGestureDetector.onTouchEvent(event);
    }
}
