/*
 * Holds one row of a transfer list as sixteen String values, all taken through a single positional
 * constructor and exposed through a getter and setter each, with no parsing or checks. Dates,
 * rates, sums and the row counters stay as text, so callers must convert them before comparing or
 * calculating. It implements Serializable with a fixed version so instances can be written to Java
 * object streams. transferId and id are separate fields, and neither is derived from the other.
 */
package com.jalvavio.library.model;

import java.io.Serializable;

public class TransferListObject implements Serializable{

    /**
     * Kept at 1L so the stream version does not depend on a value computed from the members, which
     * would change whenever a field is added or removed.
     */
    private static final long serialVersionUID = 1L;

    private String debtstatus; //债权状态
    private String borrowtitle; //转让标题
    private String yqannualrate; //年化利率
    private String debtlimit; //期限
    private String debtsum; //金额
    private String auctionendtime; //竞标截至日期
    private String publishtime; //上架时间
    private String auctionbaseprice; //竞标底价
    private String paymentmode; //还款方式
    private String repaydate; //回款日期
    private String djs; //倒计时
    private String id; //债权ID
    private String appsheetserialno; //申请流水号
    private String rownum_; //序号
    private String rowscount; //所有笔数

    /**
     * The first argument fills transferId and the thirteenth fills id. Every parameter is a
     * String, so putting two in the wrong order still compiles; keep call sites aligned with this
     * exact sequence.
     */
    public TransferListObject(String transferId,String debtstatus,String borrowtitle,String yqannualrate,
            String debtlimit,String debtsum,String auctionendtime,String publishtime,String auctionbaseprice,
            String paymentmode,String repaydate,String djs,String id,String appsheetserialno, String rownum_, String rowscount)
    {
        this.transferId = transferId;
        this.debtstatus = debtstatus;
        this.borrowtitle = borrowtitle;
        this.yqannualrate = yqannualrate;
        this.debtlimit = debtlimit;
        this.debtsum = debtsum;
        this.auctionendtime = auctionendtime;
        this.publishtime = publishtime;
        this.auctionbaseprice = auctionbaseprice;
        this.paymentmode = paymentmode;
        this.repaydate = repaydate;
        this.djs = djs;
        this.id = id;
        this.appsheetserialno = appsheetserialno;
        this.rownum_ = rownum_;
        this.rowscount = rowscount;
    }
    
    public String getRepaydate()
    {
        return repaydate;
    }
    
    public void setRepaydate(String repaydate)
    {
        this.repaydate = repaydate;
    }
    
    /**
     * Declared among the methods rather than with the other fields, but Java treats it the same.
     * It has no initializer, so the constructor's assignment is its only starting value.
     */
    private String transferId;

    public String getTransferId()
    {
        return transferId;
    }
    
    public void setTransferId(String transferId)
    {
        this.transferId = transferId;
    }
    
    public String getDebtstatus()
    {
        return this.debtstatus;
    }

    public void setDebtstatus(String debtstatus)
    {
        this.debtstatus = debtstatus;
    }

    public String getBorrowtitle()
    {
        return this.borrowtitle;
    }

    public void setBorrowtitle(String borrowtitle)
    {
        this.borrowtitle = borrowtitle;
    }

    public String getYqannualrate()
    {
        return this.yqannualrate;
    }

    public void setYqannualrate(String yqannualrate)
    {
        this.yqannualrate = yqannualrate;
    }

    public String getDebtlimit()
    {
        return this.debtlimit;
    }

    public void setDebtlimit(String debtlimit)
    {
        this.debtlimit = debtlimit;
    }

    public String getDebtsum()
    {
        return this.debtsum;
    }

    public void setDebtsum(String debtsum)
    {
        this.debtsum = debtsum;
    }

    public String getAuctionendtime()
    {
        return this.auctionendtime;
    }

    public void setAuctionendtime(String auctionendtime)
    {
        this.auctionendtime = auctionendtime;
    }

    public String getPublishtime()
    {
        return this.publishtime;
    }

    public void setPublishtime(String publishtime)
    {
        this.publishtime = publishtime;
    }

    public String getAuctionbaseprice()
    {
        return this.auctionbaseprice;
    }

    public void setAuctionbaseprice(String auctionbaseprice)
    {
        this.auctionbaseprice = auctionbaseprice;
    }

    public String getPaymentmode()
    {
        return this.paymentmode;
    }

    public void setPaymentmode(String paymentmode)
    {
        this.paymentmode = paymentmode;
    }

    public String getDjs()
    {
        return this.djs;
    }

    public void setDjs(String djs)
    {
        this.djs = djs;
    }

    public String getId()
    {
        return this.id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getAppsheetserialno()
    {
        return this.appsheetserialno;
    }

    public void setAppsheetserialno(String appsheetserialno)
    {
        this.appsheetserialno = appsheetserialno;
    }

    /**
     * Accessor names keep the field's trailing underscore, so rownum_ maps to getRownum_ and
     * setRownum_.
     */
    public String getRownum_()
    {
        return this.rownum_;
    }
    public void setRownum_(String rownum_)
    {
        this.rownum_ = rownum_;
    }

    public String getRowscount()
    {
        return this.rowscount;
    }

    public void setRowscount(String rowscount)
    {
        this.rowscount = rowscount;
    }

}
