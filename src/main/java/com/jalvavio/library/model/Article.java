package com.jalvavio.library.model;

public class Article extends ArticleBase {
    private String intro;// 简介
    private String coverimg;// 封面图片
    private String author;// 作者

    public Article(int id, String name, String intro, String coverimg, String author) {
        this.id = id;
        this.name = name;
        this.intro = intro;
        this.coverimg = coverimg;
        this.author = author;
    }

    public String getCoverimg() {
        return coverimg;
    }
}
