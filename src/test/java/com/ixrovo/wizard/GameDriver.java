package com.ixrovo.wizard;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.ScreenProbe;
import com.wiyun.engine.opengl.Texture2D;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test support: starts GirlWar as Android would and drives it by time, touches and keys. */
final class GameDriver {
    final GirlWar activity;

    GameDriver() {
        activity = Robolectric.buildActivity(GirlWar.class).setup().get();
        frames(100);
    }

    /** Lets ms of game time pass on the main looper (a frame every 16 ms). */
    void frames(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs frames until the condition holds, giving background threads real time too. */
    void until(BooleanSupplier condition, long maxGameMs) {
        for (long t = 0; t < maxGameMs && !condition.getAsBoolean(); t += 50) {
            frames(50);
            SystemClock.sleep(0);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met in " + maxGameMs + " ms of game time");
        }
    }

    Scene scene() {
        return Director.getInstance().getRunningScene();
    }

    View surface() {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** A touch down and up at the window point (x, y), y counted from the bottom as GL does. */
    void tapAt(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(50);
    }

    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        float viewY = Director.getInstance().getWindowSize().height - y;
        MotionEvent event = MotionEvent.obtain(now, now, action, x, viewY, 0);
        surface().dispatchTouchEvent(event);
        event.recycle();
    }

    void tap(Node node) {
        tapAt(ScreenProbe.x(node), ScreenProbe.y(node));
    }

    /** Touches the first node of the running scene that shows the drawable. */
    void tap(int drawableId) {
        Node node = withTexture(drawableId);
        if (node == null) {
            throw new AssertionError("nothing on screen shows drawable " + drawableId);
        }
        tap(node);
    }

    void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frames(50);
    }

    /** Every node the running scene shows, in draw order. */
    List<Node> nodes() {
        return ScreenProbe.shown(scene());
    }

    <T extends Node> List<T> find(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Node node : nodes()) {
            if (type.isInstance(node)) {
                found.add(type.cast(node));
            }
        }
        return found;
    }

    Node withTexture(int drawableId) {
        for (Node node : nodes()) {
            Texture2D texture = node.getTexture();
            if (texture != null && texture.getResourceId() == drawableId) {
                return node;
            }
        }
        return null;
    }
}
