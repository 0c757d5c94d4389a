/*
 * Reads and writes reading records and bookmarks through the shared DBHelper, turning cursor rows
 * into ArticleRecent and BookMark objects. The methods fetch the helper, run one query or write,
 * and close the cursor after reading it. Selections on aid, cid and _id are built by appending int
 * values to the SQL text, except the update in setBookMark, which binds them as arguments.
 */
package com.jalvavio.library.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jalvavio.library.model.ArticleRecent;
import com.jalvavio.library.model.BookMark;

import java.util.ArrayList;

public class LocalOperator {
    public static ArrayList<ArticleRecent> getRecent(Context context) {
        ArrayList<ArticleRecent> listdata = new ArrayList<ArticleRecent>();
        DBHelper dbHelper = DBHelper.getInstance(context);
        Cursor c = dbHelper.query("readrecords", new String[]{"_id", "cid", "aid", "aname", "author", "intro", "cindex",
                "createtime"}, "", null, null);
        while (c.moveToNext()) {
            // Reads by position in the projection above: 2 is aid, 3 aname, 4 author, 5 intro, 7
            // createtime and 6 cindex, so reordering the column array shifts every value. _id and
            // cid at positions 0 and 1 are fetched but not passed on.
            ArticleRecent item = new ArticleRecent(c.getInt(2), c.getString(3), c.getString(4), c.getString(5), "",
                    c.getString(7), false, c.getInt(6));
            listdata.add(item);
        }
        c.close();
        return listdata;
    }

    public static int getLastReadCid(Context context, int aid) {
        // Defaults to 0 when the aid has no record. If several rows match, the first one the query
        // returns wins, since no order is given.
        int result = 0;
        DBHelper dbHelper = DBHelper.getInstance(context);
        Cursor c = dbHelper.query("readrecords", new String[]{"cid"}, "aid=" + String.valueOf(aid), null, null);
        int rows = c.getCount();
        if (rows <= 0) {
            c.close();
        } else if (c.moveToFirst()) {
            result = c.getInt(0);
            c.close();
        }
        return result;
    }

    public static int getLastReadCindex(Context context, int aid) {
        // Same lookup as getLastReadCid but on cindex, with 1 as the result when no record exists,
        // so a caller with no history gets 1 rather than 0.
        int result = 1;
        DBHelper dbHelper = DBHelper.getInstance(context);
        Cursor c = dbHelper.query("readrecords", new String[]{"cindex"}, "aid=" + String.valueOf(aid), null, null);
        int rows = c.getCount();
        if (rows <= 0) {
            c.close();
        } else if (c.moveToFirst()) {
            result = c.getInt(0);
            c.close();
        }
        return result;
    }

    public static void setBookMark(Context context, BookMark mark) {
        DBHelper dbHelper = DBHelper.getInstance(context);
        // Looks for a row with the same aid and cid pair. For example, a mark with aid 5 and cid
        // 12 updates the existing 5/12 row instead of adding another.
        Cursor c = dbHelper.query("mybookmark", new String[]{"cid"}, "aid=" + String.valueOf(mark.getAid()) + " AND cid=" + String.valueOf(mark.getCid()), null, null);
        if (c.getCount() > 0) {
            c.close();
            // The update rewrites the positions, aname, createtime, fontsize and intro, but leaves
            // cname and cindex as first stored.
            ContentValues updateVal = new ContentValues();
            updateVal.put("preposition", Integer.valueOf(mark.getPrePosition()));
            updateVal.put("curposition", Integer.valueOf(mark.getCurPosition()));
            updateVal.put("nextposition", Integer.valueOf(mark.getNextPosition()));
            updateVal.put("aname", mark.getAname());
            updateVal.put("createtime", mark.getCreatetime());
            updateVal.put("fontsize", Integer.valueOf(mark.getFontsize()));
            updateVal.put("intro", mark.getIntro());
            dbHelper.update("mybookmark", updateVal, "aid=? AND cid=?", new String[]{String.valueOf(mark.getAid()), String.valueOf(mark.getCid())});
            return;
        }
        c.close();
        // No row matched, so a new row is inserted; _id is left out and SQLite assigns it.
        ContentValues insertVal = new ContentValues();
        insertVal.put("cid", Integer.valueOf(mark.getCid()));
        insertVal.put("aid", Integer.valueOf(mark.getAid()));
        insertVal.put("aname", mark.getAname());
        insertVal.put("cname", mark.getCname());
        insertVal.put("cindex", Integer.valueOf(mark.getCindex()));
        insertVal.put("preposition", Integer.valueOf(mark.getPrePosition()));
        insertVal.put("curposition", Integer.valueOf(mark.getCurPosition()));
        insertVal.put("nextposition", Integer.valueOf(mark.getNextPosition()));
        insertVal.put("intro", mark.getIntro());
        insertVal.put("createtime", mark.getCreatetime());
        insertVal.put("fontsize", Integer.valueOf(mark.getFontsize()));
        dbHelper.insert("mybookmark", insertVal);
    }

    public static ArrayList<BookMark> getBookMarks(Context context, int aid) {
        ArrayList<BookMark> listdata = new ArrayList<BookMark>();
        DBHelper dbHelper = DBHelper.getInstance(context);
        Cursor c = dbHelper.query("mybookmark",
                new String[]{"_id", "cid", "aid", "cname", "aname", "cindex", "preposition", "curposition", "nextposition", "intro", "createtime", "fontsize"},
                "aid=" + String.valueOf(aid), null, null);
        // Column positions here must line up with the BookMark constructor's parameter order, from
        // _id at 0 to fontsize at 11.
        while (c.moveToNext()) {
            listdata.add(new BookMark(c.getInt(0), c.getInt(1), c.getInt(2), c.getString(3), c.getString(4), c.getInt(5), c.getInt(6), c.getInt(7), c.getInt(8),
                    c.getString(9), c.getString(10), c.getInt(11)));
        }
        c.close();
        return listdata;
    }

    public static int deleteBookMark(Context context, int id) {
        DBHelper dbHelper = DBHelper.getInstance(context);
        // Returns the number of rows removed, which is 0 when no bookmark has that _id.
        return dbHelper.delete("mybookmark", "_id=" + String.valueOf(id), null);
    }
}
