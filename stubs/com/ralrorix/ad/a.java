/*
 * Stand-in for the maker's ad library entry point: b(Activity) would show a full-screen ad; here it
 * serves none and only counts that one was asked for.
 */
package com.ralrorix.ad;

import android.app.Activity;

public final class a {
    private static final a INSTANCE = new a();
    private int asked;

    public static a a() {
        return INSTANCE;
    }

    public void b(Activity activity) {
        asked++;
    }

    /** How many times an ad was asked for. */
    public int getAskedCount() {
        return asked;
    }
}
