/*
 * Holds the reading page's layout and style as mutable static fields shared across the process.
 * Only margins, line spacing and colours have defaults; the rest stay zero or null until set.
 */
package com.jalvavio.library.provider;

import android.graphics.Color;
import android.graphics.Paint;

public class ReadSettings {
	public static int screenWidth; // 屏幕宽度
	public static int screenHeight; // 屏幕高度

	public static int marginWidth = 20; // 距离屏幕左右的边距
	public static int marginHeight = 20; // 距离屏幕上下的边距

	public static int fontSize; // 字体大小

	public static int visibleWidth; // 绘制内容的宽
	public static int visibleHeight; // 绘制内容的高

	public static int lineMargin = 10; // 行间距

	public static int textColor = Color.BLACK; // 文字颜色
	public static int bgColor = Color.WHITE; // 背景颜色

	public static Paint mPaint; // 画笔

}
