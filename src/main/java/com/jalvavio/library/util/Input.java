package com.jalvavio.library.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 数据输入流
 */
public class Input {
	private InputStream in;

	public Input(InputStream in) {
		this.in = in;
	}

	/**
	 * 读出全部 UTF-8 文本，读完关闭
	 */
	public String readUTF8() throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
