// Stand-in for the 2D engine: a shrink-and-grow scene transition. Nothing is animated, so make
// returns the scene itself and the Director switches to it at once.
package com.wiyun.engine.transitions;

import com.wiyun.engine.nodes.Scene;

public final class ShrinkGrowTransition {
    private ShrinkGrowTransition() {
    }

    public static Scene make(float duration, Scene scene) {
        return scene;
    }
}
