/*
 * Holds one held-claim row as seventeen string fields, each with a plain getter and setter. The
 * only constructor is the default one, so every field starts null. Amounts, rates, dates and day
 * counts are all kept as text, and nothing here parses, checks or converts them. Callers must
 * therefore handle null, empty or non-numeric values themselves before doing arithmetic or
 * comparisons. No method reads one field to set another.
 */
package com.jalvavio.library.model;

public class BondHoldSecondObject {
	/**
	 * Stored as a string rather than a boolean, so any flag meaning depends on the text values
	 * callers put in.
	 */
	private String valid;
	private String publishlimit;// 参不参与公示
	private String zrjg;// 转让价格
	private String smallestflowunit;// 最小流转单位
	private String investamount;// 投资金额
	private String borrowId;// 标的ID
	private String realamount;
	/**
	 * yqannualrate and annualrate are separate fields with no link between them; setting one
	 * leaves the other unchanged.
	 */
	private String yqannualrate;
	private String annualrate;// 利率
	private String limitpricepo;// 最高限价
	private String remaindays;// 剩余日期
	private String paymentmode;// 还款方式
	private String duedate;// 到期时间
	private String mintenderedsum;// 最小投标金额
	/**
	 * The spelling recievedinterest carries through to the accessors getRecievedinterest and
	 * setRecievedinterest.
	 */
	private String recievedinterest;// 已收利息
	private String sylx;// 剩余利息
	/**
	 * No method here uses onlyId besides its own getter and setter, and no uniqueness is enforced.
	 */
	private String onlyId;

	public String getPublishlimit() {
		return publishlimit;
	}

	public void setPublishlimit(String publishlimit) {
		this.publishlimit = publishlimit;
	}

	public String getRealamount() {
		return realamount;
	}

	public void setRealamount(String realamount) {
		this.realamount = realamount;
	}

	public String getRemaindays() {
		return remaindays;
	}

	public void setRemaindays(String remaindays) {
		this.remaindays = remaindays;
	}

	public String getSylx() {
		return sylx;
	}

	public void setSylx(String sylx) {
		this.sylx = sylx;
	}

	public String getOnlyId() {
		return onlyId;
	}

	public void setOnlyId(String onlyId) {
		this.onlyId = onlyId;
	}

	public String getBorrowId() {
		return borrowId;
	}

	public void setBorrowId(String borrowId) {
		this.borrowId = borrowId;
	}

	public String getYqannualrate() {
		return yqannualrate;
	}

	public void setYqannualrate(String yqannualrate) {
		this.yqannualrate = yqannualrate;
	}

	public String getPaymentmode() {
		return paymentmode;
	}

	public void setPaymentmode(String paymentmode) {
		this.paymentmode = paymentmode;
	}

	public String getDuedate() {
		return duedate;
	}

	public void setDuedate(String duedate) {
		this.duedate = duedate;
	}

	public String getRecievedinterest() {
		return recievedinterest;
	}

	public void setRecievedinterest(String recievedinterest) {
		this.recievedinterest = recievedinterest;
	}

	public String getZrjg() {
		return zrjg;
	}

	public void setZrjg(String zrjg) {
		this.zrjg = zrjg;
	}

	public String getInvestamount() {
		return investamount;
	}

	public void setInvestamount(String investamount) {
		this.investamount = investamount;
	}

	public String getLimitpricepo() {
		return limitpricepo;
	}

	public void setLimitpricepo(String limitpricepo) {
		this.limitpricepo = limitpricepo;
	}

	public String getAnnualrate() {
		return annualrate;
	}

	public void setAnnualrate(String annualrate) {
		this.annualrate = annualrate;
	}

	public String getValid() {
		return valid;
	}

	public void setValid(String valid) {
		this.valid = valid;
	}

	public String getMintenderedsum() {
		return mintenderedsum;
	}

	public void setMintenderedsum(String mintenderedsum) {
		this.mintenderedsum = mintenderedsum;
	}	

	public String getSmallestflowunit() {
		return smallestflowunit;
	}

	public void setSmallestflowunit(String smallestflowunit) {
		this.smallestflowunit = smallestflowunit;
	}

}
