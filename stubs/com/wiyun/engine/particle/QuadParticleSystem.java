// Stand-in for the 2D engine: the quad-drawn particle emitter; like ParticleSystem it only keeps
// its settings.
package com.wiyun.engine.particle;

public class QuadParticleSystem extends ParticleSystem {
    public QuadParticleSystem() {
    }
}
