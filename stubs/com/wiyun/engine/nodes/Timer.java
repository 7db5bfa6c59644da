// Stand-in for the 2D engine: a selector the Scheduler calls every frame.
package com.wiyun.engine.nodes;

import com.wiyun.engine.utils.TargetSelector;

public class Timer {
    final TargetSelector selector;

    public Timer(TargetSelector selector) {
        this.selector = selector;
    }
}
