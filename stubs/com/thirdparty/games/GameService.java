/*
 * Stand-in for the online game service (achievements and score boards): no sign-in and no
 * server; it keeps the achievements unlocked and the best score submitted to each board.
 */
package com.thirdparty.games;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class GameService {
    private static final Set<String> unlocked = new HashSet<>();
    private static final Map<String, Long> scores = new HashMap<>();

    private GameService() {
    }

    public static synchronized void unlockAchievement(Context context, String id) {
        unlocked.add(id);
    }

    public static synchronized void submitScore(Context context, String board, long score) {
        Long best = scores.get(board);
        if (best == null || score > best) {
            scores.put(board, score);
        }
    }

    /** There is no board screen to open here. */
    public static synchronized void showBoards(Context context) {
    }

    public static synchronized boolean isUnlocked(String id) {
        return unlocked.contains(id);
    }
}
