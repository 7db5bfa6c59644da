// Stand-in for the 2D engine: moves the target by a distance along an angle over the duration. As
// the game's callers compute their angles (y counted downwards), the angle turns clockwise on
// screen: 0 = +x, 90 = -y.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public class MoveByAngle extends IntervalAction {
    private final int degrees;
    private final int distance;
    private float startX;
    private float startY;

    protected MoveByAngle(float duration, int degrees, int distance) {
        super(duration);
        this.degrees = degrees;
        this.distance = distance;
    }

    public static MoveByAngle make(float duration, int degrees, int distance) {
        return new MoveByAngle(duration, degrees, distance);
    }

    @Override
    public IntervalAction reverse() {
        return new MoveByAngle(duration, degrees + 180, distance);
    }

    @Override
    protected void begin(Node target) {
        super.begin(target);
        startX = target.getPositionX();
        startY = target.getPositionY();
    }

    @Override
    protected void update(float t) {
        double radians = Math.toRadians(degrees);
        target.setPosition(startX + (float) (Math.cos(radians) * distance * t),
                startY - (float) (Math.sin(radians) * distance * t));
    }
}
