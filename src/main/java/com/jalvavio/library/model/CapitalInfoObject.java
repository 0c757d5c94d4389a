/*
 * Holds one transaction row as four strings (item name, date, confirmed amount and after amount),
 * each with a plain getter and setter. There is no constructor, so all four start null, and none
 * is parsed.
 */
package com.jalvavio.library.model;

public class CapitalInfoObject {
	private String subitemname;// 细项名称==这个是标的名+还款期，如果是投资回款情况为标的名+回款期，充值提现是充值提现
	private String transactiondate;// 交易日期
	private String confirmedamount;// 交易金额
	/**
	 * afteramount is stored as given; nothing here recomputes it from confirmedamount, so the two
	 * can disagree when set separately.
	 */
	private String afteramount;// 交易后余额

	public String getSubitemname() {
		return subitemname;
	}

	public void setSubitemname(String subitemname) {
		this.subitemname = subitemname;
	}

	public String getTransactiondate() {
		return transactiondate;
	}

	public void setTransactiondate(String transactiondate) {
		this.transactiondate = transactiondate;
	}

	public String getConfirmedamount() {
		return confirmedamount;
	}

	public void setConfirmedamount(String confirmedamount) {
		this.confirmedamount = confirmedamount;
	}

	public String getAfteramount() {
		return afteramount;
	}

	public void setAfteramount(String afteramount) {
		this.afteramount = afteramount;
	}

	
}
