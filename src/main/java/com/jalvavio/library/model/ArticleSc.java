package com.jalvavio.library.model;

/**
 * 我的收藏
 */
public class ArticleSc extends ArticleBase {
    private String author;// 作者
    private String intro;// 简介
    private String coverImg;// 封面图片
    private String createtime;// 收藏时间
    private boolean isCollect;// 是否收藏
    private int fid;// 收藏id

    public ArticleSc(int id, String name, String author, String intro, String coverImg, String createtime, boolean isCollect, int fid) {
        this.id = id;
        this.name = name;
        this.author = author;
        this.intro = intro;
        this.coverImg = coverImg;
        this.createtime = createtime;
        this.isCollect = isCollect;
        this.fid = fid;
    }
}
