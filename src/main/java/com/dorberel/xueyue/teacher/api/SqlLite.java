/*
 * Keeps a local chat history in an SQLite file named xueyue.db under the app's files directory,
 * reached through SqlLiteConn. initLocalDataBase creates the message table and must run before any
 * other call. addMessage writes rows. The query methods read the newest message, the full
 * conversation, or unread counts for a user and a contact, and readAllMessage marks a conversation
 * read. String values are placed into the SQL text through escape, and each method closes the
 * cursor it opened.
 */
package com.dorberel.xueyue.teacher.api;

import android.content.Context;
import android.database.Cursor;

import com.dorberel.xueyue.teacher.utils.SqlLiteConn;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SqlLite 工具
 */
public class SqlLite {

    private SqlLiteConn sc;
    private Context ctx;

    public SqlLite(Context ctx) {
        this.ctx = ctx;
        String dbPath = this.ctx.getFilesDir().getAbsolutePath() + "/xueyue.db";
        sc = new SqlLiteConn(dbPath);
    }

    // Doubles single quotes so a value can be embedded in an SQL string literal
    private static String escape(String value) {
        // For example, it's becomes it''s, so the quote stays inside the literal instead of ending
        // it.
        return value == null ? null : value.replace("'", "''");
    }


    public boolean initLocalDataBase() {
        // The columns have no declared types, which SQLite accepts; each value keeps the type it
        // was inserted with, so sendtype and isread are stored as integers.
        String sql = "create table if not exists message (id,remoteid,userid,addtime,contactuser,sendtype,message,isread);";
        return sc.executeUpdate(sql);
    }

    public String showLastMessage(String userId, String contactUser) {
        Cursor cursor;
        // With the default timestamp from addMessage, addtime is text like YYYY-MM-DD HH:MM:SS, so
        // descending text order with limit 1 picks the newest row. Returns null when no row
        // matches.
        String sql = "select message from message where userid='" + escape(userId) + "' and contactuser='" + escape(contactUser) + "' order by addtime desc limit 1";
        cursor = sc.excuteQuery(sql);
        String rs = null;
        if (cursor != null && cursor.moveToFirst()) {
            rs = cursor.getString(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return rs;
    }

    public JSONArray getAllMessByContact(String userId, String contactUser) {
        Cursor cursor;
        String sql = "select * from message where userid='" + escape(userId) + "' and contactuser='" + escape(contactUser) + "' order by addtime";
        cursor = sc.excuteQuery(sql);
        JSONArray rs = cusorToJson(cursor);
        if (cursor != null) {
            cursor.close();
        }
        return rs;
    }
    public boolean messExsits(String remoteId){
        Cursor cursor;
        boolean exsits = false;
        // An empty remoteId skips the query and reports false; any row with that remoteid makes
        // the result true.
        if(!remoteId.equals("")) {
            String sql = "select * from message where remoteid='" + escape(remoteId) + "'";
            cursor = sc.excuteQuery(sql);

            if (cursor != null && cursor.moveToFirst()) {
                exsits = true;
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return exsits;
    }

    public boolean addMessage(String remoteId, String userId, String contactUser, String message, int sendType, String addtime) {
        String sql;
        if(addtime==null) {
            // Without addtime, SQLite stamps the row with local time. isread is filled with
            // sendType, so a row with sendType 0 starts unread and one with sendType 1 starts
            // read. Each row gets a random UUID as its id.
            sql = "insert into message(id,remoteid,userid,addtime,contactuser,sendtype,message,isread) values('" + UUID.randomUUID() + "','" + escape(remoteId) + "','" + escape(userId) + "',datetime('now', 'localtime'),'" + escape(contactUser) + "'," + sendType + ",'" + escape(message) + "'," + sendType + ")";
        }else {
            sql = "insert into message(id,remoteid,userid,addtime,contactuser,sendtype,message,isread) values('" + UUID.randomUUID() + "','" + escape(remoteId) + "','" + escape(userId) + "','"+escape(addtime)+"','" + escape(contactUser) + "'," + sendType + ",'" + escape(message) + "'," + sendType + ")";
        }

        return sc.executeUpdate(sql);
    }

    public int getAllMyUnReadNum(String userId){
        Cursor cursor;
        // Counts received unread rows (sendtype 0 and isread 0) across all contacts. A count of
        // zero is still returned as 0; -1 means there was no cursor or no row.
        String sql = "select count(*) from message where userid='"+escape(userId)+"' and sendtype=0 and isread = 0";
        cursor = sc.excuteQuery(sql);
        int rs = -1;
        if(cursor!=null&&cursor.moveToFirst()){
            rs = cursor.getInt(0);
        }
        if(cursor!=null){
            cursor.close();
        }
        return rs;
    }

    public int getContactUnReadNum(String userId,String contactUser){
        Cursor cursor;
        String sql = "select count(*) from message where userid='"+escape(userId)+"' and contactuser='"+escape(contactUser)+"' and sendtype=0 and isread = 0";
        cursor = sc.excuteQuery(sql);
        int rs = -1;
        if(cursor!=null&&cursor.moveToFirst()){
            rs = cursor.getInt(0);
        }
        if(cursor!=null){
            cursor.close();
        }
        return rs;
    }

    public boolean readAllMessage(String userId,String contactUser){
        // Sets isread to 1 on every row of the conversation, whatever its sendtype, so
        // getContactUnReadNum for that contact then returns 0.
        String sql = "update message set isread=1 where userid='"+escape(userId)+"' and contactuser='"+escape(contactUser)+"'";
        return sc.executeUpdate(sql);
    }

    private JSONArray cusorToJson(Cursor cursor) {
        JSONArray resultSet = new JSONArray();
        if (cursor != null) {
            int colCount = cursor.getColumnCount();
            while (cursor.moveToNext()) {
                JSONObject rowObject = new JSONObject();
                for (int i = 0; i < colCount; i++) {
                    try {
                        // Values are read as strings keyed by column name. A NULL column gives a
                        // null string, and putting null into a JSONObject removes the key, so that
                        // column is absent from the row. A column whose put throws is skipped.
                        rowObject.put(cursor.getColumnName(i), cursor.getString(i));
                    } catch (Exception e) {
                    }
                }
                resultSet.put(rowObject);
            }
        }
        return resultSet;
    }

}
