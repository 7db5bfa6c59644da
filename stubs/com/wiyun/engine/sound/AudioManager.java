// Stand-in for the 2D engine: sound effects. It plays nothing; it records the ids preloaded and
// played so a run can see them.
package com.wiyun.engine.sound;

import java.util.ArrayList;
import java.util.List;

public final class AudioManager {
    private static final List<Integer> PRELOADED = new ArrayList<>();
    private static final List<Integer> PLAYED = new ArrayList<>();

    private AudioManager() {
    }

    public static void preloadEffect(int resId) {
        synchronized (PRELOADED) {
            PRELOADED.add(resId);
        }
    }

    public static void playEffect(int resId) {
        synchronized (PLAYED) {
            PLAYED.add(resId);
        }
    }

    /** Read-only, for tests: the effect ids preloaded so far, in order. */
    public static List<Integer> getPreloadedEffects() {
        synchronized (PRELOADED) {
            return new ArrayList<>(PRELOADED);
        }
    }

    /** Read-only, for tests: the effect ids played so far, in order. */
    public static List<Integer> getPlayedEffects() {
        synchronized (PLAYED) {
            return new ArrayList<>(PLAYED);
        }
    }
}
