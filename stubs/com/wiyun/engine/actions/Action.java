// Stand-in for the 2D engine: something a node runs over time. Each action has a unique handle
// (never equal to a tag) that Action.from looks up. The callback hears onStart when it starts,
// onUpdate each frame with its progress, and onStop when it finishes by itself.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class Action {
    // Above the node handles' starting point, and far above any tag.
    private static final AtomicInteger NEXT_POINTER = new AtomicInteger(0x60000000);
    private static final Map<Integer, Action> LIVE = new ConcurrentHashMap<>();

    private final int pointer = NEXT_POINTER.incrementAndGet();
    private int tag = -1;
    private Callback callback;
    Node target;

    public interface Callback {
        void onStart(int pointer);

        void onStop(int pointer);

        void onUpdate(int pointer, float t);
    }

    protected Action() {
        LIVE.put(pointer, this);
    }

    /** The live action with this handle, or null. */
    public static Action from(int pointer) {
        return LIVE.get(pointer);
    }

    public Action autoRelease() {
        return this;
    }

    public int getPointer() {
        return pointer;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public Node getTarget() {
        return target;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Called by Node.runAction: binds the target, starts from the beginning, calls onStart. */
    public void start(Node target) {
        begin(target);
        if (callback != null) {
            callback.onStart(pointer);
        }
    }

    /** Called once a frame by the stand-in's loop; true once the action is done. */
    public boolean step(float delta) {
        boolean done = advance(delta);
        if (callback != null) {
            callback.onUpdate(pointer, progress());
        }
        return done;
    }

    /** Called by the stand-in's loop after a finished action has been dropped: calls onStop. */
    public void finish() {
        if (callback != null) {
            callback.onStop(pointer);
        }
    }

    /** Binds the target and resets to the beginning (no callback). */
    protected void begin(Node target) {
        this.target = target;
    }

    /** Moves on by delta seconds; true once done. */
    protected abstract boolean advance(float delta);

    /** 0 at the start, 1 at the end. */
    protected abstract float progress();
}
