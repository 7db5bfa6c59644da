// Stand-in for the 2D engine: a fading trail. It keeps its settings and points; it draws nothing.
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYColor4B;
import com.wiyun.engine.types.WYPoint;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MotionStreak extends Node {
    private final float fadeTime;
    private final WYColor4B streakColor;
    private final int mode;
    private final List<WYPoint> points = new CopyOnWriteArrayList<>();

    protected MotionStreak(float fadeTime, Texture2D texture, WYColor4B color, int mode) {
        this.fadeTime = fadeTime;
        this.streakColor = color;
        this.mode = mode;
        setTexture(texture);
        setContentSize(0, 0);
    }

    public static MotionStreak make(float fadeTime, Texture2D texture, WYColor4B color, int mode) {
        return new MotionStreak(fadeTime, texture, color, mode);
    }

    /**
     * Points only pile up here; fadeTime is kept, but nothing fades or drops them as the engine's
     * streak does.
     */
    public void addPoint(float x, float y) {
        points.add(new WYPoint(x, y));
    }
}
