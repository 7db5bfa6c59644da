// Stand-in for the 2D engine: a menu item cycling through several items; a click advances the
// selected index, then fires the selector. It shows the selected item's texture.
package com.wiyun.engine.nodes;

import com.wiyun.engine.utils.TargetSelector;

import java.util.Arrays;
import java.util.List;

public class MenuItemToggle extends MenuItem {
    private final TargetSelector downSelector;
    private final List<MenuItem> items;
    private int selectedIndex;

    protected MenuItemToggle(TargetSelector downSelector, TargetSelector upSelector, MenuItem... items) {
        super(upSelector);
        this.downSelector = downSelector;
        this.items = Arrays.asList(items);
        setSelectedIndex(0);
    }

    public static MenuItemToggle make(TargetSelector downSelector, TargetSelector upSelector,
            MenuItem... items) {
        return new MenuItemToggle(downSelector, upSelector, items);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        if (index < 0 || index >= items.size()) {
            return;
        }
        selectedIndex = index;
        MenuItem item = items.get(index);
        // The chosen item is not added as a child, unlike the engine, which shows it that way;
        // only its texture and size are copied.
        setTexture(item.getTexture());
        setContentSize(item.getWidth(), item.getHeight());
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected && downSelector != null) {
            downSelector.invoke(0);
        }
    }

    @Override
    void activate() {
        if (!items.isEmpty()) {
            setSelectedIndex((selectedIndex + 1) % items.size());
        }
        super.activate();
    }
}
