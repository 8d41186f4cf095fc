/*
 * Robolectric tests of the home screen. They cover the recommendation grid, the keyboard state
 * card, SmartCross launches, the native-ad card, the back-press chain and the come-back alarm. A
 * local recommendation server runs for the whole class, because grid data is loaded over HTTP. The
 * helpers count splash interstitials from the shared logs, drive the lifecycle, and bring grid
 * items into view before they are read. Because ad state and locker state are global, several
 * tests first record a baseline count, or reset LockConfig, before they act.
 */
package com.bralerix.plugin.activities;

import static com.bralerix.plugin.activities.LinkGameActivityTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bralerix.plugin.ad.AdConstants.AdUnit;
import com.bralerix.plugin.managers.AdManager;
import com.bralerix.plugin.managers.DataCenter;
import com.bralerix.plugin.managers.DataCenterTest;
import com.bralerix.plugin.managers.ImeStateManager;
import com.bralerix.plugin.services.ActiveNotificationService;
import com.bralerix.plugin.utils.SilentPushUtils;
import com.bralerix.plugin.views.adapters.RecommendAdapter;
import com.ikeyboard.theme.crazy_shark.R;
import com.sun.net.httpserver.HttpServer;

import net.afpro.lockerbase.LockConfig;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import recommend.RecommendServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Shared by every test and stopped once in stopRecommendServer.
     */
    private static HttpServer server;

    @BeforeClass
    public static void startRecommendServer() throws Exception {
        // Started once per class so that DataCenter loads in any test can reach it.
        server = RecommendServer.start();
    }

    @AfterClass
    public static void stopRecommendServer() {
        server.stop(0);
    }

    @Before
    public void setUp() {
        LockConfig.setLockerEnabled(false);
    }

    private static void idle() {
        // Runs every task posted to the main thread, which is where ad loads and layout passes
        // finish.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Registering a PackageInfo with the shadow package manager is enough for the app to see the
     * package as installed.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static List<Integer> types(MainActivity activity) {
        List<Integer> types = new ArrayList<Integer>();
        // Lists the adapter's view type at each position, so tests can find cards by type rather
        // than by fixed index.
        for (int i = 0; i < activity.mRecommendAdapter.getItemCount(); i++) {
            types.add(activity.mRecommendAdapter.getItemViewType(i));
        }
        return types;
    }

    /** The grid's view at the position, scrolled into sight. */
    private static View item(MainActivity activity, int position) {
        // findViewHolderForAdapterPosition returns null for items not laid out, so the grid is
        // scrolled there and the looper drained first.
        RecyclerView grid = activity.findViewById(R.id.rv_recommend);
        grid.scrollToPosition(position);
        idle();
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int splashShows() {
        int count = 0;
        // Only splash shows are counted; the log also holds other interstitial units.
        for (String log : logs("InterstitialAd")) if (log.equals("shown: " + AdUnit.Ins_splash.name())) count++;
        return count;
    }

    private static void restart(ActivityController<MainActivity> controller) {
        // A full stop-and-restart cycle, so the code the activity runs on restart and start
        // executes again, as it would when the user comes back.
        controller.pause().stop().restart().start().resume();
        idle();
    }

    private static boolean pressBack(MainActivity activity) {
        // Calls onKeyDown directly and returns whether the activity consumed the back press.
        return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void gridShowsTheGameCardAndTheRecommendedAppsInTwoColumns() throws Exception {
        // Clears cached recommendations so this activity triggers a fresh load from the class's
        // server.
        DataCenter.getInstance().releaseAll();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DataCenterTest.awaitRecommendData();

        RecyclerView grid = activity.findViewById(R.id.rv_recommend);
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
        assertEquals(2, layout.getSpanCount());
        List<Integer> types = types(activity);
        int game = types.indexOf(RecommendAdapter.TYPE_GAME);
        // Asserts that exactly four items follow the game card; if the game card sits at index 1,
        // the adapter holds 6 items.
        assertEquals(game + 5, types.size());
        // The game card spans both columns, while the item after it takes one.
        assertEquals(2, layout.getSpanSizeLookup().getSpanSize(game));
        assertEquals(1, layout.getSpanSizeLookup().getSpanSize(game + 1));

        View app = item(activity, game + 2);
        assertEquals("Daily Weather", ((TextView) app).getText().toString());
        app.performClick();
        // Clicking an app opens the store URL with that app's package name appended.
        assertEquals(ImeStateManager.STORE_URL + "com.example.weather", shadowOf(activity).getNextStartedActivity().getDataString());
        item(activity, game).performClick();
        assertEquals(LinkGameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stateCardFollowsTheKeyboardOnEachStart() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // With the keyboard not installed, the first card is the state card and reads install.
        assertEquals(RecommendAdapter.TYPE_STATE, (int) types(activity).get(0));
        assertEquals(activity.getString(R.string.state_install), ((TextView) item(activity, 0)).getText().toString());

        install("com.example.keyboard");
        // The state is recomputed on restart; the keyboard is now installed but not yet chosen, so
        // the card switches to enable.
        restart(controller);
        TextView card = (TextView) item(activity, 0);
        assertEquals(activity.getString(R.string.state_enable), card.getText().toString());
        card.performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void smartCrossLaunchShowsTheListAndSkipsTheNextSplashOnce() {
        // a first start loads the splash interstitial
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        idle();
        // Baseline count, because earlier launches may already have shown splashes.
        int shown = splashShows();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("openType", "SmartCross")
                .putExtra("data", "{\"list\": [{\"name\": \"Cross App\", \"link\": \"https://example.com/cross\"}]}");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(list.isShowing());
        assertEquals("Cross App", shadowOf(list).getItems()[0].toString());
        // A SmartCross launch opens the link list and shows no splash.
        assertEquals(shown, splashShows());
        restart(controller);
        // The skip lasts one start only: the next restart shows the splash.
        assertEquals(shown + 1, splashShows());

        shadowOf(list).clickOnItem(0);
        // Choosing a list entry opens its link.
        assertEquals("https://example.com/cross", shadowOf(controller.get()).getNextStartedActivity().getDataString());
    }

    @Test
    public void emptyOpenTypeShowsNoListAndTheSplash() {
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        idle();
        int shown = splashShows();
        // An empty openType counts as an ordinary launch: no list, and the splash shows at once.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("openType", "");
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(shown + 1, splashShows());
    }

    @Test
    public void nativeAdCardOnceLoaded() {
        // Starts the native load before the activity exists; the load completes only when the main
        // looper runs.
        AdManager.getInstance().loadAd(AdUnit.Native_recommend.ordinal());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        // After create alone the load has not finished, so there is no ad card yet.
        assertFalse(types(controller.get()).contains(RecommendAdapter.TYPE_AD));
        controller.start().postCreate(null).resume().visible();
        idle();
        // Once resumed and idled, the finished load adds the ad card to the grid.
        assertTrue(types(controller.get()).contains(RecommendAdapter.TYPE_AD));

        // loaded before the home page opens: the card is there at once
        MainActivity next = Robolectric.buildActivity(MainActivity.class).create().get();
        // With the ad already loaded, a new activity has the card right after create.
        assertTrue(types(next).contains(RecommendAdapter.TYPE_AD));
    }

    @Test
    public void backShowsLockerThenHilockerThenTheBackAd_theNextBackFinishes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // First back, locker off: it is consumed and opens LockerAdActivity instead of finishing.
        assertTrue(pressBack(activity));
        assertEquals(LockerAdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());
        pressBack(activity);
        // The second back is not intercepted and finishes.
        assertTrue(activity.isFinishing());

        LockConfig.setLockerEnabled(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        pressBack(activity);
        // With the locker already on, the first back opens HilockerAdActivity instead.
        assertEquals(HilockerAdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        pressBack(activity);
        assertTrue(activity.isFinishing());

        // With that package installed, the first back starts no activity and shows the back ad,
        // which sets MainActivity.isShowAd.
        install("com.hilocker");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling before the press lets the back ad finish loading.
        idle();
        pressBack(activity);
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(MainActivity.isShowAd);
        assertFalse(activity.isFinishing());
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(instrumentedPackages = "com.bralerix.plugin")
    public void comeBackNotificationOnlyAfterADayUnused() {
        long created = ShadowSystem.currentTimeMillis();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Context context = controller.get();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        // The alarm is set about one day after creation, within one second.
        assertTrue(alarm.getTriggerAtMs() - created - AlarmManager.INTERVAL_DAY < 1000);
        assertEquals(ActiveNotificationService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        controller.pause().stop().destroy();
        // Destroying the activity records the current time as the last-used time.
        assertEquals(ShadowSystem.currentTimeMillis(), SilentPushUtils.getLastUsedTime(context));

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowSystemClock.advanceBy(Duration.ofHours(23));
        // After 23 hours the service posts nothing.
        Robolectric.buildService(ActiveNotificationService.class).create().startCommand(0, 1);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        // At the full 24 hours a notification is posted, and tapping it opens MainActivity.
        Robolectric.buildService(ActiveNotificationService.class).create().startCommand(0, 2);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
