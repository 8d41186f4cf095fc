/*
 * Robolectric tests of LinkGameActivity's link game on a paused main looper. Helpers advance time
 * in 100 ms steps and read the timer text, the star drawables, the lose dialog and log messages.
 * The tests cover the first-run guide and countdown, the star thresholds, a 60 s timeout with
 * replay, skipping the guide on later starts, and the interstitial that follows game over by one
 * second.
 */
package com.bralerix.plugin.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.ikeyboard.theme.crazy_shark.R;
import com.torberio.litegame.link.ShadowAndroidGraphics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

// The game's package is instrumented so that its clock is Robolectric's.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class,
        instrumentedPackages = {"com.badlogic.gdx.backends.android", "com.torberio.litegame"})
public class LinkGameActivityTest {

    @Before
    public void setUp() {
        // Lets libGDX start on the JVM without its native libraries.
        GdxNativesLoader.disableNativesLoading = true;
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs everything that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // Public because HilockerAdActivityTest reads Tracker logs through it.
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    /** Lets the game clock run until the timer shows the given text. */
    private static void idleUntilTime(LinkGameActivity activity, String text) {
        TextView time = activity.findViewById(R.id.time);
        // 700 steps of 100 ms allow 70 s, more than a 60 s game; if the text never matches, the
        // assert reports the last text shown.
        for (int i = 0; i < 700 && !text.equals(time.getText().toString()); i++) idle(100);
        assertEquals(text, time.getText().toString());
    }

    private static boolean starLit(LinkGameActivity activity, int id) {
        // A star is lit only if its drawable came from link_star; any other resource counts as
        // gray.
        int res = shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
        return res == R.drawable.link_star;
    }

    private static Fragment loseDialog(LinkGameActivity activity) {
        // The lose dialog is a child fragment, tagged lose, of the fragment in link_game; null
        // means it is not showing.
        return activity.getSupportFragmentManager().findFragmentById(R.id.link_game)
                .getChildFragmentManager().findFragmentByTag("lose");
    }

    /** Starts the activity for the first time and presses play on the guide. */
    private static LinkGameActivity startFirstGame() {
        LinkGameActivity activity = Robolectric.buildActivity(LinkGameActivity.class).setup().get();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.link_container).getVisibility());
        // The first start shows the guide, with the board hidden and the game not running.
        assertFalse(activity.playing);

        activity.findViewById(R.id.play).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.guide).getVisibility());
        TextView mask = activity.findViewById(R.id.mask);
        assertEquals(View.VISIBLE, mask.getVisibility());
        // The mask countdown shows 3 right after the click.
        assertEquals("3", mask.getText().toString());
        // Running the due tasks must finish the countdown, hiding the mask and starting play.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, mask.getVisibility());
        assertTrue(activity.playing);
        return activity;
    }

    @Test
    public void guideCountdownThenStarsGrayBelow45_30_15AndTimeoutLoses() {
        LinkGameActivity activity = startFirstGame();
        // Star3 stays lit at 00:45 and grays at 00:44, star2 at 00:30 and 00:29, and star1 is gray
        // by 00:14. Each star therefore needs at least 45, 30 or 15 s left.
        idleUntilTime(activity, "00:45");
        assertTrue(starLit(activity, R.id.star3));
        idleUntilTime(activity, "00:44");
        assertTrue(!starLit(activity, R.id.star3) && starLit(activity, R.id.star2));
        idleUntilTime(activity, "00:30");
        assertTrue(starLit(activity, R.id.star2));
        idleUntilTime(activity, "00:29");
        assertTrue(!starLit(activity, R.id.star2) && starLit(activity, R.id.star1));
        idleUntilTime(activity, "00:14");
        assertTrue(!starLit(activity, R.id.star1));
        assertNull(loseDialog(activity));

        idleUntilTime(activity, "00:00");
        Fragment lose = loseDialog(activity);
        assertNotNull(lose);
        assertFalse(activity.playing);
        View replay = lose.getView().findViewById(R.id.replay);
        // Replay starts invisible. After 900 ms the click must start a new game with the timer
        // back at 01:00 and the stars lit again.
        assertEquals(View.INVISIBLE, replay.getVisibility());
        idle(900);
        replay.performClick();
        assertTrue(activity.playing);
        assertEquals("01:00", ((TextView) activity.findViewById(R.id.time)).getText().toString());
        assertTrue(starLit(activity, R.id.star1));
    }

    @Test
    public void laterStartsSkipTheGuide() {
        // A first start left without pressing play still counts, so the next start skips the guide
        // and plays at once.
        assertFalse(Robolectric.buildActivity(LinkGameActivity.class).setup().destroy().get().playing);
        LinkGameActivity activity = Robolectric.buildActivity(LinkGameActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.link_container).getVisibility());
        assertTrue(activity.playing);
    }

    @Test
    public void interstitialShowsOneSecondAfterGameOverUnlessANewGameStarted() {
        LinkGameActivity activity = startFirstGame();
        idleUntilTime(activity, "00:00");
        // The interstitial log must appear between 900 and 1000 ms after the timeout.
        idle(900);
        assertEquals(0, logs("InterstitialAd").size());
        idle(100);
        assertEquals(1, logs("InterstitialAd").size());

        loseDialog(activity).getView().findViewById(R.id.replay).performClick();
        idleUntilTime(activity, "00:00");
        idle(900);
        // Replaying at 900 ms, before the one-second mark, must cancel the pending interstitial,
        // so the count stays at 1.
        loseDialog(activity).getView().findViewById(R.id.replay).performClick();
        idle(200);
        assertEquals(1, logs("InterstitialAd").size());
    }
}
