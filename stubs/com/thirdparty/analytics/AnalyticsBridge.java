/*
 * Stand-in for the analytics service: there is no server, so nothing is sent and no online
 * parameter is held unless a test sets one.
 */
package com.thirdparty.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsBridge {
    private static final Map<String, String> params = new HashMap<>();

    private AnalyticsBridge() {
    }

    public static void init(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }

    /** The online parameter of that name, or null when none is held. */
    public static String getConfigParam(Context context, String name) {
        return params.get(name);
    }

    /** Sets an online parameter, as the server would. */
    public static void setConfigParam(String name, String value) {
        params.put(name, value);
    }
}
