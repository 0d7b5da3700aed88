/*
 * Paints a divider drawable below each visible RecyclerView row, spanning the list's width inside
 * its left and right padding.
 */
package app.markets.screens;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dornetia.markets.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;

    /**
     * Uses the line_dividers drawable as the divider
     */
    public DividerItemDecoration(Context ctx) {
        divider = ctx.getResources().getDrawable(R.drawable.line_dividers);
    }

    /**
     * Runs after the rows are drawn, so dividers paint over row content; every attached child, the
     * last included, gets one.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Bottom 200, margin 4 and a 2 px drawable give bounds from 204 to 206.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
