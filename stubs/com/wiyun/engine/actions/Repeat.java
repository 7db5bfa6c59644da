// Stand-in for the 2D engine: runs an interval action a number of times in a row.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

/**
 * Catches up skipped rounds by ending and restarting the inner action; a count of zero or less
 * leaves the target alone.
 */
public class Repeat extends IntervalAction {
    private final IntervalAction inner;
    private final int times;
    private int round;

    protected Repeat(IntervalAction inner, int times) {
        super(inner.duration * times);
        this.inner = inner;
        this.times = times;
    }

    public static Repeat make(IntervalAction inner, int times) {
        return new Repeat(inner, times);
    }

    @Override
    public IntervalAction reverse() {
        return new Repeat(inner.reverse(), times);
    }

    @Override
    protected void begin(Node target) {
        super.begin(target);
        round = 0;
        inner.begin(target);
    }

    @Override
    protected void update(float t) {
        if (times <= 0) {
            return;
        }
        float time = t * times;
        int wanted = Math.min((int) time, times - 1);
        while (round < wanted) {
            inner.update(1);
            inner.begin(target);
            round++;
        }
        inner.update(t >= 1 ? 1 : time - wanted);
    }
}
