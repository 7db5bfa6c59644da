// Stand-in for the 2D engine: calls each scheduled timer once a frame with the frame's delta.
package com.wiyun.engine.nodes;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * tick skips timers unscheduled mid-pass, and timers scheduled mid-pass wait for the next tick.
 */
public class Scheduler {
    private static final Scheduler INSTANCE = new Scheduler();

    private final List<Timer> timers = new CopyOnWriteArrayList<>();

    private Scheduler() {
    }

    public static Scheduler getInstance() {
        return INSTANCE;
    }

    public void schedule(Timer timer) {
        if (timer != null && !timers.contains(timer)) {
            timers.add(timer);
        }
    }

    public void unschedule(Timer timer) {
        timers.remove(timer);
    }

    void tick(float delta) {
        for (Timer timer : timers) {
            if (timers.contains(timer)) {
                timer.selector.invoke(delta);
            }
        }
    }

    void clear() {
        timers.clear();
    }
}
