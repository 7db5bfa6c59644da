// Stand-in for the 2D engine: a texture made from a drawable. It uploads nothing; it only knows
// the drawable's resource id and its real pixel size, read from the running app's resources.
package com.wiyun.engine.opengl;

import android.app.ActivityThread;
import android.content.Context;
import android.graphics.BitmapFactory;

public class Texture2D {
    private final int resId;
    private final float width;
    private final float height;
    private boolean flipX;

    private Texture2D(int resId, float width, float height) {
        this.resId = resId;
        this.width = width;
        this.height = height;
    }

    public static Texture2D makePNG(int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inScaled = false;
        Context context = appContext();
        if (context != null) {
            try {
                BitmapFactory.decodeResource(context.getResources(), resId, options);
            } catch (RuntimeException e) {
                // a missing drawable leaves the size at zero
            }
        }
        return new Texture2D(resId, Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }

    static Context appContext() {
        Context kept = WYGLSurfaceView.appContext;
        return kept != null ? kept : ActivityThread.currentApplication();
    }

    public Texture2D autoRelease() {
        return this;
    }

    public void loadTexture() {
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public void setFlipX(boolean flipX) {
        this.flipX = flipX;
    }

    /** Read-only, for tests: the drawable this texture was made from. */
    public int getResourceId() {
        return resId;
    }
}
