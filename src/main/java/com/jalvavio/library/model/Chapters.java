package com.jalvavio.library.model;

import java.util.ArrayList;

/**
 * 一页章节列表
 */
public class Chapters {
    private ArrayList<Chapter> listChapter = new ArrayList<Chapter>();

    public ArrayList<Chapter> getListChapter() {
        return listChapter;
    }
}
