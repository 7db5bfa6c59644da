package com.wiyun.engine.nodes;

import java.util.ArrayList;
import java.util.List;

/** Test support: what the engine stand-in shows, and where a touch hits a node. */
public final class ScreenProbe {
    private ScreenProbe() {
    }

    /** The nodes shown under root (visible, the active layer of a multiplex), in draw order. */
    public static List<Node> shown(Node root) {
        List<Node> nodes = new ArrayList<>();
        if (root != null) {
            root.collectDrawOrder(nodes);
        }
        return nodes;
    }

    /** A node's centre in window (GL) coordinates. */
    public static float x(Node node) {
        return node.worldLeft() + node.getWidth() / 2;
    }

    public static float y(Node node) {
        return node.worldBottom() + node.getHeight() / 2;
    }
}
