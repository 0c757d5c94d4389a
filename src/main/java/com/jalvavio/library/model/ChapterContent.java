/*
 * Carries one chapter's text along with its name, the article's name, author and intro, and the
 * int values aid, cid, cindex, nextcid and precid. It is a mutable bean with a getter and setter
 * for each field and no logic or validation. It implements Serializable, and every field is a
 * String, int or boolean, all of which serialize by default.
 */
package com.jalvavio.library.model;

import java.io.Serializable;

public class ChapterContent implements Serializable {

    /**
     * Pinned at 1L so the stream version does not fall back to a value computed from the class
     * members; that computed value would shift whenever a member is added or removed, and older
     * streams would then fail to read.
     */
    private static final long serialVersionUID = 1L;

    private String sign;
    private String chapterName;
    private String contentData;
    /**
     * The int fields start at 0 and the String fields at null until their setters run, so a reader
     * cannot tell an unset int from a stored 0.
     */
    private int aid;
    private String articleName;
    private String authorName;
    private String articleIntro;
    private int cid;
    private int cindex;
    private boolean isVip;
    private int nextcid;
    private int precid;

    public String getContentData()
    {
        return this.contentData;
    }

    public void setContentData(String contentData)
    {
        this.contentData = contentData;
    }

    public int getAid()
    {
        return this.aid;
    }

    public void setAid(int aid)
    {
        this.aid = aid;
    }

    public String getArticleName()
    {
        return this.articleName;
    }

    public void setArticleName(String articleName)
    {
        this.articleName = articleName;
    }

    public String getAuthorName()
    {
        return this.authorName;
    }

    public void setAuthorName(String authorName)
    {
        this.authorName = authorName;
    }

    public String getArticleIntro()
    {
        return this.articleIntro;
    }

    public void setArticleIntro(String articleIntro)
    {
        this.articleIntro = articleIntro;
    }

    public int getCid()
    {
        return this.cid;
    }

    public void setCid(int cid)
    {
        this.cid = cid;
    }

    public int getCindex()
    {
        return this.cindex;
    }

    public void setCindex(int cindex)
    {
        this.cindex = cindex;
    }

    public String getChapterName()
    {
        return this.chapterName;
    }

    public void setChapterName(String chapterName)
    {
        this.chapterName = chapterName;
    }

    public boolean isVip()
    {
        return this.isVip;
    }

    public void setVip(boolean isVip)
    {
        this.isVip = isVip;
    }

    public String getSign()
    {
        return sign;
    }

    public void setSign(String sign)
    {
        this.sign = sign;
    }

    public int getNextcid()
    {
        return this.nextcid;
    }

    public void setNextcid(int nextcid)
    {
        this.nextcid = nextcid;
    }

    public int getPrecid()
    {
        return this.precid;
    }

    public void setPrecid(int precid)
    {
        this.precid = precid;
    }

}
