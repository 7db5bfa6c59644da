// Stand-in for the 2D engine: a menu item showing a normal texture, and a selected one while
// pressed.
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.utils.TargetSelector;

public class MenuItemSprite extends MenuItem {
    private final Texture2D normal;
    private final Texture2D selectedTexture;

    protected MenuItemSprite(int normalResId, int selectedResId, TargetSelector selector) {
        super(selector);
        normal = Texture2D.makePNG(normalResId);
        selectedTexture = selectedResId == 0 ? null : Texture2D.makePNG(selectedResId);
        setTexture(normal);
    }

    /** selectedResId 0 means no separate pressed look. */
    public static MenuItemSprite make(int normalResId, int selectedResId, TargetSelector selector) {
        return new MenuItemSprite(normalResId, selectedResId, selector);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setTexture(selected && selectedTexture != null ? selectedTexture : normal);
    }
}
