package com.jalvavio.library.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 数据输出流
 */
public class Output {
	private OutputStream out;

	public Output(OutputStream out) {
		this.out = out;
	}

	/**
	 * 以 UTF-8 写入文本，写完关闭
	 */
	public void writeUTF8(String s) throws IOException {
		try {
			out.write(s.getBytes("UTF-8"));
			out.flush();
		} finally {
			out.close();
		}
	}
}
