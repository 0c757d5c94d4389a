package com.jalvavio.library.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * SD卡与应用数据目录的文件操作，SD卡路径相对于存储根目录
 */
public class FileUtil {
	private Context context;
	private String sdPath;

	public FileUtil(Context context) {
		this.context = context;
		this.sdPath = Environment.getExternalStorageDirectory().getPath() + File.separator;
	}

	public boolean isSDFileExists(String fileName) {
		return new File(sdPath + fileName).exists();
	}

	public File creatSDDir(String dirName) {
		File dir = new File(sdPath + dirName);
		dir.mkdirs();
		return dir;
	}

	public Output writeSDFile(String fileName) throws IOException {
		return new Output(new FileOutputStream(sdPath + fileName));
	}

	public Input readSDFile(String fileName) throws IOException {
		return new Input(new FileInputStream(sdPath + fileName));
	}

	public boolean delSDFile(String fileName) {
		return new File(sdPath + fileName).delete();
	}

	public boolean delDataFile(String fileName) {
		return context.deleteFile(fileName);
	}
}
