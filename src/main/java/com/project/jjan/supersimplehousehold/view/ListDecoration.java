/*
 * Draws a horizontal divider under the rows of a RecyclerView, skipping the last attached row. The
 * constructor loads the drawable once, and onDrawOver reuses it for every row on every frame,
 * moving it with setBounds before each draw.
 */
package com.project.jjan.supersimplehousehold.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.project.jjan.supersimplehousehold.R;

public class ListDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;

    public ListDecoration(Context context) {
        // Context.getDrawable exists only from API 21, so older devices use the Resources lookup
        // for the same resource.
        if (Build.VERSION.SDK_INT >= 21) {
            this.divider = context.getDrawable(R.drawable.shape_line_divider);
        } else {
            this.divider = context.getResources().getDrawable(R.drawable.shape_line_divider);
        }
    }

    /**
     * Drawing in onDrawOver paints the divider on top of the item views rather than beneath them.
     */
    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);

        int left = parent.getPaddingLeft();
        // The divider spans the list's content width, inset by its left and right padding, rather
        // than each child's own width.
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // The index counts attached children, not adapter positions, so no divider is drawn
            // under whichever row is last on screen, even when more items follow off-screen.
            if (i != (childCount - 1)) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // Starting below the child's bottom margin places the line in the gap after the
                // row, and its height comes from the drawable's intrinsic height.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + divider.getIntrinsicHeight();

                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
        }
    }

}
