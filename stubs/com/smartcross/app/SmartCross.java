// Stand-in for the SmartCross SDK's cross-promotion: shows the list's apps in a dialog over the
// given activity; a tap opens that app's link.
package com.smartcross.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.smartcross.app.models.PushMsgContentSmartCrossList;

public class SmartCross {
    public static void show(final Activity activity, final PushMsgContentSmartCrossList content, View anchor) {
        String[] names = new String[content.list.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = content.list.get(i).name;
        }
        new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(content.list.get(which).link)));
            }
        }).show();
    }
}
