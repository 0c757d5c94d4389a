package com.jalvavio.common;

import android.webkit.WebChromeClient;

/**
 * WebView的ChromeClient，使页面的JS对话框、标题、进度等按默认方式处理。
 */
public class MyWebChromeClient extends WebChromeClient {
}
