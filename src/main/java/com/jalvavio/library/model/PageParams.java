package com.jalvavio.library.model;

public class PageParams {
    /**
     * These are packed ARGB ints. -1 is 0xFFFFFFFF (opaque white) and textColor's -16777216 is
     * 0xFF000000 (opaque black).
     */
    public int bgColor = -1;
    public int fontSize;
    public int lineMargin = 10;
    public int screenHeight;
    public int screenWidth;
    public int textColor = -16777216;

    public PageParams() {
    }

    /**
     * Leaves screenWidth and screenHeight at 0.
     */
    public PageParams(int fontSize, int textColor, int bgColor, int lineMargin) {
        this.fontSize = fontSize;
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.lineMargin = lineMargin;
    }

    /**
     * Delegates first, then sets the screen size.
     */
    public PageParams(int screenWidth, int screenHeight, int fontSize, int textColor, int bgColor, int lineMargin) {
        this(fontSize, textColor, bgColor, lineMargin);
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }
}
