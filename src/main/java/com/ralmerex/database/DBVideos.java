/*
 * Stores downloaded videos in one SQLite table through SQLiteOpenHelper, which creates the table
 * on first open and rebuilds it when the version changes. Each method opens the database, does one
 * insert, delete or full read, and closes it again.
 */
package com.ralmerex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralmerex.model.Video;

import java.util.ArrayList;
import java.util.List;

public class DBVideos extends SQLiteOpenHelper {

    public DBVideos(Context context) {
        super(context, DBStruct.D_NAME, null, DBStruct.D_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DBStruct.CREATE_VIDEOS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards every stored video row instead of migrating it.
        db.execSQL("drop table if exists " + DBStruct.T_VIDEOS);
        onCreate(db);
    }

    /**
     * The id column is left out, so SQLite assigns it by autoincrement.
     */
    public void addVideo(Video video) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(DBStruct.V_NAME, video.getName());
        contentValues.put(DBStruct.V_PATH, video.getPath());
        contentValues.put(DBStruct.V_URL, video.getUrl());
        contentValues.put(DBStruct.V_OVERVIEW_URL, video.getOverview());
        contentValues.put(DBStruct.V_TITLE, video.getTitle());
        db.insert(DBStruct.T_VIDEOS, null, contentValues);
        db.close();
    }

    public void deleteVideo(Video video) {
        SQLiteDatabase db = getWritableDatabase();
        // Matches on the id that getVideos read back from the table.
        db.delete(DBStruct.T_VIDEOS, DBStruct.VIDEO_ID + "=" + video.getId(), null);
        db.close();
    }

    public List<Video> getVideos() {
        List<Video> videos = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // The query has no ORDER BY, so the row order is left to SQLite; an empty table gives an
        // empty list.
        Cursor cursor = db.rawQuery("select * from " + DBStruct.T_VIDEOS, null);
        while (cursor.moveToNext()) {
            // Columns are read by position (id, name, path, url, overview, title) to match the
            // create statement.
            videos.add(new Video(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5)));
        }
        cursor.close();
        db.close();
        return videos;
    }
}
