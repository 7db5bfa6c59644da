// Stand-in for the 2D engine: the root of a screen. It covers the window; its position is its
// bottom-left corner.
package com.wiyun.engine.nodes;

import com.wiyun.engine.types.WYSize;

public class Scene extends Node {
    public Scene() {
        WYSize size = Director.getInstance().getWindowSize();
        setContentSize(size.width, size.height);
        setRelativeAnchorPoint(false);
    }
}
