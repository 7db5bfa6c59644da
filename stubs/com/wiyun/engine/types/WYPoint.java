// Stand-in for the 2D engine: a point in GL coordinates (origin bottom-left).
package com.wiyun.engine.types;

public class WYPoint {
    public float x;
    public float y;

    public WYPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static WYPoint make(float x, float y) {
        return new WYPoint(x, y);
    }
}
