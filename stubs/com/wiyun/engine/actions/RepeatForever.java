// Stand-in for the 2D engine: runs an interval action over and over; it never ends.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

/**
 * An inner action of zero length is ended and restarted once per frame; progress reports the
 * fraction of the current round.
 */
public class RepeatForever extends Action {
    private final IntervalAction inner;
    private float elapsed;

    protected RepeatForever(IntervalAction inner) {
        this.inner = inner;
    }

    public static RepeatForever make(IntervalAction inner) {
        return new RepeatForever(inner);
    }

    @Override
    protected void begin(Node target) {
        super.begin(target);
        elapsed = 0;
        inner.begin(target);
    }

    @Override
    protected boolean advance(float delta) {
        float length = inner.duration;
        if (length <= 0) {
            inner.update(1);
            inner.begin(target);
            return false;
        }
        elapsed += delta;
        while (elapsed >= length) {
            inner.update(1);
            inner.begin(target);
            elapsed -= length;
        }
        inner.update(elapsed / length);
        return false;
    }

    @Override
    protected float progress() {
        return inner.duration <= 0 ? 0 : elapsed / inner.duration;
    }
}
