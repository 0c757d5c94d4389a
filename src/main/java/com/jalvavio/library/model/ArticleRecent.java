package com.jalvavio.library.model;

/**
 * 最近阅读记录
 */
public class ArticleRecent extends ArticleBase {
    private String author;// 作者
    private String intro;// 简介
    private String coverImg;// 封面图片
    private String createTime;// 阅读时间
    private boolean isCollect;// 是否收藏
    private int cindex;// 最后阅读的章节序号

    public ArticleRecent(int id, String name, String author, String intro, String coverImg, String createTime, boolean isCollect, int cindex) {
        this.id = id;
        this.name = name;
        this.author = author;
        this.intro = intro;
        this.coverImg = coverImg;
        this.createTime = createTime;
        this.isCollect = isCollect;
        this.cindex = cindex;
    }

    public String getAuthor() {
        return author;
    }

    public String getIntro() {
        return intro;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getCindex() {
        return cindex;
    }
}
