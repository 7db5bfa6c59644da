// Stand-in for the 2D engine: a particle emitter. It keeps its settings and simulates nothing.
package com.wiyun.engine.particle;

import com.wiyun.engine.nodes.Node;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each setter stores its arguments as a float array under a fixed key in a concurrent map,
 * replacing the earlier value for that key; additive blending is kept as a separate flag, and no
 * particles are made or drawn.
 */
public abstract class ParticleSystem extends Node {
    private final Map<String, float[]> settings = new ConcurrentHashMap<>();
    private boolean blendAdditive;

    protected ParticleSystem() {
    }

    public void setDuration(float duration) {
        settings.put("duration", new float[] {duration});
    }

    public void setParticleGravity(float x, float y) {
        settings.put("gravity", new float[] {x, y});
    }

    public void setDirectionAngleVariance(float angle, float variance) {
        settings.put("directionAngle", new float[] {angle, variance});
    }

    public void setSpeedVariance(float speed, float variance) {
        settings.put("speed", new float[] {speed, variance});
    }

    public void setRadialAccelerationVariance(float acceleration, float variance) {
        settings.put("radialAcceleration", new float[] {acceleration, variance});
    }

    public void setTangentialAccelerationVariance(float acceleration, float variance) {
        settings.put("tangentialAcceleration", new float[] {acceleration, variance});
    }

    public void setParticlePositionVariance(float x, float y, float xVariance, float yVariance) {
        settings.put("position", new float[] {x, y, xVariance, yVariance});
    }

    public void setLifeVariance(float life, float variance) {
        settings.put("life", new float[] {life, variance});
    }

    public void setStartSizeVariance(float size, float variance) {
        settings.put("startSize", new float[] {size, variance});
    }

    public void setEmissionRate(float rate) {
        settings.put("emissionRate", new float[] {rate});
    }

    public void setStartColorVariance(float r, float g, float b, float a,
            float rVariance, float gVariance, float bVariance, float aVariance) {
        settings.put("startColor", new float[] {r, g, b, a, rVariance, gVariance, bVariance, aVariance});
    }

    public void setEndColorVariance(float r, float g, float b, float a,
            float rVariance, float gVariance, float bVariance, float aVariance) {
        settings.put("endColor", new float[] {r, g, b, a, rVariance, gVariance, bVariance, aVariance});
    }

    public void setBlendAdditive(boolean additive) {
        blendAdditive = additive;
    }
}
