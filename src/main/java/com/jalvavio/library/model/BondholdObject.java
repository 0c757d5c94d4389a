/*
 * Holds one held-claim row as seventeen string fields, each with a plain getter and setter, and
 * implements Serializable so instances can be written out and restored with Java serialization.
 * Every field takes part because none is transient, and all are String, which is itself
 * serializable. No serialVersionUID is declared, so the runtime computes one from the class shape.
 * Adding, removing or renaming a field therefore changes that value and stops older serialized
 * copies from loading. Amounts, rates, terms and dates are unparsed text and start null.
 */
package com.jalvavio.library.model;

import java.io.Serializable;

// 我的债权界面的债权持有
public class BondholdObject implements Serializable {
    private String bhTitle; // 债券名
    /**
     * Unlike most fields, appsheetserialno has no bh prefix, and its accessors
     * getAppsheetserialno/setAppsheetserialno follow that name exactly.
     */
    private String appsheetserialno;
    private String bhId;
    private String bhAnnualrate; // 利率
    private String bhInvestamount; // 投资金额
    private String bhRaiseterm; // 期数
    private String bhPaymentmode; // 付款方式
    private String bhRealamount;// 有效金额
    private String bhHasinterest;// 剩余利息
    private String bhRecievedinterest;// 已收利息
    private String bhTransferamount;
    private String bhNewcha;
    private String bhRepaydate;
    /**
     * status and onlyId also lack the bh prefix; code that builds accessor names from a common
     * prefix would miss them.
     */
    private String status;
    private String onlyId;
    /**
     * bhasdeadline and btransferlimit use their own prefixes, not bh plus a capital letter, and
     * their accessors repeat those names exactly.
     */
    private String bhasdeadline;
    private String btransferlimit;

    public String getBhTitle() {
        return bhTitle;
    }

    public void setBhTitle(String bhTitle) {
        this.bhTitle = bhTitle;
    }

    public String getBhId() {
        return bhId;
    }

    public void setBhId(String bhId) {
        this.bhId = bhId;
    }

    public String getBhAnnualrate() {
        return bhAnnualrate;
    }

    public void setBhAnnualrate(String bhAnnualrate) {
        this.bhAnnualrate = bhAnnualrate;
    }

    public String getBhInvestamount() {
        return bhInvestamount;
    }

    public void setBhInvestamount(String bhInvestamount) {
        this.bhInvestamount = bhInvestamount;
    }

    public String getBhRaiseterm() {
        return bhRaiseterm;
    }

    public void setBhRaiseterm(String bhRaiseterm) {
        this.bhRaiseterm = bhRaiseterm;
    }

    public String getBhPaymentmode() {
        return bhPaymentmode;
    }

    public void setBhPaymentmode(String bhPaymentmode) {
        this.bhPaymentmode = bhPaymentmode;
    }

    public String getBhRealamount() {
        return bhRealamount;
    }

    public void setBhRealamount(String bhRealamount) {
        this.bhRealamount = bhRealamount;
    }

    public String getBhHasinterest() {
        return bhHasinterest;
    }

    public void setBhHasinterest(String bhHasinterest) {
        this.bhHasinterest = bhHasinterest;
    }

    public String getBhRecievedinterest() {
        return bhRecievedinterest;
    }

    public void setBhRecievedinterest(String bhRecievedinterest) {
        this.bhRecievedinterest = bhRecievedinterest;
    }

    public String getBhTransferamount() {
        return bhTransferamount;
    }

    public void setBhTransferamount(String bhTransferamount) {
        this.bhTransferamount = bhTransferamount;
    }

    /**
     * @return the bhNewcha
     */
    public String getBhNewcha() {
        return bhNewcha;
    }

    /**
     * @param bhNewcha the bhNewcha to set
     */
    public void setBhNewcha(String bhNewcha) {
        this.bhNewcha = bhNewcha;
    }

    /**
     * @return the bhRepaydate
     */
    public String getBhRepaydate() {
        return bhRepaydate;
    }

    /**
     * @param bhRepaydate the bhRepaydate to set
     */
    public void setBhRepaydate(String bhRepaydate) {
        this.bhRepaydate = bhRepaydate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @return the onlyId
     */
    public String getOnlyId() {
        return onlyId;
    }

    public void setOnlyId(String onlyId) {
        this.onlyId = onlyId;
    }

    public String getBhasdeadline() {
        return bhasdeadline;
    }

    public void setBhasdeadline(String bhasdeadline) {
        this.bhasdeadline = bhasdeadline;
    }

    public String getBtransferlimit() {
        return btransferlimit;
    }

    public void setBtransferlimit(String btransferlimit) {
        this.btransferlimit = btransferlimit;
    }

    public String getAppsheetserialno() {
        return appsheetserialno;
    }

    public void setAppsheetserialno(String appsheetserialno) {
        this.appsheetserialno = appsheetserialno;
    }


}
