// Stand-in for the 2D engine: moves the target through points in turn, starting at the first; each
// later point's duration is the time to reach it from the previous one (as in the engine, the first
// point's duration counts for nothing).
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

import java.util.ArrayList;
import java.util.List;

public class MoveByPath extends IntervalAction {
    private final List<float[]> points = new ArrayList<>();
    private float startX;
    private float startY;

    protected MoveByPath() {
        super(0);
    }

    public static MoveByPath make() {
        return new MoveByPath();
    }

    public void addPoint(float x, float y, float duration) {
        float time = points.isEmpty() ? 0 : duration;
        points.add(new float[] {x, y, time});
        this.duration += time;
    }

    @Override
    public IntervalAction reverse() {
        MoveByPath backward = new MoveByPath();
        for (int i = points.size() - 1; i >= 0; i--) {
            float[] point = points.get(i);
            float time = i + 1 < points.size() ? points.get(i + 1)[2] : 0;
            backward.addPoint(point[0], point[1], time);
        }
        return backward;
    }

    @Override
    protected void begin(Node target) {
        super.begin(target);
        startX = target.getPositionX();
        startY = target.getPositionY();
    }

    @Override
    protected void update(float t) {
        if (points.isEmpty()) {
            return;
        }
        float time = t * duration;
        float fromX = startX;
        float fromY = startY;
        for (float[] point : points) {
            if (time < point[2]) {
                float f = time / point[2];
                target.setPosition(fromX + (point[0] - fromX) * f, fromY + (point[1] - fromY) * f);
                return;
            }
            time -= point[2];
            fromX = point[0];
            fromY = point[1];
        }
        target.setPosition(fromX, fromY);
    }
}
