/*
 * Groups page drawing settings as public mutable fields that the constructors only fill in. The
 * screen size stays 0 unless it is set through the six-argument constructor or directly.
 */
package com.jalvavio.library.model;

import android.graphics.Color;

public class PageParams {
    public int bgColor = Color.WHITE;
    public int fontSize;
    public int lineMargin = 10;
    public int screenHeight;
    public int screenWidth;
    public int textColor = Color.BLACK;

    public PageParams() {
    }

    public PageParams(int fontSize, int textColor, int bgColor, int lineMargin) {
        this.fontSize = fontSize;
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.lineMargin = lineMargin;
    }

    public PageParams(int screenWidth, int screenHeight, int fontSize, int textColor, int bgColor, int lineMargin) {
        // Delegates the colours, font size and line margin to the four-argument constructor, then
        // adds the screen size.
        this(fontSize, textColor, bgColor, lineMargin);
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }
}
