/*
 * Stand-in for the ad network's banner sizes: the one size the game asks for.
 */
package com.google.ads;

public final class AdSize {
    /** The standard banner. */
    public static final AdSize BANNER = new AdSize(320, 50);

    public final int width;
    public final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
