// Stand-in for the 2D engine: changes the target's colour from one colour to another.
package com.wiyun.engine.actions;

import com.wiyun.engine.types.WYColor3B;

/**
 * Each channel is mixed linearly and rounded, so 0 to 255 at t 0.5 gives 128.
 */
public class TintTo extends IntervalAction {
    private final WYColor3B from;
    private final WYColor3B to;

    protected TintTo(float duration, WYColor3B from, WYColor3B to) {
        super(duration);
        this.from = from;
        this.to = to;
    }

    public static TintTo make(float duration, int fromR, int fromG, int fromB, int toR, int toG, int toB) {
        return new TintTo(duration, new WYColor3B(fromR, fromG, fromB), new WYColor3B(toR, toG, toB));
    }

    public static TintTo make(float duration, WYColor3B from, WYColor3B to) {
        return new TintTo(duration, from, to);
    }

    @Override
    public IntervalAction reverse() {
        return new TintTo(duration, to, from);
    }

    @Override
    protected void update(float t) {
        target.setColor(new WYColor3B(mix(from.r, to.r, t), mix(from.g, to.g, t), mix(from.b, to.b, t)));
    }

    private static int mix(int a, int b, float t) {
        return Math.round(a + (b - a) * t);
    }
}
