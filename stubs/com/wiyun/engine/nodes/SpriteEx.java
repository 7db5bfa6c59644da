// Stand-in for the 2D engine: a sprite that can also flip and clip; its content size is the
// texture's.
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;

public class SpriteEx extends Node {
    private boolean flipX;
    private boolean blend = true;
    private boolean autoFit;
    private WYRect clipRect;

    protected SpriteEx(Texture2D texture) {
        setTexture(texture);
    }

    public static SpriteEx make(int resId) {
        return new SpriteEx(Texture2D.makePNG(resId));
    }

    public static SpriteEx make(Texture2D texture) {
        return new SpriteEx(texture);
    }

    /** The live sprite with this handle, or null. */
    public static SpriteEx from(int pointer) {
        Node node = fromPointer(pointer);
        return node instanceof SpriteEx ? (SpriteEx) node : null;
    }

    /** The live sprite with this handle, or null. */
    public static SpriteEx from_2(int pointer) {
        return from(pointer);
    }

    public void setFlipX(boolean flipX) {
        this.flipX = flipX;
    }

    public boolean isFlipX() {
        return flipX;
    }

    public void setBlend(boolean blend) {
        this.blend = blend;
    }

    public void setAutoFit(boolean autoFit) {
        this.autoFit = autoFit;
    }

    public void setClipRect(WYRect rect, boolean relative) {
        this.clipRect = rect;
    }

    /** Read-only, for tests: the clip rectangle last set, or null. */
    public WYRect getClipRect() {
        return clipRect;
    }
}
