/*
 * Carries an article's id and name together with the id, index and name of its newest chapter. All
 * five values are set in one constructor and can be changed through setters. There is no
 * no-argument constructor, so every instance must be built with all five values.
 */
package com.jalvavio.library.model;

public class ArticleUpdate extends ArticleBase {
    private int newCid;//最新章节id
    private int newChapterIndex;//最新章节序号
    private String newChapterName;//最新章节名

    public ArticleUpdate(int id,String name,int newcid,int newcindex,String newCname){
        this.id=id;
        this.name=name;
        this.newCid=newcid;
        this.newChapterIndex=newcindex;
        this.newChapterName=newCname;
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
}
