/*
 * Holds one trade row as seven string fields with plain getters and setters. No constructor is
 * declared, so all fields begin null. Amounts, dates and prices stay as unparsed text.
 */
package com.jalvavio.library.model;

public class BondTrdInfoObject {
	private String borrowtitle;// 标的名称
	private String fsje;// 欠款总额
	private String sbrq;// 上报日期
	private String status;// 状态
	/**
	 * The trailing comment refers to the two fields below, smrjg and smcjg, not to typeid itself.
	 */
	private String typeid;	// 下面两个是结算价格
	private String smrjg;// 上面日期的这一列买入价格
	private String smcjg;// 上面日期的这一列卖出价格

	public String getFsje() {
		return fsje;
	}

	public void setFsje(String fsje) {
		this.fsje = fsje;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getBorrowtitle() {
		return borrowtitle;
	}

	public void setBorrowtitle(String borrowtitle) {
		this.borrowtitle = borrowtitle;
	}

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getSbrq() {
		return sbrq;
	}

	public void setSbrq(String sbrq) {
		this.sbrq = sbrq;
	}

	public String getSmrjg() {
		return smrjg;
	}

	public void setSmrjg(String smrjg) {
		this.smrjg = smrjg;
	}

	public String getSmcjg() {
		return smcjg;
	}

	public void setSmcjg(String smcjg) {
		this.smcjg = smcjg;
	}

}
