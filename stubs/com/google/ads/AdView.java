/*
 * Stand-in for the ad network's banner view (no registry serves it): a plain, empty View that
 * serves no ad. It can be shown and hidden like any view.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
    public AdView(Activity activity, AdSize size, String adUnitId) {
        super(activity);
    }

    /** Serves no ad. */
    public void loadAd(AdRequest request) {
    }
}
