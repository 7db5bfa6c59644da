// Stand-in for the 2D engine: a window-sized layer holding menu items. It starts at the window's
// centre and its items are placed around its position; the align methods lay them out.
package com.wiyun.engine.nodes;

import com.wiyun.engine.types.WYSize;

import java.util.Arrays;
import java.util.List;

/**
 * Both align methods work in two passes. The first measures each row's height (or each column's
 * width) to get the block's total size. The second places the items centred on the menu's origin,
 * rows from top to bottom and columns from left to right, with padding between them. A count
 * larger than the items left just stops early, and a row with no items still adds its padding.
 */
public class Menu extends Layer {
    private static final float DEFAULT_PADDING = 5;

    protected Menu(MenuItem... items) {
        WYSize size = Director.getInstance().getWindowSize();
        setPosition(size.width / 2, size.height / 2);
        for (MenuItem item : items) {
            if (item != null) {
                addChild(item);
            }
        }
    }

    public static Menu make(MenuItem... items) {
        return new Menu(items);
    }

    public void alignItemsVertically() {
        alignItemsInColumns(ones(), DEFAULT_PADDING);
    }

    public void alignItemsHorizontally() {
        alignItemsInRows(ones(), DEFAULT_PADDING);
    }

    /** columns[i] items go in row i; rows run top to bottom, each row centred. */
    public void alignItemsInColumns(int[] columns, float padding) {
        List<Node> items = getChildren();
        float[] rowHeights = new float[columns.length];
        float total = 0;
        int next = 0;
        for (int row = 0; row < columns.length; row++) {
            for (int i = 0; i < columns[row] && next < items.size(); i++, next++) {
                rowHeights[row] = Math.max(rowHeights[row], items.get(next).getHeight());
            }
            total += rowHeights[row] + (row > 0 ? padding : 0);
        }
        float top = total / 2;
        next = 0;
        for (int row = 0; row < columns.length; row++) {
            float centreY = top - rowHeights[row] / 2;
            int count = Math.min(columns[row], items.size() - next);
            float rowWidth = 0;
            for (int i = 0; i < count; i++) {
                rowWidth += items.get(next + i).getWidth() + (i > 0 ? padding : 0);
            }
            float left = -rowWidth / 2;
            for (int i = 0; i < count; i++, next++) {
                Node item = items.get(next);
                item.setPosition(left + item.getWidth() / 2, centreY);
                left += item.getWidth() + padding;
            }
            top -= rowHeights[row] + padding;
        }
    }

    /** rows[i] items go in column i; columns run left to right, each column centred. */
    public void alignItemsInRows(int[] rows, float padding) {
        List<Node> items = getChildren();
        float[] columnWidths = new float[rows.length];
        float total = 0;
        int next = 0;
        for (int column = 0; column < rows.length; column++) {
            for (int i = 0; i < rows[column] && next < items.size(); i++, next++) {
                columnWidths[column] = Math.max(columnWidths[column], items.get(next).getWidth());
            }
            total += columnWidths[column] + (column > 0 ? padding : 0);
        }
        float left = -total / 2;
        next = 0;
        for (int column = 0; column < rows.length; column++) {
            float centreX = left + columnWidths[column] / 2;
            int count = Math.min(rows[column], items.size() - next);
            float columnHeight = 0;
            for (int i = 0; i < count; i++) {
                columnHeight += items.get(next + i).getHeight() + (i > 0 ? padding : 0);
            }
            float top = columnHeight / 2;
            for (int i = 0; i < count; i++, next++) {
                Node item = items.get(next);
                item.setPosition(centreX, top - item.getHeight() / 2);
                top -= item.getHeight() + padding;
            }
            left += columnWidths[column] + padding;
        }
    }

    private int[] ones() {
        int[] ones = new int[getChildren().size()];
        Arrays.fill(ones, 1);
        return ones;
    }
}
