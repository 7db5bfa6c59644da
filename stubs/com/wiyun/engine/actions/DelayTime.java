// Stand-in for the 2D engine: waits for its duration and changes nothing.
package com.wiyun.engine.actions;

public class DelayTime extends IntervalAction {
    protected DelayTime(float duration) {
        super(duration);
    }

    public static DelayTime make(float duration) {
        return new DelayTime(duration);
    }

    @Override
    public IntervalAction reverse() {
        return new DelayTime(duration);
    }

    @Override
    protected void update(float t) {
    }
}
