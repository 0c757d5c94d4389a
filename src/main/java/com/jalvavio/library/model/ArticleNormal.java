package com.jalvavio.library.model;

public class ArticleNormal extends ArticleBase {
    private String intro;// 简介
    private String coverimg;// 封面图片
    private String author;// 作者
    private String contentType;// 分类
    private int viewCount;// 浏览人次

    public ArticleNormal(int id, String name, String intro, String coverimg, String author, String contentType, int viewCount) {
        this.id = id;
        this.name = name;
        this.intro = intro;
        this.coverimg = coverimg;
        this.author = author;
        this.contentType = contentType;
        this.viewCount = viewCount;
    }

    public String getIntro() {
        return intro;
    }

    public String getCoverimg() {
        return coverimg;
    }

    public String getAuthor() {
        return author;
    }

    public String getContentType() {
        return contentType;
    }

    public int getViewCount() {
        return viewCount;
    }
}
