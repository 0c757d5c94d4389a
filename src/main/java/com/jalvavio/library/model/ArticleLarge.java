/*
 * Holds a full article record: descriptive text, cover, author, the ids and labels of its first
 * and newest chapters, a vip flag, a chapter total and several counters, plus the id and name from
 * ArticleBase. It declares no constructor, so an instance starts with ints at 0, booleans false
 * and strings null until each setter is called. Nothing ties the fields together: chapters,
 * newChapterIndex and newCid are stored independently and never checked against one another.
 */
package com.jalvavio.library.model;

public class ArticleLarge extends ArticleBase {
    private String intro;// 简介
    private String coverImg;// 封面url
    private String author;// 作者
    /**
     * The field and its accessors keep the spelling fisrtCid, so any code that maps data onto
     * these names by reflection must use that exact spelling.
     */
    private int fisrtCid;// 第一章章节id
    /**
     * Kept as a free string, with no allowed values checked or enumerated here.
     */
    private String fullStatus;
    private String contentType;//连载,书籍,其他
    private int newCid;//最新章节id
    private int newChapterIndex;//最新章节序号
    private String newChapterName;//最新章节名
    /**
     * Stored as text rather than a date type, so setting it does no parsing or format check.
     */
    private String newChapterTime;//最新章节更新时间
    /**
     * The accessors for isVip and isCollect drop the "is" prefix in the setter names, giving
     * isVip()/setVip and isCollect()/setCollect.
     */
    private boolean isVip;//文章是否收费
    private int userShoucang;// 收藏人数
    private int userTuijian;// 推荐人次
    private int viewCount;//浏览人次
    private int chapters;//总章节数
    private boolean isCollect;//是否有收藏
    private int plNum;//评论数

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

    public int getFisrtCid() {
        return fisrtCid;
    }

    public void setFisrtCid(int fisrtCid) {
        this.fisrtCid = fisrtCid;
    }

    public String getFullStatus() {
        return fullStatus;
    }

    public void setFullStatus(String fullStatus) {
        this.fullStatus = fullStatus;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean isVip) {
        this.isVip = isVip;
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

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getChapters() {
        return chapters;
    }

    public void setChapters(int chapters) {
        this.chapters = chapters;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public int getNewCid() {
        return newCid;
    }

    public void setNewCid(int newCid) {
        this.newCid = newCid;
    }

    public int getNewChapterIndex() {
        return newChapterIndex;
    }

    public void setNewChapterIndex(int newChapterIndex) {
        this.newChapterIndex = newChapterIndex;
    }

    public String getNewChapterName() {
        return newChapterName;
    }

    public void setNewChapterName(String newChapterName) {
        this.newChapterName = newChapterName;
    }

    public String getNewChapterTime() {
        return newChapterTime;
    }

    public void setNewChapterTime(String newChapterTime) {
        this.newChapterTime = newChapterTime;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setCollect(boolean isCollect) {
        this.isCollect = isCollect;
    }

    public int getPlNum() {
        return plNum;
    }

    public void setPlNum(int plNum) {
        this.plNum = plNum;
    }
}
