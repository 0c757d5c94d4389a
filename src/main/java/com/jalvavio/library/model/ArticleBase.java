package com.jalvavio.library.model;

/**
 * Id and name shared by every article kind; subclasses assign the fields directly.
 */
public class ArticleBase {
    protected int id;// 文章id
    protected String name;// 文章名

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
