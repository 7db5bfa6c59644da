// Stand-in for the 2D engine: something in a Menu that fires its selector when touched and
// released over it.
package com.wiyun.engine.nodes;

import com.wiyun.engine.utils.TargetSelector;

public abstract class MenuItem extends Node {
    final TargetSelector selector;
    private boolean selected;

    protected MenuItem(TargetSelector selector) {
        this.selector = selector;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    void activate() {
        if (selector != null) {
            selector.invoke(0);
        }
    }
}
