package com.dorberel.xueyue.teacher.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 本地 SQLite 数据库连接
 */
public class SqlLiteConn {

    private final String dbPath;
    private SQLiteDatabase db;

    public SqlLiteConn(String dbPath) {
        this.dbPath = dbPath;
    }

    // Opened on first use and kept open, so returned cursors stay readable
    private synchronized SQLiteDatabase db() {
        if (db == null || !db.isOpen())
            db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
        return db;
    }

    /** 执行增删改及建表语句，出错返回 false */
    public boolean executeUpdate(String sql) {
        try {
            db().execSQL(sql);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** 执行查询，出错返回 null */
    public Cursor excuteQuery(String sql) {
        try {
            return db().rawQuery(sql, null);
        } catch (Exception e) {
            return null;
        }
    }
}
