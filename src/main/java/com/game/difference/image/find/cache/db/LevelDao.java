/*
 * Single access object for the level database. getInstance builds it once and opens a writable
 * database through the shared helper; later calls reuse that connection. Writes turn models into
 * ContentValues through AppUtils. They then insert or update rows keyed by level number, by level
 * id plus pack id, or by pack id. Reads map rows through LevelCursor, and each cursor-based read
 * closes its cursor before returning. Lookups that find nothing give -1 for numbers, null for a
 * single level, or an empty list.
 */
package com.game.difference.image.find.cache.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import androidx.core.app.AppUtils;

import com.game.difference.image.find.clean.add_levels.data.model.LevelServerModel;
import com.game.difference.image.find.clean.add_levels.data.model.PackModel;
import com.game.difference.image.find.model.Level;

import java.util.ArrayList;
import java.util.List;

public class LevelDao {

    /**
     * Cached instance: after the first call, the context passed to getInstance is no longer used.
     */
    private static LevelDao instance;
    private LevelDbHelper dbHelper;
    private SQLiteDatabase database;

    private LevelDao(Context context) {
        this.dbHelper = LevelDbHelper.getInstance(context.getApplicationContext());
        // Opening the writable database is what triggers LevelDbHelper's onCreate for a new file,
        // or its onUpgrade for a file at an older version.
        this.database = this.dbHelper.getWritableDatabase();
        timber.log.Timber.d("--- onUpgrade DataLabV2 mDatabase version : " + database.getVersion());
    }

    public static LevelDao getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        instance = new LevelDao(context);
        return instance;
    }

    public void insertLevel(Level level) {
        ContentValues values = AppUtils.levelValues(level);
        database.insert("levels", null, values);
    }

    public void insertServerLevels(List<LevelServerModel> levels) {
        // All inserts run inside one transaction and are committed together.
        // setTransactionSuccessful must come before endTransaction, otherwise the rows are rolled
        // back.
        database.beginTransaction();
        for (LevelServerModel level : levels) {
            ContentValues values = AppUtils.serverLevelValues(level);
            database.insert("server_levels", null, values);
        }

        database.setTransactionSuccessful();
        database.endTransaction();
    }

    public void insertPack(PackModel pack) {
        ContentValues values = AppUtils.packValues(pack);
        database.insert("pack_table", null, values);
    }

    public void deleteAllLevels() {
        database.execSQL("delete from levels");
    }

    public long countIncompleteLevels() {
        // -1 is returned only when the query throws, which keeps it apart from a real count of
        // zero.
        long result = -1;
        try {
            // level_complete = 0 selects levels that are not finished; the 0 is bound as a string
            // argument.
            result = DatabaseUtils.longForQuery(database, "SELECT COUNT (*) FROM levels WHERE level_complete=?",
                    new String[]{String.valueOf(0)});
        } catch (SQLException e) {
            Log.e("DataLab", e.toString());
        }
        return result;
    }

    public int getFirstLockedLevelNumber() {
        int levelNumber = -1;
        // Selects levels whose level_open is 0, grouped by number so that duplicate numbers
        // collapse into one row, in ascending order. The first row is then the lowest locked
        // number; for example, if levels 4, 5 and 6 are locked, the result is 4.
        Cursor cursor = database.query(
                "levels",
                null,
                "level_open = ?",
                new String[]{String.valueOf(0)},
                "level_number",
                null,
                "level_number ASC");

        // The wrapper reads from this same cursor, so closing cursor below releases both.
        LevelCursor levelCursor = new LevelCursor(cursor);

        try {
            // A new cursor sits before the first row, so it must be moved onto the first row
            // before reading.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                Level level = levelCursor.readLevel();
                levelNumber = level.getLevelNumber();
            }
        } finally {
            cursor.close();
        }

        return levelNumber;
    }

    public int getFirstOpenIncompleteLevelNumber() {
        int levelNumber = -1;

        // Same pattern with open = 1 and complete = 0: the lowest level that is unlocked but not
        // finished. For example, if 1–3 are complete, 4 is open and 5 is locked, the result is 4.
        Cursor cursor = database.query(
                "levels",
                null,
                "level_open = ? AND level_complete = ?",
                new String[]{String.valueOf(1), String.valueOf(0)},
                "level_number",
                null,
                "level_number ASC");

        LevelCursor levelCursor = new LevelCursor(cursor);

        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                Level level = levelCursor.readLevel();
                levelNumber = level.getLevelNumber();
            }
        } finally {
            cursor.close();
        }

        return levelNumber;
    }

    public Level getLevel(int number) {
        LevelCursor cursor = LevelCursor.query(
                database,
                "levels",
                "level_number = ?",
                new String[]{String.valueOf(number)}
        );

        try {
            // Returns null when no row has this number; if several rows share the number, only the
            // first is read.
            if (cursor.getCount() == 0) {
                return null;
            }
            cursor.moveToFirst();
            return cursor.readLevel();
        } finally {
            cursor.close();
        }
    }

    public List<Level> getAllLevels() {
        List<Level> levels = new ArrayList<>();
        LevelCursor cursor = LevelCursor.queryOrdered(
                database,
                "levels",
                null,
                null,
                "level_number"
        );
        try {
            // On an empty table the cursor is already past the end after moveToFirst, so the loop
            // is skipped and the list stays empty.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                levels.add(cursor.readLevel());
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }
        return levels;
    }

    public int getMaxLevelNumber() {
        // A one-value statement; the long result is cast to int on return.
        SQLiteStatement statement = database.compileStatement("SELECT MAX(level_number) FROM levels");
        long number = statement.simpleQueryForLong();
        statement.close();

        return (int) number;
    }

    public List<PackModel> getAllPacks() {
        List<PackModel> packs = new ArrayList<>();
        // No selection and no order, so every pack comes back in whatever order SQLite returns it.
        LevelCursor cursor = LevelCursor.query(database, "pack_table", null, null);
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                packs.add(cursor.readPack());
                cursor.moveToNext();
            }
        } catch (Throwable e) {
            try {
                cursor.close();
            } catch (Throwable ignore) {
            }
            throw e;
        }

        cursor.close();
        return packs;
    }

    public List<LevelServerModel> getServerLevels(String packId) {
        LevelCursor cursor = LevelCursor.query(database, "server_levels",
                "level_pack_id = ?", new String[]{packId});
        List<LevelServerModel> levels = new ArrayList<>();
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                levels.add(cursor.readServerLevel());
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }
        return levels;
    }

    public void updateLevel(Level level) {
        int id = level.getLevelNumber();
        ContentValues values = AppUtils.levelValues(level);
        // The row is matched by level number, so every row with that number receives the same
        // values.
        database.update("levels", values, "level_number = ?", new String[]{id + ""});
    }

    public void updateServerLevel(LevelServerModel level) {
        String id = level.getLevelId() + "";
        ContentValues values = AppUtils.serverLevelValues(level);
        // A server level is identified by level id and pack id together, so the same level id in
        // two packs is stored as two separate rows.
        database.update("server_levels",
                values,
                "level_id = ? AND level_pack_id = ?",
                new String[] {id, level.getPackId()});
    }

    public void updatePack(PackModel pack) {
        String id = pack.getPackId();
        ContentValues values = AppUtils.packValues(pack);

        database.update("pack_table", values,
                "pack_id = ?", new String[]{id});
    }
}
