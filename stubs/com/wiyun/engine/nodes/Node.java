// Stand-in for the 2D engine: a node of the scene tree. It keeps position, size, anchor, colour,
// texture, children (z order, then insertion order, safe to add from another thread) and the
// actions running on it. Nothing is drawn.
package com.wiyun.engine.nodes;

import com.wiyun.engine.actions.Action;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYColor3B;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class Node {
    // Handles start far above any tag the game uses, so a handle never equals a tag.
    private static final AtomicInteger NEXT_POINTER = new AtomicInteger(0x40000000);
    private static final Map<Integer, Node> LIVE = new ConcurrentHashMap<>();

    private final int pointer = NEXT_POINTER.incrementAndGet();
    private final CopyOnWriteArrayList<Node> children = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<Action> actions = new CopyOnWriteArrayList<>();
    private final Set<Action> pausedActions = ConcurrentHashMap.newKeySet();
    private volatile Node parent;
    private volatile boolean running;
    private INodeVirtualMethods virtualMethods;

    private float x;
    private float y;
    private float width;
    private float height;
    private float anchorX = 0.5f;
    private float anchorY = 0.5f;
    private boolean relativeAnchorPoint = true;
    private boolean visible = true;
    private int zOrder;
    private float rotation;
    private int tag = -1;
    private Object userData;
    private WYColor3B color = new WYColor3B(255, 255, 255);
    private Texture2D texture;

    protected Node() {
        LIVE.put(pointer, this);
    }

    static Node fromPointer(int pointer) {
        return LIVE.get(pointer);
    }

    public Node autoRelease() {
        // Returns the node without any reference counting, where the engine hands the native
        // object to its release pool.
        return this;
    }

    /**
     * The flag is ignored here, so nothing is retained or released either way.
     */
    public void autoRelease(boolean autoRelease) {
    }

    public int getPointer() {
        // This is a counter-made handle, not the address of a native object as in the engine;
        // fromPointer resolves it only through LIVE.
        return pointer;
    }

    // ---- children ----

    public void addChild(Node child) {
        addChild(child, child.zOrder);
    }

    public void addChild(Node child, int z) {
        if (child == null) {
            return;
        }
        child.zOrder = z;
        child.parent = this;
        insertByZ(child);
        if (running) {
            child.onEnter();
            child.onEnterTransitionDidFinish();
        }
    }

    private void insertByZ(Node child) {
        synchronized (children) {
            children.remove(child);
            int index = children.size();
            for (int i = 0; i < children.size(); i++) {
                if (children.get(i).zOrder > child.zOrder) {
                    index = i;
                    break;
                }
            }
            children.add(index, child);
        }
    }

    public void removeChild(Node child, boolean cleanup) {
        if (child == null || !children.remove(child)) {
            return;
        }
        if (child.running) {
            child.onExit();
        }
        if (cleanup) {
            child.cleanup();
        }
        child.parent = null;
    }

    public void removeChild(int tag, boolean cleanup) {
        for (Node child : children) {
            if (child.tag == tag) {
                removeChild(child, cleanup);
                return;
            }
        }
    }

    public void removeAllChildren(boolean cleanup) {
        for (Node child : children) {
            removeChild(child, cleanup);
        }
    }

    private void cleanup() {
        stopAllActions();
        for (Node child : children) {
            child.cleanup();
        }
    }

    /** Read-only, for tests: the children in z order, then insertion order. */
    public List<Node> getChildren() {
        return new ArrayList<>(children);
    }

    /** Read-only, for tests: the node this one was added to, or null. */
    public Node getParent() {
        return parent;
    }

    // ---- geometry and looks ----

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getPositionX() {
        return x;
    }

    public float getPositionY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public void setContentSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setZOrder(int z) {
        zOrder = z;
        Node p = parent;
        if (p != null) {
            p.insertByZ(this);
        }
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setAnchorPercent(float x, float y) {
        anchorX = x;
        anchorY = y;
    }

    public void setAnchorPercentX(float x) {
        anchorX = x;
    }

    public void setRelativeAnchorPoint(boolean relative) {
        relativeAnchorPoint = relative;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public Object getUserData() {
        return userData;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    /** Tint colour; TintTo and Label.setColor change it. */
    public void setColor(WYColor3B color) {
        this.color = new WYColor3B(color.r, color.g, color.b);
    }

    /** Read-only, for tests: the tint colour (a copy). */
    public WYColor3B getColor() {
        return new WYColor3B(color.r, color.g, color.b);
    }

    /** Shows a texture; the content size becomes the texture's. Animate steps frames with it. */
    public void setTexture(Texture2D texture) {
        this.texture = texture;
        if (texture != null) {
            setContentSize(texture.getWidth(), texture.getHeight());
        }
    }

    /** Read-only, for tests: the texture shown, or null. */
    public Texture2D getTexture() {
        return texture;
    }

    /** Left edge in window coordinates (no rotation or scale). */
    float worldLeft() {
        float left = x - (relativeAnchorPoint ? anchorX * width : 0);
        Node p = parent;
        return p == null ? left : p.worldLeft() + left;
    }

    /** Bottom edge in window coordinates (no rotation or scale). */
    float worldBottom() {
        float bottom = y - (relativeAnchorPoint ? anchorY * height : 0);
        Node p = parent;
        return p == null ? bottom : p.worldBottom() + bottom;
    }

    boolean containsWorldPoint(float px, float py) {
        float left = worldLeft();
        float bottom = worldBottom();
        return px >= left && px <= left + width && py >= bottom && py <= bottom + height;
    }

    // ---- actions ----

    public void runAction(Action action) {
        if (action == null) {
            return;
        }
        actions.remove(action);
        pausedActions.remove(action);
        actions.add(action);
        action.start(this);
    }

    public void stopAction(int tagOrPointer) {
        for (Action action : actions) {
            if (action.getTag() == tagOrPointer || action.getPointer() == tagOrPointer) {
                actions.remove(action);
                pausedActions.remove(action);
                return;
            }
        }
    }

    public void stopAllActions() {
        actions.clear();
        pausedActions.clear();
    }

    public void stopAllActions(boolean includeChildren) {
        stopAllActions();
        if (includeChildren) {
            for (Node child : children) {
                child.stopAllActions(true);
            }
        }
    }

    public void pauseAction(int tagOrPointer) {
        for (Action action : actions) {
            if (action.getTag() == tagOrPointer || action.getPointer() == tagOrPointer) {
                pausedActions.add(action);
                return;
            }
        }
    }

    public void resumeAction(int tagOrPointer) {
        for (Action action : actions) {
            if (action.getTag() == tagOrPointer || action.getPointer() == tagOrPointer) {
                pausedActions.remove(action);
                return;
            }
        }
    }

    /** Advances this node's running actions; a finished one is dropped, then told it stopped. */
    void stepActions(float delta) {
        for (Action action : actions) {
            if (pausedActions.contains(action) || !actions.contains(action)) {
                continue;
            }
            if (action.step(delta)) {
                actions.remove(action);
                action.finish();
            }
        }
    }

    // ---- enter, exit, draw ----

    public void setJavaVirtualMethods(INodeVirtualMethods methods) {
        virtualMethods = methods;
    }

    void onEnter() {
        running = true;
        for (Node child : children) {
            child.onEnter();
        }
        if (virtualMethods != null) {
            virtualMethods.jOnEnter();
        }
    }

    void onEnterTransitionDidFinish() {
        for (Node child : children) {
            child.onEnterTransitionDidFinish();
        }
        if (virtualMethods != null) {
            virtualMethods.jOnEnterTransitionDidFinish();
        }
    }

    void onExit() {
        if (virtualMethods != null) {
            virtualMethods.jOnExit();
        }
        for (Node child : children) {
            child.onExit();
        }
        running = false;
    }

    /** Runs one frame on this subtree: actions (unless frozen), then jDraw. */
    void visit(float delta, boolean frozen) {
        if (!frozen) {
            stepActions(delta);
        }
        if (virtualMethods != null) {
            virtualMethods.jDraw();
        }
        for (Node child : children) {
            if (child.parent == this) {
                child.visit(delta, frozen);
            }
        }
    }

    /** Appends the visible nodes of this subtree in drawing order (back to front). */
    void collectDrawOrder(List<Node> out) {
        if (!visible) {
            return;
        }
        List<Node> snapshot = children;
        for (Node child : snapshot) {
            if (child.zOrder < 0) {
                child.collectDrawOrder(out);
            }
        }
        out.add(this);
        for (Node child : snapshot) {
            if (child.zOrder >= 0) {
                child.collectDrawOrder(out);
            }
        }
    }
}
