/*
 * Particle emitter for a sparkle effect, obtainable only through create(). The private constructor
 * sets all of its emission parameters.
 */
package com.ixrovo.wizard;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.particle.ParticleSystem;
import com.wiyun.engine.particle.QuadParticleSystem;

public final class SparkleParticles extends QuadParticleSystem{

    private SparkleParticles()
    {
       setDuration(-1.0F);
       setParticleGravity(10.0F, -10.0F);
       setDirectionAngleVariance(-120F, 5F);
       setSpeedVariance(240F, 50F);
       setRadialAccelerationVariance(0.0F, 1.0F);
       setTangentialAccelerationVariance(0.0F, 1.0F);
       // A horizontal position variance of half the window width lets particles start anywhere
       // within that distance either side of the emitter.
       setParticlePositionVariance(0.0F, 0.0F, Director.getInstance().getWindowSize().width / 2, 0.0F);
       setLifeVariance(4.5F, 0.0F);
       setStartSizeVariance(4F, 2.0F);
       
       setEmissionRate(20F);
       // Start and end colours receive identical arguments, so a particle keeps one colour over
       // its life.
       setStartColorVariance(1.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F);
       setEndColorVariance(1.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F);
       setTexture(Texture2D.makePNG(2130837702));
       setBlendAdditive(false);
    }
    
    /**
     * Returns a new instance on every call; there is no shared or cached emitter.
     */
    public static ParticleSystem create()
    {
        return new SparkleParticles();
    }
}
