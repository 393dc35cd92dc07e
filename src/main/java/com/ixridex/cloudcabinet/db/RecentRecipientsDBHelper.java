/*
 * Opens a SQLite database whose name and version the caller picks; creating it makes a single
 * table, stu_table, with three text columns and no key, so the same initiator and recipient pair
 * can be stored more than once.
 */
package com.ixridex.cloudcabinet.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 保存最近选择的收件人
 */
public class RecentRecipientsDBHelper extends SQLiteOpenHelper {

    public RecentRecipientsDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table stu_table(initiatorid TEXT, recipientid TEXT, recipientname TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
