package com.jalvavio.library.model;

public class ArticleShort extends ArticleBase {
    private String author;// 作者
    private String contentType;// 分类
    private String intro;// 简介
    private String updatedate;// 更新时间

    public ArticleShort(int id, String name, String author, String contentType, String intro, String updatedate) {
        this.id = id;
        this.name = name;
        this.author = author;
        this.contentType = contentType;
        this.intro = intro;
        this.updatedate = updatedate;
    }

    public String getAuthor() {
        return author;
    }

    public String getContentType() {
        return contentType;
    }

    public String getUpdatedate() {
        return updatedate;
    }
}
