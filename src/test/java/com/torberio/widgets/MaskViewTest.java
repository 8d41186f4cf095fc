package com.torberio.widgets;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaskViewTest {

    @Test
    public void maskDrawsAtItsGlobalPlaceOnAClippedViewAndKeepsItsRect() {
        // A 200 px view in a 100 px frame scrolled by 50: its origin lies at -50, -50.
        FrameLayout frame = new FrameLayout(RuntimeEnvironment.getApplication());
        MaskView mask = new MaskView(frame.getContext(), null);
        frame.addView(mask, 200, 200);
        frame.layout(0, 0, 100, 100);
        mask.layout(0, 0, 200, 200);
        frame.scrollTo(50, 50);
        mask.setMaskGlobalRect(new Rect(60, 60, 140, 140));

        final RectF drawn = new RectF();
        mask.draw(new Canvas() {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                drawn.set(left, top, right, bottom);
            }
        });
        // Subtracting the mask's -50 origin from the global 60..140 gives local 110..190. The
        // expected 150 is where the frame's window ends: its 50 px scroll plus its 100 px width.
        assertEquals(new RectF(110, 110, 150, 150), drawn);
        assertEquals(new Rect(60, 60, 140, 140), mask.getMaskGlobalRect());
    }
}
