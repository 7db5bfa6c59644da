// Stand-in for the 2D engine: a window-sized node that can take touches and keys. The Director
// calls the wy* methods of touch- and key-enabled layers, topmost first, until one returns true.
package com.wiyun.engine.nodes;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wiyun.engine.types.WYSize;

public class Layer extends Node {
    volatile boolean touchEnabled;
    volatile boolean keyEnabled;

    public Layer() {
        WYSize size = Director.getInstance().getWindowSize();
        setContentSize(size.width, size.height);
        setRelativeAnchorPoint(false);
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setKeyEnabled(boolean enabled) {
        keyEnabled = enabled;
    }

    public boolean wyTouchesBegan(MotionEvent event) {
        return false;
    }

    public boolean wyTouchesMoved(MotionEvent event) {
        return false;
    }

    public boolean wyTouchesEnded(MotionEvent event) {
        return false;
    }

    public boolean wyTouchesPointerBegan(MotionEvent event) {
        return false;
    }

    public boolean wyTouchesPointerEnded(MotionEvent event) {
        return false;
    }

    public boolean wyKeyDown(KeyEvent event) {
        return false;
    }
}
