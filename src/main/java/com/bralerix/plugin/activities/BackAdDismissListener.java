/*
 * Clears MainActivity's static isShowAd flag when the back-ad dialog is dismissed, pairing with
 * BackAdShownListener, which sets it on show.
 */
package com.bralerix.plugin.activities;

import android.content.DialogInterface;

/**
 * Marks the back ad as gone. MainActivity.isShowAd is static, so the activity argument is ignored.
 */
class BackAdDismissListener implements DialogInterface.OnDismissListener {
    BackAdDismissListener(MainActivity activity) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        MainActivity.isShowAd = false;
    }
}
