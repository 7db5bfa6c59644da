// Stand-in for the 2D engine: holds several layers and shows only the one switched to; that layer
// is its only child, so only it runs and gets input.
package com.wiyun.engine.nodes;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MultiplexLayer extends Layer {
    private final List<Layer> layers = new CopyOnWriteArrayList<>();
    private volatile Layer current;

    public void addLayer(Layer layer) {
        layers.add(layer);
    }

    public synchronized void switchTo(int index) {
        if (index < 0 || index >= layers.size()) {
            return;
        }
        Layer next = layers.get(index);
        if (current != null && current != next) {
            removeChild(current, false);
        }
        current = next;
        if (next.getParent() != this) {
            addChild(next);
        }
    }
}
