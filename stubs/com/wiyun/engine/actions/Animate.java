// Stand-in for the 2D engine: steps the target's texture through an Animation's frames; its
// duration is the sum of the frame delays.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.opengl.Texture2D;

public class Animate extends IntervalAction {
    private final Animation animation;
    private final boolean backward;

    protected Animate(Animation animation, boolean backward) {
        super(animation.getDuration());
        this.animation = animation;
        this.backward = backward;
    }

    public static Animate make(Animation animation) {
        return new Animate(animation, false);
    }

    @Override
    public IntervalAction reverse() {
        return new Animate(animation, !backward);
    }

    @Override
    protected void update(float t) {
        float time = t * duration;
        if (backward) {
            time = Math.max(0, duration - time - 1e-4f);
        } else if (t >= 1) {
            time = duration;
        }
        Texture2D frame = animation.frameAt(time);
        if (frame != null) {
            target.setTexture(frame);
        }
    }
}
