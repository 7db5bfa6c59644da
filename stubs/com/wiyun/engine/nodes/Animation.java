// Stand-in for the 2D engine: a list of frames (texture and delay) for Animate to step through.
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Animation {
    private final List<Texture2D> textures = new CopyOnWriteArrayList<>();
    private final List<Float> delays = new CopyOnWriteArrayList<>();

    public Animation() {
    }

    public Animation(float delay, int[] resIds) {
        for (int resId : resIds) {
            addFrame(delay, Texture2D.makePNG(resId));
        }
    }

    public Animation(float delay, Texture2D[] frames) {
        for (Texture2D frame : frames) {
            addFrame(delay, frame);
        }
    }

    public void addFrame(float delay, Texture2D texture) {
        textures.add(texture);
        delays.add(delay);
    }

    public Animation autoRelease() {
        return this;
    }

    /** The sum of the frame delays. */
    public float getDuration() {
        float total = 0;
        for (float delay : delays) {
            total += delay;
        }
        return total;
    }

    /** The frame shown at this time from the start (the last frame once time runs out). */
    public Texture2D frameAt(float time) {
        if (textures.isEmpty()) {
            return null;
        }
        float end = 0;
        for (int i = 0; i < textures.size(); i++) {
            end += delays.get(i);
            if (time < end) {
                return textures.get(i);
            }
        }
        return textures.get(textures.size() - 1);
    }
}
