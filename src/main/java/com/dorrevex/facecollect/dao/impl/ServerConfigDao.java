/*
 * Reads and writes server configuration rows in t_server_config, mapping each row to a
 * ServerConfigEntity field by field. The write methods use a database handle passed in by the
 * caller and leave opening, closing and any transaction to it. The two queries open the helper's
 * readable database themselves and close both it and their cursor before returning. assemble is
 * the cursor-to-entity step both queries share.
 */
package com.dorrevex.facecollect.dao.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorrevex.facecollect.dao.BaseDao;
import com.dorrevex.facecollect.model.ServerConfigEntity;

import java.util.ArrayList;

public class ServerConfigDao extends BaseDao {

    public ServerConfigDao(Context context) {
        super(context);
    }

    /**
     * 插入新的数据
     */
    public void insert(SQLiteDatabase db, ServerConfigEntity entity) {
        // A null entity writes nothing.
        if (null == entity) {
            return;
        }
        // The buffer is cleared first so keys left over from another write don't end up in this
        // row.
        values.clear();
        values.put(Columns.SER_ID, entity.id);
        values.put(Columns.SER_NAME, entity.serverName);
        values.put(Columns.SER_IPADDRESS, entity.serverIp);
        values.put(Columns.OPENFIRE_ADDRESS, entity.openFireAddress);
        values.put(Columns.USER_SYNCADDRESS, entity.syncUserAddress);
        values.put(Columns.SERVER_CODE, entity.serverCode);
        values.put(Columns.LASTCHANGE, entity.lastchange);
        values.put(Columns.OWNCITY, entity.owncity);
        // Each call adds a new row with a fresh _id. A repeated ser_id produces a second row,
        // because the table has no unique constraint on it.
        db.insert(Columns.T_SERVERCONFIG, null, values);
    }

    /**
     * 获取所有的服务器配置数据
     */
    public ArrayList<ServerConfigEntity> queryByAll() {
        ArrayList<ServerConfigEntity> list = new ArrayList<ServerConfigEntity>();
        SQLiteDatabase mSQLiteDatabase = getReadableDatabase();
        Cursor mCursor = mSQLiteDatabase.query(Columns.T_SERVERCONFIG, null, null, null, null, null, null);
        // moveToNext starts before the first row, so an empty table yields an empty list rather
        // than null.
        while (mCursor.moveToNext()) {
            list.add(assemble(mCursor));
        }
        mCursor.close();
        // Closes the database opened above; the next getReadableDatabase call opens it again.
        mSQLiteDatabase.close();
        return list;
    }

    /**
     * 根据关键字查询服务器
     */
    public ArrayList<ServerConfigEntity> queryByKeyword(String keyword) {
        ArrayList<ServerConfigEntity> list = new ArrayList<ServerConfigEntity>();
        SQLiteDatabase mSQLiteDatabase = getReadableDatabase();
        //自定义语句查询数据库，关键字作为参数绑定
        StringBuilder builder = new StringBuilder();
        // The four conditions are joined with OR, so a match in any one column is enough to return
        // the row.
        builder.append(Columns.SER_NAME).append(" LIKE ? or ");
        builder.append(Columns.USER_SYNCADDRESS).append(" LIKE ? or ");
        builder.append(Columns.OPENFIRE_ADDRESS).append(" LIKE ? or ");
        builder.append(Columns.SER_IPADDRESS).append(" LIKE ?");
        // The keyword is wrapped in % so it matches anywhere in the column, e.g. "10.0" becomes
        // "%10.0%". The same pattern is bound to all four placeholders. Any % or _ inside the
        // keyword still acts as a LIKE wildcard, and a null keyword becomes the text "null".
        String pattern = "%" + keyword + "%";

        Cursor mCursor = mSQLiteDatabase.query(Columns.T_SERVERCONFIG, null,
                builder.toString(), new String[]{pattern, pattern, pattern, pattern}, null, null, null);
        while (mCursor.moveToNext()) {
            list.add(assemble(mCursor));
        }
        mCursor.close();
        mSQLiteDatabase.close();
        return list;
    }

    /**
     * 删除所有的服务器配置信息
     */
    public void deleteAll(SQLiteDatabase db) {
        // A null where clause removes every row, but the table and its AUTOINCREMENT sequence
        // remain.
        db.delete(Columns.T_SERVERCONFIG, null, null);
    }

    /**
     * 构建数据
     */
    private ServerConfigEntity assemble(Cursor cursor) {
        ServerConfigEntity entity = new ServerConfigEntity();
        // Each column is looked up by name, so where a column sits in the table does not matter,
        // including owncity when onUpgrade appends it at the end.
        entity.owncity = cursor.getString(cursor.getColumnIndex(Columns.OWNCITY));
        entity.id = cursor.getString(cursor.getColumnIndex(Columns.SER_ID));
        entity.lastchange = cursor.getString(cursor.getColumnIndex(Columns.LASTCHANGE));
        entity.openFireAddress = cursor.getString(cursor.getColumnIndex(Columns.OPENFIRE_ADDRESS));
        entity.serverCode = cursor.getString(cursor.getColumnIndex(Columns.SERVER_CODE));
        entity.serverIp = cursor.getString(cursor.getColumnIndex(Columns.SER_IPADDRESS));
        entity.serverName = cursor.getString(cursor.getColumnIndex(Columns.SER_NAME));
        entity.syncUserAddress = cursor.getString(cursor.getColumnIndex(Columns.USER_SYNCADDRESS));
        return entity;
    }
}
