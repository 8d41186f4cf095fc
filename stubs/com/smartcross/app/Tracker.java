// Stand-in for the SmartCross SDK's event tracker: each event is logged (tag "Tracker") with its values.
package com.smartcross.app;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class Tracker {
    public static void onEvent(Context context, String event) {
        Log.i("Tracker", event);
    }

    public static void onEvent(Context context, String event, String label) {
        Log.i("Tracker", event + " " + label);
    }

    public static void onEvent(Context context, String event, String label, Map<String, String> values) {
        Log.i("Tracker", event + " " + label + " " + values);
    }
}
