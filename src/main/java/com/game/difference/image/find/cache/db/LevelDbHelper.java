/*
 * Opens the file level_image.db at schema version 2 and builds its tables. On a new install,
 * onCreate makes the base levels table and then applies the same additions an upgrade does. For an
 * existing older file, onUpgrade applies only those additions when the target version is 2. One
 * helper is shared through getInstance.
 */
package com.game.difference.image.find.cache.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LevelDbHelper extends SQLiteOpenHelper {

    private static LevelDbHelper instance;

    private LevelDbHelper(Context context) {
        // Version 2; when an installed file has a lower version, SQLiteOpenHelper calls onUpgrade
        // with these numbers.
        super(context, "level_image.db", null, 2);
    }

    public static LevelDbHelper getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        instance = new LevelDbHelper(context.getApplicationContext());
        return instance;
    }

    /**
     * Adds three columns to levels and creates server_levels and pack_table. The alter statements
     * have no existence check, so this must run once per database: either from onCreate or from
     * the upgrade, never both.
     */
    private void createExtraTables(SQLiteDatabase db) {
        db.execSQL("alter table levels add column is_from_server integer default 0;");
        db.execSQL("alter table levels add column is_level_visible integer default 1;");
        // The default pack id is a single space, not an empty string.
        db.execSQL("alter table levels add column level_pack_id text default ' ';");
        // Five x/y column pairs and no found flags, matching what readServerLevel reads.
        db.execSQL("create table if not exists" + " server_levels" + "( _id integer primary key autoincrement," +
                " level_id integer, PROJECT_ID text, level_pack_id text," +
                " image_1 text, image_2 text," +
                " SIZE_LEVEL integer, SIZE_IMAGE_1 integer, SIZE_IMAGE_2 integer," +
                " point_x_1 integer, point_y_1 integer," +
                " point_x_2 integer, point_y_2 integer," +
                " point_x_3 integer, point_y_3 integer," +
                " point_x_4 integer, point_y_4 integer," +
                " point_x_5 integer, point_y_5 integer," +
                " is_loaded integer default 0" +
                ")");

        // PRIORITY defaults to -1 and SIZE to 0 when an insert leaves them out.
        db.execSQL("create table if not exists" + " pack_table" + "( _id integer primary key autoincrement, pack_id text, PROJECT_ID text, pack_name text, PRIORITY integer default -1, " +
                "SIZE integer default 0, is_pack_downloaded integer default 0, is_download_in_process integer default 0" + ")");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        timber.log.Timber.d("--- onUpgrade onCreate LevelBaseHelperV2");
        // Five groups of a found flag plus coordinates. The found flags default to 0, so a newly
        // inserted level starts with no points found.
        db.execSQL("create table if not exists" + " levels" + "( _id integer primary key autoincrement," +
                " level_number integer, level_complete integer default 0, level_open integer default 0," +

                " point_found_1 integer default 0, point_x_1 integer, point_y_1 integer," +
                " point_found_2 integer default 0, point_x_2 integer, point_y_2 integer," +
                " point_found_3 integer default 0, point_x_3 integer, point_y_3 integer," +
                " point_found_4 integer default 0, point_x_4 integer, point_y_4 integer," +
                " point_found_5 integer default 0, point_x_5 integer, point_y_5 integer" +
                ")");

        // Must run after the levels table exists, because it alters that table.
        createExtraTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        timber.log.Timber.d("--- onUpgrade newVersion: " + newVersion);
        timber.log.Timber.d("--- onUpgrade oldVersion: " + oldVersion);

        if (newVersion == 2) {
            createExtraTables(db);
        }
    }
}
