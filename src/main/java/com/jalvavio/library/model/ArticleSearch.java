package com.jalvavio.library.model;

public class ArticleSearch extends ArticleBase {
    private String author;// 作者
    private String intro;// 简介
    private String coverImg;// 封面图片
    private int cat;// 分类

    public ArticleSearch(int id, String name, String author, String intro, String coverImg, int cat) {
        this.id = id;
        this.name = name;
        this.author = author;
        this.intro = intro;
        this.coverImg = coverImg;
        this.cat = cat;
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
}
