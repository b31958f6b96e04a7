/*
 * Lays out every adapter item left to right, wrapping to a new row when the next item plus its
 * margins would pass the RecyclerView's width. Each row is as tall as its tallest item, and the
 * next row starts below it.
 */
package ci.ui.AutoFillAreaView;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class AutoLineFeedLayoutManager extends RecyclerView.LayoutManager {
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Moves current children to scrap first, so the loop re-adds them rather than stacking
        // duplicates on each pass.
        detachAndScrapAttachedViews(recycler);
        int offsetX = 0, offsetY = 0, lineMaxHeight = 0;
        for (int index = 0; index < getItemCount(); index++) {
            View child = recycler.getViewForPosition(index);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            //将View添加进RecyclerView
            addView(child);
            //测量该view
            measureChildWithMargins(child, 0, 0);
            //测量该view的实际宽高
            int width = getDecoratedMeasuredWidth(child) + params.leftMargin + params.rightMargin;
            int height = getDecoratedMeasuredHeight(child) + params.topMargin + params.bottomMargin;
            //判断是否需要换行
            int sumX = offsetX + width;
            // Fits when the row end stays within the width: with width 300 and items 120 wide, the
            // first two end at 120 and 240, while the third would reach 360 and wraps.
            if (sumX <= getWidth()) {
                //不换行
                layoutDecorated(child, params.leftMargin + sumX - width, params.topMargin + offsetY,
                        sumX - params.rightMargin, offsetY + height - params.bottomMargin);
                offsetX = sumX;
                lineMaxHeight = Math.max(lineMaxHeight, height);
            } else {
                //换行
                if (lineMaxHeight == 0) {
                    lineMaxHeight = height;
                }
                // Moves down only if the row already holds an item, so a first item wider than the
                // view stays on the top row.
                if (offsetX > 0) {
                    offsetY += lineMaxHeight;
                }
                layoutDecorated(child, params.leftMargin, params.topMargin + offsetY, width - params.rightMargin,
                        offsetY + height - params.bottomMargin);
                offsetX = width;
                lineMaxHeight = height;
            }
        }
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Lets a wrap_content RecyclerView take its size from this layout pass.
        return true;
    }
}
