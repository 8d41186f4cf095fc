/*
 * FrameLayout for the lock_screen layout. A caller installs it as an activity's content, then
 * wires its enable and close buttons.
 */
package com.bralerix.plugin.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.ikeyboard.theme.crazy_shark.R;

/**
 * The lock screen. Shown as an ad, it offers to enable the lock screen or to close.
 */
public class LockScreen extends FrameLayout {

    public LockScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static LockScreen inflateToContent(Activity activity) {
        // Inflating without a parent drops the root's layout attributes, and the cast needs
        // lock_screen's root to be a LockScreen.
        LockScreen screen = (LockScreen) activity.getLayoutInflater().inflate(R.layout.lock_screen, null);
        activity.setContentView(screen);
        return screen;
    }

    /**
     * Call after inflation; both ids must exist in the layout, or findViewById returns null.
     */
    public void asAd(View.OnClickListener enableListener, View.OnClickListener closeListener) {
        findViewById(R.id.enable).setOnClickListener(enableListener);
        findViewById(R.id.close).setOnClickListener(closeListener);
    }
}
