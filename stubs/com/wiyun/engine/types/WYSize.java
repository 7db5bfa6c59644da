// Stand-in for the 2D engine: a width and height.
package com.wiyun.engine.types;

public class WYSize {
    public float width;
    public float height;

    public WYSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public static WYSize make(float width, float height) {
        return new WYSize(width, height);
    }
}
