// Stand-in for the 2D engine: runs one interval action, then another; it is done when both are.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

/**
 * Begins the first action at the first update, and the second only once the first's length has
 * passed and its end state is applied.
 */
public class Sequence extends IntervalAction {
    private final IntervalAction first;
    private final IntervalAction second;
    private int started;

    protected Sequence(IntervalAction first, IntervalAction second) {
        super(first.duration + second.duration);
        this.first = first;
        this.second = second;
    }

    public static Sequence make(IntervalAction first, IntervalAction second) {
        return new Sequence(first, second);
    }

    @Override
    public IntervalAction reverse() {
        return new Sequence(second.reverse(), first.reverse());
    }

    @Override
    protected void begin(Node target) {
        super.begin(target);
        started = 0;
    }

    @Override
    protected void update(float t) {
        float time = t * duration;
        if (started == 0) {
            first.begin(target);
            started = 1;
        }
        if (time < first.duration) {
            first.update(first.duration <= 0 ? 1 : time / first.duration);
            return;
        }
        if (started == 1) {
            first.update(1);
            second.begin(target);
            started = 2;
        }
        second.update(second.duration <= 0 ? 1 : Math.min(1, (time - first.duration) / second.duration));
    }
}
