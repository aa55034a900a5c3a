/*
 * A LinearLayoutManager that measures the RecyclerView to fit its whole content rather than its
 * visible part. onMeasure binds and measures every adapter item through measureScrapChild. It then
 * sums the item sizes along the scroll axis and takes the first item's size across it. Finally,
 * any EXACTLY spec from the parent overrides the computed value. Auto-measure is switched off so
 * that RecyclerView uses this onMeasure at all.
 */
package com.welrivel.biodata.customclass;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class CustomLayoutManager extends LinearLayoutManager {
    public CustomLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * RecyclerView calls onMeasure below with its item count current only when auto-measure,
     * which LinearLayoutManager turns on, is off.
     */
    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    /**
     * Reused output buffer written by measureScrapChild: [0] holds the item's width and [1] its
     * height, both including margins.
     */
    private int[] mMeasuredDimension = new int[2];

    @Override
    public void onMeasure(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        // Every item is bound and measured on each pass, so the cost grows with the item count.
        // With zero items the result is 0 x 0 unless a spec is EXACTLY.
        for (int i = 0; i < getItemCount(); i++) {
            // Items get the list's own spec across it and an unspecified one along it.
            measureScrapChild(recycler, i,
                    getOrientation() == HORIZONTAL ? View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED) : widthSpec,
                    getOrientation() == HORIZONTAL ? heightSpec : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    mMeasuredDimension);

            // Example, vertical list: items 100, 120 and 80 px tall, with the first 300 px wide,
            // give height 300 and width 300. The widths of later items are ignored.
            if (getOrientation() == HORIZONTAL) {
                width = width + mMeasuredDimension[0];
                if (i == 0) {
                    height = mMeasuredDimension[1];
                }
            } else {
                height = height + mMeasuredDimension[1];
                if (i == 0) {
                    width = mMeasuredDimension[0];
                }
            }
        }
        // Only EXACTLY replaces the computed size. AT_MOST and UNSPECIFIED keep the summed content
        // size as it is, even when it is larger than the AT_MOST limit.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        setMeasuredDimension(width, height);
    }

    /**
     * Gets the view for the position, binding it if needed, and measures it against the given spec
     * minus this manager's padding and the child's own layout params. It stores the size plus
     * margins, then returns the view to the recycler so the real layout pass can reuse it.
     */
    private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                                   int heightSpec, int[] measuredDimension) {
        View view = recycler.getViewForPosition(position);
        if (view != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            // Example: a parent width spec of EXACTLY 400 with 16 px padding on each side and a
            // MATCH_PARENT child gives the child EXACTLY 368.
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    getPaddingLeft() + getPaddingRight(), p.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    getPaddingTop() + getPaddingBottom(), p.height);
            view.measure(childWidthSpec, childHeightSpec);
            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
            recycler.recycleView(view);
        }
    }
}
