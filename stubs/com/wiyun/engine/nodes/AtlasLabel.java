// Stand-in for the 2D engine: text drawn from an atlas texture. Its size is the sum of the mapped
// characters' rectangles.
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;

public class AtlasLabel extends Node {
    private final CharMap charMap;
    private String text;

    protected AtlasLabel(String text, Texture2D texture, CharMap charMap) {
        this.charMap = charMap;
        setTexture(texture);
        setText(text);
    }

    public static AtlasLabel make(String text, Texture2D texture, CharMap charMap) {
        return new AtlasLabel(text, texture, charMap);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        float width = 0;
        float height = 0;
        for (int i = 0; i < this.text.length(); i++) {
            WYRect rect = charMap == null ? null : charMap.rects.get((int) this.text.charAt(i));
            if (rect != null) {
                width += rect.size.width;
                height = Math.max(height, rect.size.height);
            }
        }
        setContentSize(width, height);
    }

    /** Read-only, for tests: the text shown. */
    public String getText() {
        return text;
    }
}
