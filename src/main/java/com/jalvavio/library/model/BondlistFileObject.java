package com.jalvavio.library.model;

/**
 * 标的的附件文件：文件名和下载地址
 */
public class BondlistFileObject {
	private String productId;// 标的id
	private String fileName;// 文件名
	private String fileUrl;// 下载地址

	public BondlistFileObject(String productId, String fileName, String fileUrl) {
		this.productId = productId;
		this.fileName = fileName;
		this.fileUrl = fileUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileUrl() {
		return fileUrl;
	}
}
