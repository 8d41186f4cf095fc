/*
 * Forwards a click on the ad screen's action view to HilockerAdActivity.launchGp, keeping no state
 * of its own.
 */
package com.bralerix.plugin.activities;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    private final HilockerAdActivity activity;

    ActionClickListener(HilockerAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.launchGp();
    }
}
