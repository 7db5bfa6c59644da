// Stand-in for the 2D engine: a node showing a texture; its content size is the texture's.
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;

public class Sprite extends Node {
    private boolean blend = true;
    private boolean autoFit;

    protected Sprite(Texture2D texture) {
        setTexture(texture);
    }

    public static Sprite make(int resId) {
        return new Sprite(Texture2D.makePNG(resId));
    }

    public static Sprite make(Texture2D texture) {
        return new Sprite(texture);
    }

    /** The live sprite with this handle, or null. */
    public static Sprite from_3(int pointer) {
        Node node = fromPointer(pointer);
        return node instanceof Sprite ? (Sprite) node : null;
    }

    public void setBlend(boolean blend) {
        this.blend = blend;
    }

    public void setAutoFit(boolean autoFit) {
        this.autoFit = autoFit;
    }
}
