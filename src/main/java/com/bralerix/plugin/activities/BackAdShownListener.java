/*
 * Sets MainActivity's static isShowAd flag when the back-ad dialog appears; BackAdDismissListener
 * clears it again on dismiss.
 */
package com.bralerix.plugin.activities;

import android.content.DialogInterface;

/**
 * Marks the back ad as showing. MainActivity.isShowAd is static, so the activity argument is
 * ignored.
 */
class BackAdShownListener implements DialogInterface.OnShowListener {
    BackAdShownListener(MainActivity activity) {
    }

    @Override
    public void onShow(DialogInterface dialog) {
        MainActivity.isShowAd = true;
    }
}
