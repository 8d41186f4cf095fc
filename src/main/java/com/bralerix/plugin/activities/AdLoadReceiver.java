/*
 * Routes two local broadcasts from the managers into MainActivity's recommend adapter. An
 * ad-loaded signal makes the adapter look up the native ad itself, and a data-loaded signal makes
 * it read DataCenter's cache.
 */
package com.bralerix.plugin.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bralerix.plugin.kika.model.app.ResourceList;
import com.bralerix.plugin.kika.model.app.ResultData;
import com.bralerix.plugin.managers.DataCenter;

/**
 * Brings a loaded native ad or the loaded recommend data into the home page's grid.
 */
class AdLoadReceiver extends BroadcastReceiver {
    private final MainActivity activity;

    AdLoadReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action string picks the branch, and any other action is ignored.
        if (MainActivity.AD_LOAD_SUCCESS_ACTION.equals(intent.getAction())) {
            activity.mRecommendAdapter.onAdLoaded();
        } else if (MainActivity.RD_LOAD_SUCCESS_ACTION.equals(intent.getAction())) {
            ResultData<ResourceList> resultData = DataCenter.getInstance().getRecommendData();
            // DataCenter sends this broadcast only after caching the result, so this read returns
            // it; an empty or missing list leaves the grid unchanged.
            if (resultData != null && resultData.data.resourceList != null
                    && resultData.data.resourceList.size() > 0) {
                activity.mRecommendAdapter.setData(resultData.data.resourceList);
                // setData does not notify the adapter itself, so the grid is refreshed here.
                activity.mRecommendAdapter.notifyDataSetChanged();
            }
        }
    }
}
