// Stand-in for the 2D engine: an action with a duration. update(t) sets the target's state at
// progress t (0 to 1); reaching the duration applies the end state.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public abstract class IntervalAction extends Action {
    float duration;
    private float elapsed;

    protected IntervalAction(float duration) {
        this.duration = duration;
    }

    public abstract IntervalAction reverse();

    @Override
    protected void begin(Node target) {
        super.begin(target);
        elapsed = 0;
    }

    @Override
    protected boolean advance(float delta) {
        elapsed += delta;
        update(progress());
        return elapsed >= duration;
    }

    @Override
    protected float progress() {
        return duration <= 0 ? 1 : Math.min(1, elapsed / duration);
    }

    /** Sets the target's state at progress t. */
    protected abstract void update(float t);
}
