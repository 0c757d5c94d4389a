/*
 * Holds one listing's detail as fifteen string fields. All fifteen are filled by a single
 * constructor and can afterwards be read and replaced through getters and setters. No no-argument
 * constructor is declared, so every instance needs all fifteen values at creation. Rates, amounts,
 * terms and times stay as text with no parsing or checking.
 */
package com.jalvavio.library.model;

public class BondlistInfoObject {
    private String theId;// 债券ID
    private String annualrate;// 利率
    private String detail;// 债券介绍
    private String borrowamount;// 已募集金额
    /**
     * isdebt and israise are text, not booleans, so any yes/no meaning depends on the string
     * values callers use.
     */
    private String isdebt;
    private String mintenderedsum;// 最小投标金额
    private String raiseterm;// 总期数
    private String audittime;// 发布时间
    private String leftamount;// 剩余金额
    private String paymentmode;// 还款方式
    private String allowtime;
    private String status;// 标的状态
    private String israise;// 加息判断字段
    private String deadlineunit;// 期限单位
    private String deadline;// 期限

    /**
     * The parameter order differs from the field declaration order: deadline is the eleventh
     * parameter, ahead of allowtime, status, israise and deadlineunit, while the deadline field is
     * declared last. With fifteen String parameters, a shifted argument still compiles; passing
     * allowtime in the deadline slot, for example, silently stores it in deadline.
     */
    public BondlistInfoObject(String theId, String annualrate, String detail, String borrowamount, String isdebt,
                              String mintenderedsum, String raiseterm, String audittime, String leftamount, String paymentmode,
                              String deadline, String allowtime, String status, String israise, String
                                      deadlineunit) {
        // Calls Object's constructor, which the compiler would insert anyway.
        super();
        this.theId = theId;
        this.annualrate = annualrate;
        this.detail = detail;
        this.borrowamount = borrowamount;
        this.isdebt = isdebt;
        this.mintenderedsum = mintenderedsum;
        this.raiseterm = raiseterm;
        this.audittime = audittime;
        this.leftamount = leftamount;
        this.paymentmode = paymentmode;
        this.deadline = deadline;
        this.allowtime = allowtime;
        this.status = status;
        this.israise = israise;
        this.deadlineunit = deadlineunit;
    }

    public String getTheId() {
        return theId;
    }

    public void setTheId(String theId) {
        this.theId = theId;
    }

    public String getAnnualrate() {
        return annualrate;
    }

    public void setAnnualrate(String annualrate) {
        this.annualrate = annualrate;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getBorrowamount() {
        return borrowamount;
    }

    public void setBorrowamount(String borrowamount) {
        this.borrowamount = borrowamount;
    }

    public String getIsdebt() {
        return isdebt;
    }

    public void setIsdebt(String isdebt) {
        this.isdebt = isdebt;
    }

    public String getMintenderedsum() {
        return mintenderedsum;
    }

    public void setMintenderedsum(String mintenderedsum) {
        this.mintenderedsum = mintenderedsum;
    }

    public String getRaiseterm() {
        return raiseterm;
    }

    public void setRaiseterm(String raiseterm) {
        this.raiseterm = raiseterm;
    }

    public String getAudittime() {
        return audittime;
    }

    public void setAudittime(String audittime) {
        this.audittime = audittime;
    }

    public String getLeftamount() {
        return leftamount;
    }

    public void setLeftamount(String leftamount) {
        this.leftamount = leftamount;
    }

    public String getPaymentmode() {
        return paymentmode;
    }

    public void setPaymentmode(String paymentmode) {
        this.paymentmode = paymentmode;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getAllowtime() {
        return allowtime;
    }

    public void setAllowtime(String allowtime) {
        this.allowtime = allowtime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIsraise() {
        return israise;
    }

    public void setIsraise(String israise) {
        this.israise = israise;
    }

    public String getDeadlineunit() {
        return deadlineunit;
    }

    public void setDeadlineunit(String deadlineunit) {
        this.deadlineunit = deadlineunit;
    }
}
