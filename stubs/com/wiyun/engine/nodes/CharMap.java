// Stand-in for the 2D engine: maps characters to rectangles of an atlas texture.
package com.wiyun.engine.nodes;

import com.wiyun.engine.types.WYRect;

import java.util.HashMap;
import java.util.Map;

public class CharMap {
    final Map<Integer, WYRect> rects = new HashMap<>();

    private CharMap() {
    }

    public static CharMap make() {
        return new CharMap();
    }

    public CharMap autoRelease() {
        return this;
    }

    public void mapChar(WYRect rect, int c) {
        rects.put(c, rect);
    }
}
