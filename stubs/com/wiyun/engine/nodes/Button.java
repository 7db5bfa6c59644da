// Stand-in for the 2D engine: a button with normal, pressed and disabled textures. When enabled,
// a touch released over it fires its selector; when disabled it ignores touches.
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.utils.TargetSelector;

/**
 * A pressed or disabled id of 0 gives no texture for that state, so the normal one shows; the
 * focused id is unused here.
 */
public class Button extends Node {
    private final Texture2D normal;
    private final Texture2D selected;
    private final Texture2D disabled;
    private final TargetSelector selector;
    private volatile boolean enabled = true;

    protected Button(int normalResId, int selectedResId, int disabledResId, int focusedResId,
            TargetSelector selector) {
        this.normal = Texture2D.makePNG(normalResId);
        this.selected = selectedResId == 0 ? null : Texture2D.makePNG(selectedResId);
        this.disabled = disabledResId == 0 ? null : Texture2D.makePNG(disabledResId);
        this.selector = selector;
        setTexture(normal);
    }

    public static Button make(int normalResId, int selectedResId, int disabledResId, int focusedResId,
            TargetSelector selector) {
        return new Button(normalResId, selectedResId, disabledResId, focusedResId, selector);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        setTexture(!enabled && disabled != null ? disabled : normal);
    }

    boolean isEnabled() {
        return enabled;
    }

    void setPressed(boolean pressed) {
        setTexture(pressed && selected != null ? selected : normal);
    }

    void activate() {
        if (selector != null) {
            selector.invoke(0);
        }
    }
}
