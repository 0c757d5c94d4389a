/*
 * Holds one listing row as twenty-one string fields with plain getters and setters, plus a
 * no-argument constructor and a seventeen-argument one. The long constructor fills only part of
 * the state: raiseterm, audittime, paymentmode and smallestflowunit are left null and must be
 * supplied through their setters afterwards. An instance built with the empty constructor starts
 * with every field null. No field is parsed or derived from another.
 */
package com.jalvavio.library.model;

public class BondlistObject {
    private String bondlistId;
    private String bondlistName; // 债券名
    private String annualrate; // 利率
    private String deadline; // 期数
    private String deadlineunit;// 期限单位
    private String leftamount; // 剩余金额
    private String leftdays;// 剩余时间
    private String mintenderedsum; // 最小投标金额
    private String borrowamount; // 借款总额
    private String djs;
    private String imageUrl;
    private String allowTime;// 允许转让时间
    /**
     * status and allowTime are separate strings, and nothing here links one to the other.
     */
    private String status;// 状态 这个状态是说允不允许转让
    private String israise;// 加息判断字段
    private String buyagreement;// 购买协议
    private String audittime; // 发布时间
    private String raiseterm;// 总期数
    private String paymentmode;// 还款方式

    private String smallestflowunit;// 最小流转单位

    /**
     * rownum_ and rowscount are text like every other field; nothing here compares or converts
     * them.
     */
    private String rownum_;// 查询标的ID的查询条数
    private String rowscount;

    /**
     * Leaves all twenty-one fields null, for callers that fill the object through setters one at a
     * time.
     */
    public BondlistObject() {
    }

    /**
     * Parameters bind by position, not by name. After bStatus come israise, rownum_, rowscount,
     * buyagreement and deadlineunit, an order that differs from the field declarations. All
     * seventeen parameters are String, so a swapped pair still compiles and shows up only as wrong
     * values; passing buyagreement in the rowscount slot, for example, stores it in rowscount.
     */
    public BondlistObject(String bId, String bName, String bAnnualrate, String bDeadline, String bLeftamount,
                          String bLeftdays, String bMintenderedsum, String bBorrowamount, String bDjs,
                          String bImageUrl, String bAllowTime, String bStatus, String israise, String rownum_, String
                                  rowscount, String buyagreement, String
                                  deadlineunit) {
        // Calls Object's constructor, which the compiler would add without it; the four fields not
        // assigned below stay null.
        super();
        this.bondlistId = bId;
        this.bondlistName = bName;
        this.annualrate = bAnnualrate;
        this.deadline = bDeadline;
        this.leftamount = bLeftamount;
        this.leftdays = bLeftdays;
        this.mintenderedsum = bMintenderedsum;
        this.borrowamount = bBorrowamount;
        this.djs = bDjs;
        this.imageUrl = bImageUrl;
        this.allowTime = bAllowTime;
        this.status = bStatus;
        this.israise = israise;
        this.rownum_ = rownum_;
        this.rowscount = rowscount;
        this.buyagreement = buyagreement;
        this.deadlineunit = deadlineunit;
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

    public String getPaymentmode() {
        return paymentmode;
    }

    public void setPaymentmode(String paymentmode) {
        this.paymentmode = paymentmode;
    }

    public String getSmallestflowunit() {
        return smallestflowunit;
    }

    public void setSmallestflowunit(String smallestflowunit) {
        this.smallestflowunit = smallestflowunit;
    }

    public String getBondlistId() {
        return bondlistId;
    }

    public void setBondlistId(String bondlistId) {
        this.bondlistId = bondlistId;
    }

    public String getBondlistName() {
        return bondlistName;
    }

    public void setBondlistName(String bondlistName) {
        this.bondlistName = bondlistName;
    }

    public String getAnnualrate() {
        return annualrate;
    }

    public void setAnnualrate(String annualrate) {
        this.annualrate = annualrate;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getLeftamount() {
        return leftamount;
    }

    public void setLeftamount(String leftamount) {
        this.leftamount = leftamount;
    }

    public String getLeftdays() {
        return leftdays;
    }

    public void setLeftdays(String leftdays) {
        this.leftdays = leftdays;
    }

    public String getMintenderedsum() {
        return mintenderedsum;
    }

    public void setMintenderedsum(String mintenderedsum) {
        this.mintenderedsum = mintenderedsum;
    }

    public String getBorrowamount() {
        return borrowamount;
    }

    public void setBorrowamount(String borrowamount) {
        this.borrowamount = borrowamount;
    }

    public String getDjs() {
        return djs;
    }

    public void setDjs(String djs) {
        this.djs = djs;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAllowTime() {
        return allowTime;
    }

    public void setAllowTime(String allowTime) {
        this.allowTime = allowTime;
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

    public String getRownum_() {
        return rownum_;
    }

    public void setRownum_(String rownum_) {
        this.rownum_ = rownum_;
    }

    public String getRowscount() {
        return rowscount;
    }

    public void setRowscount(String rowscount) {
        this.rowscount = rowscount;
    }

    public String getBuyagreement() {
        return buyagreement;
    }

    public void setBuyagreement(String buyagreement) {
        this.buyagreement = buyagreement;
    }

    public String getDeadlineunit() {
        return deadlineunit;
    }

    public void setDeadlineunit(String deadlineunit) {
        this.deadlineunit = deadlineunit;
    }


}
