/*
 * Opens search.db at version 1; onCreate creates the table the first time the file is made.
 * onUpgrade does nothing, so raising the version leaves the old table as it was.
 */
package com.nordeno.glwzry.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The search history: table records(id, name) that SearchActivity fills, lists and empties.
 */
public class SearchDatabase extends SQLiteOpenHelper {

    public SearchDatabase(Context context) {
        super(context, "search.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table records(id integer primary key autoincrement, name varchar(200))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
