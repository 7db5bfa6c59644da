/*
 * Stand-in for the maker's ad library manager: holds nothing, so release has nothing to free.
 */
package com.ralrorix.ad;

import android.content.Context;

public final class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void release(Context context) {
    }
}
