/*
 * Holds one chapter's ids, index numbers, name, vip flag and the ids nextcid and precid. All of
 * these are set by an eight-argument constructor and can be changed through setters. nextcid and
 * precid are plain int ids, not object references, so moving from one chapter to another means
 * looking each id up elsewhere.
 */
package com.jalvavio.library.model;

public class Chapter {
    private int cid;// 章节id
    private int cindex;// 章节序号
    private int vindex;
	private int aid;// 文章id
    private String name;// 章节名
    private boolean isvip;// 是否vip
    /**
     * nextcid and precid are stored unchecked; nothing here confirms they match real chapters or
     * share this aid.
     */
    private int nextcid;
    private int precid;

    public Chapter(int cid, int cindex, int vindex, int aid, String name, boolean isvip, int nextcid, int precid) {
        super();
        this.cid = cid;
        this.cindex = cindex;
        this.vindex = vindex;
        this.aid = aid;
        this.name = name;
        this.isvip = isvip;
        this.nextcid = nextcid;
        this.precid = precid;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getCindex() {
        return cindex;
    }

    public void setCindex(int cindex) {
        this.cindex = cindex;
    }

    public int getVindex() {
        return vindex;
    }

    public void setVindex(int vindex) {
        this.vindex = vindex;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The boolean getter keeps the field name after the "is" prefix, giving isIsvip rather than
     * isVip.
     */
    public boolean isIsvip() {
        return isvip;
    }

    public void setIsvip(boolean isvip) {
        this.isvip = isvip;
    }

    public int getNextcid() {
        return nextcid;
    }

    public void setNextcid(int nextcid) {
        this.nextcid = nextcid;
    }

    public int getPrecid() {
        return precid;
    }

    public void setPrecid(int precid) {
        this.precid = precid;
    }

}
