package com.torberio.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class MaskView extends View {

    private final Rect tmp = new Rect();
    private final Rect visibleMask = new Rect();
    private final Point origin = new Point();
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
        if (!getGlobalVisibleRect(tmp, origin)) return;

        // visibleMask is maskGlobalRect's overlap with the visible area, and a false result means
        // there is no overlap to draw. The caller's rect stays whole.
        visibleMask.set(maskGlobalRect);
        if (!visibleMask.intersect(tmp)) return;

        paint.setColor(maskColor);
        paint.setStyle(Paint.Style.FILL);

        // Convert global coordinates to canvas coordinates, which start at the view's origin: a
        // mask left of 150 on a view whose left is at 100 draws at x 50.
        canvas.drawRect(visibleMask.left - origin.x, visibleMask.top - origin.y,
                visibleMask.right - origin.x, visibleMask.bottom - origin.y, paint);
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    public void setMaskGlobalRect(Rect maskGlobalRect) {
        this.maskGlobalRect = maskGlobalRect;
    }
}
