// Stand-in for the 2D engine: converts dp and sp to pixels with the display's density.
package com.wiyun.engine.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class ResolutionIndependent {
    private ResolutionIndependent() {
    }

    public static float resolveDp(float dp) {
        return dp * metrics().density;
    }

    public static float resolveSp(float sp) {
        return sp * metrics().scaledDensity;
    }

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }
}
