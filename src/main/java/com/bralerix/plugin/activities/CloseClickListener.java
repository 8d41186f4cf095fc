/*
 * Finishes HilockerAdActivity when its close view is clicked, so the ad screen leaves the back
 * stack.
 */
package com.bralerix.plugin.activities;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    private final HilockerAdActivity activity;

    CloseClickListener(HilockerAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
