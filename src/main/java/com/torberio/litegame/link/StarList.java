/*
 * LinearLayout that, when it holds exactly three children, places them itself at 25%, 50% and 75%
 * across its width minus the width of the sibling R.id.time view, each centered vertically. Any
 * other child count falls back to normal LinearLayout layout.
 */
package com.torberio.litegame.link;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torberio.litegame.R;

public class StarList extends LinearLayout {

    public StarList(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Centers the view horizontally at offset percent of width. With width 400, offset 25 and a
     * 40px view, the bounds run from x 80 to 120; with height 60 and a 20px view, from y 20 to 40.
     */
    private void layoutOne(final View view, final int width, final int height,
                           final int offset) {
        view.layout(width * offset / 100 - view.getMeasuredWidth() / 2, (height - view.getMeasuredHeight()) / 2,
                width * offset / 100 + view.getMeasuredWidth() / 2, height - (height - view.getMeasuredHeight()) / 2);
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        if (getChildCount() != 3) {
            super.onLayout(changed, l, t, r, b);
            return;
        }
        // The parent must be a ViewGroup that contains R.id.time.
        final View time = ((ViewGroup) getParent()).findViewById(R.id.time);
        final int timeWidth = time.getWidth();
        layoutOne(getChildAt(0), r - l - timeWidth, b - t, 25);
        layoutOne(getChildAt(1), r - l - timeWidth, b - t, 50);
        layoutOne(getChildAt(2), r - l - timeWidth, b - t, 75);
    }
}
