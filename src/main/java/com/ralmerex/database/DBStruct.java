/*
 * Holds the database name, schema version, table and column names, and the create statement for
 * the single videos table used by DBVideos.
 */
package com.ralmerex.database;

class DBStruct {

    /**
     * Changing this value makes DBVideos.onUpgrade drop and recreate the table.
     */
    static final int D_VERSION = 11;
    static final String D_NAME = "VideosDb";
    static final String T_VIDEOS = "Videos";
    static final String VIDEO_ID = "videoId";
    static final String V_NAME = "name";
    static final String V_PATH = "path";
    static final String V_URL = "videoUrl";
    static final String V_OVERVIEW_URL = "overviewUrl";
    static final String V_TITLE = "title";

    /**
     * The column order here fixes the indexes 0 to 5 that DBVideos.getVideos reads.
     */
    static final String CREATE_VIDEOS_TABLE = "create table " + T_VIDEOS + " (" +
            VIDEO_ID + " integer primary key autoincrement," +
            V_NAME + " text," +
            V_PATH + " text," +
            V_URL + " text," +
            V_OVERVIEW_URL + " text," +
            V_TITLE + " text);";

}
