/*
 * Caches the recommend list in a process-wide singleton and fetches it on a plain background
 * thread, one fetch at a time. getRecommendData returns the cache at once and, when it is empty,
 * starts the fetch. The fetch hands its result to the main thread, which stores it and broadcasts
 * so MainActivity reads the cache again.
 */
package com.bralerix.plugin.managers;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.bralerix.plugin.activities.MainActivity;
import com.bralerix.plugin.kika.model.app.ResourceList;
import com.bralerix.plugin.kika.model.app.ResultData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ikeyboard.theme.crazy_shark.R;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

/**
 * Holds the data that the home page loads from the recommend server.
 */
public class DataCenter {
    private static DataCenter instance;
    private final Gson gson = new Gson();
    private ResultData<ResourceList> recommendData;
    /**
     * Set on the calling thread when a fetch starts and cleared on the main thread when it ends,
     * so a failed fetch allows a retry on the next call.
     */
    private boolean loading;

    public static synchronized DataCenter getInstance() {
        if (instance == null) {
            instance = new DataCenter();
        }
        return instance;
    }

    public Gson getGson() {
        return gson;
    }

    /**
     * Returns the cached data. Without it, starts a load in the background (one at a time), which
     * sends MainActivity.RD_LOAD_SUCCESS_ACTION once it succeeds.
     */
    public ResultData<ResourceList> getRecommendData() {
        if (recommendData == null && !loading) {
            loading = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    loadRecommendData();
                }
            }).start();
        }
        return recommendData;
    }

    /**
     * Runs in the background; the result is handed to the main thread, where the home page has
     * registered for the broadcast by then.
     */
    private void loadRecommendData() {
        ResultData<ResourceList> data = null;
        try (Reader reader = new InputStreamReader(new URL(App.context.getString(R.string.recommend_url)).openStream(), "UTF-8")) {
            // The anonymous TypeToken keeps the generic type ResultData<ResourceList>, which
            // erasure would otherwise lose.
            data = gson.fromJson(reader, new TypeToken<ResultData<ResourceList>>() {
            }.getType());
        } catch (Exception e) {
            // Any failure, from the network or from parsing, ends with data null and nothing
            // cached.
            Log.w("DataCenter", "recommend data not loaded", e);
        }
        final ResultData<ResourceList> result = data;
        // Both fields are written from the main thread here, never from the fetch thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (result != null) {
                    recommendData = result;
                    LocalBroadcastManager.getInstance(App.context).sendBroadcast(new Intent(MainActivity.RD_LOAD_SUCCESS_ACTION));
                }
            }
        });
    }

    public void releaseAll() {
        // Leaves loading untouched; the next getRecommendData call fetches again unless a fetch is
        // still running.
        recommendData = null;
    }
}
