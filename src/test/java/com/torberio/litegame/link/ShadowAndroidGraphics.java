/*
 * Robolectric shadow whose checkGL20 replaces the one in AndroidGraphics, so the libGDX backend
 * can build its graphics under test; it applies in tests that register it as a shadow, such as
 * through @Config(shadows = ...).
 */
package com.torberio.litegame.link;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the device's GL: Robolectric has no EGL, so libGDX's GL 2.0 check answers yes.
 * Tests that start the game also set GdxNativesLoader.disableNativesLoading.
 */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
