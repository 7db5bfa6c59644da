// Stand-in for the 2D engine: a text node. Its size is estimated from the text and font size
// (0.6 em per character, 1.2 em per line), wrapped at the line width when one is set.
package com.wiyun.engine.nodes;

public class Label extends Node {
    private static final float DEFAULT_FONT_SIZE = 20;

    private String text;
    private float fontSize;
    private float lineWidth;

    protected Label(String text, float fontSize) {
        this.text = text == null ? "" : text;
        this.fontSize = fontSize;
        resize();
    }

    public static Label make(String text) {
        return new Label(text, DEFAULT_FONT_SIZE);
    }

    public static Label make(String text, float fontSize) {
        return new Label(text, fontSize);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        resize();
    }

    /** Read-only, for tests: the text shown. */
    public String getText() {
        return text;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
        resize();
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        resize();
    }

    private void resize() {
        float longest = 0;
        int lines = 0;
        for (String line : text.split("\n", -1)) {
            float lineLength = line.length() * fontSize * 0.6f;
            int wrapped = lineWidth > 0 ? Math.max(1, (int) Math.ceil(lineLength / lineWidth)) : 1;
            lines += wrapped;
            longest = Math.max(longest, lineWidth > 0 ? Math.min(lineLength, lineWidth) : lineLength);
        }
        setContentSize(longest, lines * fontSize * 1.2f);
    }
}
