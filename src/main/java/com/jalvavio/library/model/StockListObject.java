/*
 * Holds one list entry made of nine String values, stored exactly as given with no parsing,
 * trimming or checks, and offers a getter and setter for each. Numeric-looking values such as
 * annualrate, leftdays and the amounts stay text, so any arithmetic or sorting must convert them
 * first. Unlike TransferListObject, it does not implement Serializable.
 */
package com.jalvavio.library.model;

public class StockListObject
{
    private String borrowamount;
    private String leftamount;
    private String address;
    private String stockListId;
    private String status;
    private String title;
    private String annualrate;
    private String leftdays;
    private String mintenderedsum;

    /**
     * Parameters arrive in a different order from the field declarations: id, status, title,
     * annualrate, address, leftdays, mintenderedsum, borrowamount, leftamount. All nine are
     * Strings, so swapping two at a call site still compiles and silently misfiles the values.
     */
    public StockListObject(String sStockListId, String sStatus, String sTitle, String sAnnualrate, String sAddress,
            String sLeftday, String aMintenderedsum, String sBorrowamount, String sLeftamount)
    {
        this.stockListId = sStockListId;
        this.status = sStatus;
        this.title = sTitle;
        this.annualrate = sAnnualrate;
        this.address = sAddress;
        this.leftdays = sLeftday;
        this.mintenderedsum = aMintenderedsum;
        this.borrowamount = sBorrowamount;
        this.leftamount = sLeftamount;
    }

    public String getAddress()
    {
        return address;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public String getStatus()
    {
        return this.status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public String getTitle()
    {
        return this.title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getAnnualrate()
    {
        return this.annualrate;
    }

    public void setAnnualrate(String annualrate)
    {
        this.annualrate = annualrate;
    }

    public String getLeftdays()
    {
        return this.leftdays;
    }

    public void setLeftdays(String leftdays)
    {
        this.leftdays = leftdays;
    }

    public String getMintenderedsum()
    {
        return this.mintenderedsum;
    }

    public void setMintenderedsum(String mintenderedsum)
    {
        this.mintenderedsum = mintenderedsum;
    }

    public String getBorrowamount()
    {
        return this.borrowamount;
    }

    public void setBorrowamount(String borrowamount)
    {
        this.borrowamount = borrowamount;
    }

    public String getLeftamount()
    {
        return this.leftamount;
    }

    public void setLeftamount(String leftamount)
    {
        this.leftamount = leftamount;
    }

    public String getStockListId()
    {
        return this.stockListId;
    }

    public void setStockListId(String stockListId)
    {
        this.stockListId = stockListId;
    }

}
