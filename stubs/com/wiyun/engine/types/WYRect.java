// Stand-in for the 2D engine: a rectangle given by its origin (bottom-left) and size.
package com.wiyun.engine.types;

public class WYRect {
    public WYPoint origin;
    public WYSize size;

    public WYRect(float x, float y, float width, float height) {
        this.origin = new WYPoint(x, y);
        this.size = new WYSize(width, height);
    }

    public static WYRect make(float x, float y, float width, float height) {
        return new WYRect(x, y, width, height);
    }
}
