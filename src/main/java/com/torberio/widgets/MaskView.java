package com.torberio.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class MaskView extends View {

    private final Rect tmp = new Rect();
    private final Paint paint = new Paint();
    private Rect maskGlobalRect;
    private int maskColor;

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clearing the will-not-draw flag makes the framework call onDraw, which a plain View may
        // otherwise skip, so the mask can paint.
        setWillNotDraw(false);
    }

    public int getMaskColor() {
        return maskColor;
    }

    public Rect getMaskGlobalRect() {
        return maskGlobalRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maskGlobalRect == null) return;

        // Stop when no part of this view is visible on screen.
        if (!getGlobalVisibleRect(tmp)) return;

        // intersect shrinks maskGlobalRect to its overlap with the visible area, and a false
        // result means there is no overlap to draw.
        if (!maskGlobalRect.intersect(tmp)) return;

        paint.setColor(maskColor);
        paint.setStyle(Paint.Style.FILL);

        // Convert global coordinates to canvas coordinates: a mask left of 150 with a visible left
        // of 100 draws at x 50.
        canvas.drawRect(maskGlobalRect.left - tmp.left, maskGlobalRect.top - tmp.top,
                maskGlobalRect.right - tmp.left, maskGlobalRect.bottom - tmp.top, paint);
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    public void setMaskGlobalRect(Rect maskGlobalRect) {
        this.maskGlobalRect = maskGlobalRect;
    }
}
