/*
 * Holds one article entry with its summary text, cover, author, saved-by-user flag and four
 * counters, on top of the id and name kept in ArticleBase. The constructor fills every field at
 * once, and the setters let single values change afterward. No field is checked or derived, so the
 * object carries whatever the caller passes in.
 */
package com.jalvavio.library.model;

public class ArticleChannel extends ArticleBase {
    private String intro;// 简介
    private String coverImg;// 封面图片
    private String author;// 作者
    private boolean isCollect;//是否收藏
    private int userShoucang;// 收藏人数
    private int userTuijian;// 推荐人次
    private int plNum;// 评论数量
    private int viewCount;//浏览人次

    /**
     * Takes the counters in the order sc, tj, plnum, viewcount and writes them to userShoucang,
     * userTuijian, plNum and viewCount. Because these four parameters are all int, swapping two
     * arguments still compiles and silently lands a count in the wrong field.
     */
    public ArticleChannel(int id, String name, String author, String intro, String coverimg, boolean iscollect,
                          int sc, int tj, int plnum, int viewcount) {
        // id and name are inherited from ArticleBase, so they are assigned here directly and not
        // through a superclass constructor.
        this.id = id;
        this.name = name;
        this.author = author;
        this.intro = intro;
        this.coverImg = coverimg;
        this.isCollect=iscollect;
        this.userShoucang = sc;
        this.userTuijian = tj;
        this.plNum = plnum;
        this.viewCount = viewcount;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setCollect(boolean isCollect) {
        this.isCollect=isCollect;
    }

    public int getUserShoucang() {
        return userShoucang;
    }

    public void setUserShoucang(int userShoucang) {
        this.userShoucang = userShoucang;
    }

    public int getUserTuijian() {
        return userTuijian;
    }

    public void setUserTuijian(int userTuijian) {
        this.userTuijian = userTuijian;
    }

    public int getPlNum() {
        return plNum;
    }

    public void setPlNum(int plNum) {
        this.plNum = plNum;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

}
