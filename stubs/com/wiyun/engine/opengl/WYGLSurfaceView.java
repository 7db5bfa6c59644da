// Stand-in for the 2D engine: the view the game draws into. It renders nothing; it passes its
// size, touches and keys to the Director.
package com.wiyun.engine.opengl;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.wiyun.engine.nodes.Director;

/**
 * This is a plain View rather than Android's GLSurfaceView as in the engine, so there is no GL
 * context or render thread.
 */
public class WYGLSurfaceView extends View {
    static volatile Context appContext;

    public WYGLSurfaceView(Context context) {
        super(context);
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Director.getInstance().attachSurface();
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            Director.getInstance().surfaceChanged(w, h);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Director.getInstance().surfaceDestroyed();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Director.getInstance().dispatchTouch(event);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return Director.getInstance().dispatchKeyDown(event) || super.onKeyDown(keyCode, event);
    }
}
