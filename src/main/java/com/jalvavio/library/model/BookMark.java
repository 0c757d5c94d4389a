package com.jalvavio.library.model;

/**
 * 书签，字段顺序与 mybookmark 表的列一致
 */
public class BookMark {
    private int id;
    private int cid;// 章节id
    private int aid;// 文章id
    private String cname;// 章节名
    private String aname;// 文章名
    private int cindex;// 章节序号
    private int prePosition;
    private int curPosition;
    private int nextPosition;
    private String intro;
    private String createtime;
    private int fontsize;

    public BookMark(int id, int cid, int aid, String cname, String aname, int cindex, int prePosition, int curPosition,
                    int nextPosition, String intro, String createtime, int fontsize) {
        this.id = id;
        this.cid = cid;
        this.aid = aid;
        this.cname = cname;
        this.aname = aname;
        this.cindex = cindex;
        this.prePosition = prePosition;
        this.curPosition = curPosition;
        this.nextPosition = nextPosition;
        this.intro = intro;
        this.createtime = createtime;
        this.fontsize = fontsize;
    }

    public int getId() {
        return id;
    }

    public int getCid() {
        return cid;
    }

    public int getAid() {
        return aid;
    }

    public String getCname() {
        return cname;
    }

    public String getAname() {
        return aname;
    }

    public int getCindex() {
        return cindex;
    }

    public int getPrePosition() {
        return prePosition;
    }

    public int getCurPosition() {
        return curPosition;
    }

    public int getNextPosition() {
        return nextPosition;
    }

    public String getIntro() {
        return intro;
    }

    public String getCreatetime() {
        return createtime;
    }

    public int getFontsize() {
        return fontsize;
    }
}
