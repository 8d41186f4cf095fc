/*
 * Tests DataCenter's recommendation loading. The first call returns null and starts a background
 * HTTP load. A success caches the result and announces it with a local broadcast. A failure caches
 * nothing, so a later call tries again. awaitRecommendData is shared with MainActivityTest to wait
 * for the grid's data.
 */
package com.bralerix.plugin.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.bralerix.plugin.activities.MainActivity;
import com.bralerix.plugin.kika.model.app.ResourceList;
import com.bralerix.plugin.kika.model.app.ResultData;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import recommend.RecommendServer;

@RunWith(RobolectricTestRunner.class)
public class DataCenterTest {

    /** Waits for the background load that getRecommendData starts, asking again while none is cached. */
    public static ResultData<ResourceList> awaitRecommendData() throws InterruptedException {
        // Each call that finds nothing cached starts another load.
        ResultData<ResourceList> data = DataCenter.getInstance().getRecommendData();
        // Up to 100 polls of 50 ms, about five seconds; returns null if no load succeeded in that
        // time.
        for (int i = 0; i < 100 && data == null; i++) {
            Thread.sleep(50);
            // Delivers any result the background load posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            data = DataCenter.getInstance().getRecommendData();
        }
        return data;
    }

    @Test
    public void loadsFromTheServerAndAnnouncesIt_aFailedLoadIsRetried() throws Exception {
        final List<String> received = new ArrayList<String>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter(MainActivity.RD_LOAD_SUCCESS_ACTION));
        // Clears any cache left by other tests so this test starts from nothing.
        DataCenter.getInstance().releaseAll();

        // the server is down
        assertNull(DataCenter.getInstance().getRecommendData());
        // Gives the failing request time to finish before checking its outcome.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(DataCenter.getInstance().getRecommendData());
        // A failed load sends no success broadcast.
        assertEquals(0, received.size());

        HttpServer server = RecommendServer.start();
        try {
            // The poll's repeated getRecommendData calls are the retry: the next load reaches the
            // server now running.
            ResultData<ResourceList> data = awaitRecommendData();
            assertEquals(4, data.data.resourceList.size());
            assertEquals("Photo Frames", data.data.resourceList.get(0).name);
            assertEquals("com.example.photoframes", data.data.resourceList.get(0).packageName);
            // The one successful load is announced exactly once.
            assertEquals(1, received.size());
        } finally {
            server.stop(0);
            // Clears the cache so later tests do not see this data.
            DataCenter.getInstance().releaseAll();
        }
    }
}
