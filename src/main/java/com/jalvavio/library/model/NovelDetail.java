/*
 * Extends ArticleChannel with a status string, a first cid and two lists of related items, which
 * grow only by appending through addItems and addTuijianItems.
 */
package com.jalvavio.library.model;

import java.util.ArrayList;

public class NovelDetail extends ArticleChannel {
    private String aStatus;
    private int firstCid;
    private ArrayList<Article> otherList;
    private ArrayList<ArticleChannel> tuijianList;

    public NovelDetail(int id, String name, String author, String intro, String coverimg, String aStatus, int sc, int tj, int firstCid, int viewcount) {
        // Two superclass arguments are fixed here as false and 0 rather than taken from the
        // caller. Both lists start empty, so the getters and add methods never meet null.
        super(id, name, author, intro, coverimg, false, sc, tj, 0, viewcount);
        this.aStatus = aStatus;
        this.firstCid = firstCid;
        this.otherList = new ArrayList<Article>();
        this.tuijianList = new ArrayList<ArticleChannel>();
    }

    public ArrayList<Article> getOtherList() {
        // Returns the live list, not a copy, so any change the caller makes shows up in this
        // object.
        return this.otherList;
    }

    public void addItems(ArrayList<Article> items) {
        this.otherList.addAll(items);
    }

    public ArrayList<ArticleChannel> getTuijianList() {
        return this.tuijianList;
    }

    public void addTuijianItems(ArrayList<ArticleChannel> items) {
        this.tuijianList.addAll(items);
    }

    public String getaStatus() {
        return this.aStatus;
    }

    public void setaStatus(String aStatus) {
        this.aStatus = aStatus;
    }

    public int getFirstCid() {
        return this.firstCid;
    }

    public void setFirstCid(int firstCid) {
        this.firstCid = firstCid;
    }
}
