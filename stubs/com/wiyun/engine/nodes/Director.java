// Stand-in for the 2D engine: runs the current scene. It keeps the window size the surface view
// reports, runs a frame about every 16 ms on the main looper (timers, then actions, then jDraw),
// switches scenes, and routes the view's touches and keys into the running scene.
package com.wiyun.engine.nodes;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.ResourceDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Director {
    private static final long FRAME_MS = 16;
    private static final Director INSTANCE = new Director();
    private static ResourceDecoder resourceDecoder;

    private final List<IDirectorLifecycleListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable frame = this::runFrame;
    private Handler handler;
    private volatile float width;
    private volatile float height;
    private boolean surfaceCreated;
    private volatile Scene runningScene;
    private volatile boolean paused;
    private volatile boolean uiPaused;
    private long lastFrameTime;
    // The button or menu item pressed by the touch in progress, fired if released over it.
    private Node pressedItem;

    public interface IDirectorLifecycleListener {
        void onDirectorScreenCaptured(String path);

        void onDirectorResumed();

        void onDirectorEnded();

        void onDirectorPaused();

        void onSurfaceCreated();

        void onSurfaceDestroyed();

        void onSurfaceChanged(int width, int height);
    }

    private Director() {
    }

    public static Director getInstance() {
        return INSTANCE;
    }

    public static void setResourceDecoder(ResourceDecoder decoder) {
        resourceDecoder = decoder;
    }

    public WYSize getWindowSize() {
        return new WYSize(width, height);
    }

    public void addLifecycleListener(IDirectorLifecycleListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * The flag is ignored in this stub and no frame rate is ever drawn, unlike the engine's
     * director, which shows a frames-per-second counter on screen when this is set to true.
     */
    public void setDisplayFPS(boolean show) {
    }

    public WYPoint convertToGL(float x, float y) {
        return new WYPoint(x, height - y);
    }

    /** Read-only, for tests: the scene on screen, or null. */
    public Scene getRunningScene() {
        return runningScene;
    }

    // ---- scenes ----

    public void runWithScene(Scene scene) {
        replaceScene(scene);
    }

    public void replaceScene(Scene scene) {
        Scene old = runningScene;
        if (old == scene) {
            return;
        }
        if (old != null) {
            old.onExit();
        }
        runningScene = scene;
        if (scene != null) {
            scene.onEnter();
            scene.onEnterTransitionDidFinish();
        }
        startLoop();
    }

    // ---- loop ----

    public void pause() {
        paused = true;
        stopLoop();
        for (IDirectorLifecycleListener listener : listeners) {
            listener.onDirectorPaused();
        }
    }

    public void resume() {
        paused = false;
        startLoop();
        for (IDirectorLifecycleListener listener : listeners) {
            listener.onDirectorResumed();
        }
    }

    public void end() {
        stopLoop();
        Scene old = runningScene;
        runningScene = null;
        if (old != null) {
            old.onExit();
        }
        Scheduler.getInstance().clear();
        for (IDirectorLifecycleListener listener : listeners) {
            listener.onDirectorEnded();
        }
    }

    public void pauseUI() {
        uiPaused = true;
    }

    public void resumeUI() {
        uiPaused = false;
    }

    private void startLoop() {
        if (paused || runningScene == null) {
            return;
        }
        Handler h = handler();
        h.removeCallbacks(frame);
        lastFrameTime = SystemClock.uptimeMillis();
        h.postDelayed(frame, FRAME_MS);
    }

    private void stopLoop() {
        handler().removeCallbacks(frame);
    }

    private synchronized Handler handler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    private void runFrame() {
        long now = SystemClock.uptimeMillis();
        float delta = (now - lastFrameTime) / 1000f;
        lastFrameTime = now;
        Scene scene = runningScene;
        if (paused || scene == null) {
            return;
        }
        handler().postDelayed(frame, FRAME_MS);
        boolean frozen = uiPaused;
        if (!frozen) {
            Scheduler.getInstance().tick(delta);
        }
        if (runningScene == scene) {
            scene.visit(delta, frozen);
        }
    }

    // ---- surface (called by the surface view) ----

    /** A new surface view starts a fresh session: no scene, listeners, timers or pause. */
    public void attachSurface() {
        stopLoop();
        handler = null;
        runningScene = null;
        listeners.clear();
        Scheduler.getInstance().clear();
        surfaceCreated = false;
        paused = false;
        uiPaused = false;
        pressedItem = null;
    }

    /** The surface view got a size: record it, then tell the listeners. */
    public void surfaceChanged(int w, int h) {
        width = w;
        height = h;
        if (!surfaceCreated) {
            surfaceCreated = true;
            for (IDirectorLifecycleListener listener : listeners) {
                listener.onSurfaceCreated();
            }
        }
        for (IDirectorLifecycleListener listener : listeners) {
            listener.onSurfaceChanged(w, h);
        }
    }

    /** The surface view left its window. */
    public void surfaceDestroyed() {
        surfaceCreated = false;
        for (IDirectorLifecycleListener listener : listeners) {
            listener.onSurfaceDestroyed();
        }
    }

    // ---- input (called by the surface view) ----

    /** Sends a touch to the running scene, topmost node first; true if something took it. */
    public boolean dispatchTouch(MotionEvent event) {
        Scene scene = runningScene;
        if (scene == null) {
            return false;
        }
        int index = event.getActionIndex();
        WYPoint point = convertToGL(event.getX(index), event.getY(index));
        List<Node> topmostFirst = topmostFirst(scene);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedItem = null;
                Node hit = clickableAt(topmostFirst, point);
                if (hit != null) {
                    pressedItem = hit;
                    press(hit, true);
                    return true;
                }
                return toLayers(topmostFirst, event, MotionEvent.ACTION_DOWN);
            case MotionEvent.ACTION_MOVE:
                if (pressedItem != null) {
                    press(pressedItem, pressedItem.containsWorldPoint(point.x, point.y));
                    return true;
                }
                return toLayers(topmostFirst, event, MotionEvent.ACTION_MOVE);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Node pressed = pressedItem;
                pressedItem = null;
                if (pressed != null) {
                    press(pressed, false);
                    if (event.getActionMasked() == MotionEvent.ACTION_UP
                            && pressed.containsWorldPoint(point.x, point.y) && isEnabled(pressed)) {
                        activate(pressed);
                    }
                    return true;
                }
                return toLayers(topmostFirst, event, MotionEvent.ACTION_UP);
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                return toLayers(topmostFirst, event, event.getActionMasked());
            default:
                return false;
        }
    }

    /** Sends a key press to the key-enabled layers, topmost first; true if one took it. */
    public boolean dispatchKeyDown(KeyEvent event) {
        Scene scene = runningScene;
        if (scene == null) {
            return false;
        }
        for (Node node : topmostFirst(scene)) {
            if (node instanceof Layer && ((Layer) node).keyEnabled && ((Layer) node).wyKeyDown(event)) {
                return true;
            }
        }
        return false;
    }

    private static List<Node> topmostFirst(Scene scene) {
        List<Node> nodes = new ArrayList<>();
        scene.collectDrawOrder(nodes);
        Collections.reverse(nodes);
        return nodes;
    }

    private static Node clickableAt(List<Node> topmostFirst, WYPoint point) {
        for (Node node : topmostFirst) {
            if ((node instanceof MenuItem || node instanceof Button) && isEnabled(node)
                    && node.containsWorldPoint(point.x, point.y)) {
                return node;
            }
        }
        return null;
    }

    private static boolean isEnabled(Node node) {
        return !(node instanceof Button) || ((Button) node).isEnabled();
    }

    private static void press(Node node, boolean down) {
        if (node instanceof MenuItem) {
            ((MenuItem) node).setSelected(down);
        } else if (node instanceof Button) {
            ((Button) node).setPressed(down);
        }
    }

    private static void activate(Node node) {
        if (node instanceof MenuItem) {
            ((MenuItem) node).activate();
        } else if (node instanceof Button) {
            ((Button) node).activate();
        }
    }

    private static boolean toLayers(List<Node> topmostFirst, MotionEvent event, int action) {
        for (Node node : topmostFirst) {
            if (!(node instanceof Layer) || !((Layer) node).touchEnabled) {
                continue;
            }
            Layer layer = (Layer) node;
            boolean taken;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    taken = layer.wyTouchesBegan(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    taken = layer.wyTouchesMoved(event);
                    break;
                case MotionEvent.ACTION_UP:
                    taken = layer.wyTouchesEnded(event);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    taken = layer.wyTouchesPointerBegan(event);
                    break;
                default:
                    taken = layer.wyTouchesPointerEnded(event);
                    break;
            }
            if (taken) {
                return true;
            }
        }
        return false;
    }
}
