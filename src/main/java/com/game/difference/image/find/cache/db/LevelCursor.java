/*
 * Wraps a SQLite cursor so that rows from three tables can be turned into model objects. The
 * static query helpers run a plain table query over all columns and wrap the result. Callers then
 * place the cursor on a row and call readLevel, readPack or readServerLevel. Each reader reads
 * only the current row and never moves the cursor. Columns are looked up by name on every call, so
 * readLevel needs a row from the levels table, readPack from pack_table and readServerLevel from
 * server_levels.
 */
package com.game.difference.image.find.cache.db;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;

import com.game.difference.image.find.clean.add_levels.data.model.LevelServerModel;
import com.game.difference.image.find.clean.add_levels.data.model.PackModel;
import com.game.difference.image.find.clean.add_levels.data.model.PointModel;
import com.game.difference.image.find.model.Level;
import com.game.difference.image.find.model.PointDifference;

import java.util.ArrayList;
import java.util.List;

public class LevelCursor extends CursorWrapper {

    /**
     * Creates a cursor wrapper.
     *
     * @param cursor The underlying cursor to wrap.
     */
    LevelCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Unordered variant: a null orderBy leaves the row order up to SQLite.
     */
    public static LevelCursor query(SQLiteDatabase db, String tableName, String selection, String[] selectionArgs) {
        return queryOrdered(db, tableName, selection, selectionArgs, null);
    }

    public static LevelCursor queryOrdered(SQLiteDatabase db, String tableName, String selection, String[] selectionArgs, String orderBy) {
        // Only the table, selection and order are passed on; grouping and having are always null
        // here, so each matching row comes back as its own row.
        Cursor wrapped = db.query(tableName, null, /* columns - null selects all columns */
                selection, selectionArgs, null, /* groupBy */
                null, /* having */
                orderBy);
        return new LevelCursor(wrapped);
    }

    /**
     * Builds a Level from the current row. Flags are stored as integers and any value above zero
     * counts as true, so both 1 and 2 read as true and 0 reads as false.
     */
    public Level readLevel() {
        int number = getInt(getColumnIndex("level_number"));
        boolean complete = getInt(getColumnIndex("level_complete")) > 0;
        boolean open = getInt(getColumnIndex("level_open")) > 0;
        boolean fromServer = getInt(getColumnIndex("is_from_server")) > 0;
        boolean isVisible = getInt(getColumnIndex("is_level_visible")) > 0;
        String packId = getString(getColumnIndex("level_pack_id"));

        // The levels table has exactly five difference points, stored as numbered column triples,
        // so the array size is fixed at five.
        PointDifference[] points = new PointDifference[5];

        for (int i = 0; i < points.length; i++) {
            // Column suffixes start at 1 while the array starts at 0: slot 0 reads point_found_1,
            // point_x_1 and point_y_1, and slot 4 reads the _5 columns.
            int index = i + 1;
            PointDifference point = new PointDifference();
            // A point's visible flag comes from its point_found column, so a point already found
            // is loaded as visible.
            point.setVisible(getInt(getColumnIndex("point_found_" + index)) > 0);
            point.setPointX(getInt(getColumnIndex("point_x_" + index)));
            point.setPointY(getInt(getColumnIndex("point_y_" + index)));
            points[i] = point;
        }

        Level level = new Level();
        level.setLevelNumber(number);
        level.setComplete(complete);
        level.setOpen(open);
        level.setPoints(points);
        level.setFromServer(fromServer);
        level.setLevelVisible(isVisible);
        level.setPackId(packId);

        return level;
    }

    /**
     * Builds a PackModel from the current row of pack_table. The upper-case names PROJECT_ID,
     * PRIORITY and SIZE must match the spelling used when the table was created.
     */
    public PackModel readPack() {
        String packId = getString(getColumnIndex("pack_id"));
        String projectId = getString(getColumnIndex("PROJECT_ID"));
        String name = getString(getColumnIndex("pack_name"));
        int priority = getInt(getColumnIndex("PRIORITY"));
        long size = getLong(getColumnIndex("SIZE"));
        boolean isDownloaded = getInt(getColumnIndex("is_pack_downloaded")) > 0;
        boolean isProcess = getInt(getColumnIndex("is_download_in_process")) > 0;

        PackModel pack = new PackModel();
        pack.setPackId(packId);
        pack.setProjectId(projectId);
        pack.setName(name);
        pack.setPriority(priority);
        pack.setSize(size);
        pack.setDownloaded(isDownloaded);
        pack.setDownloadInProcess(isProcess);
        return pack;
    }

    /**
     * Builds a LevelServerModel from the current server_levels row. That table has no found flags,
     * so each of the five points reads only x and y and is added to a list rather than an array.
     */
    public LevelServerModel readServerLevel() {
        int levelId = getInt(getColumnIndex("level_id"));
        String projectId = getString(getColumnIndex("PROJECT_ID"));
        String packId = getString(getColumnIndex("level_pack_id"));
        String image1 = getString(getColumnIndex("image_1"));
        String image2 = getString(getColumnIndex("image_2"));
        long size = getLong(getColumnIndex("SIZE_LEVEL"));
        long sizeImage1 = getLong(getColumnIndex("SIZE_IMAGE_1"));
        long sizeImage2 = getLong(getColumnIndex("SIZE_IMAGE_2"));
        boolean isLoaded = getInt(getColumnIndex("is_loaded")) > 0;
        List<PointModel> points = new ArrayList<>();

        for (int i = 0; i < 5; i++) {
            int index = i + 1;
            PointModel model = new PointModel();
            model.setX(getInt(getColumnIndex("point_x_" + index)));
            model.setY(getInt(getColumnIndex("point_y_" + index)));
            points.add(model);
        }

        LevelServerModel level = new LevelServerModel();
        level.setLevelId(levelId);
        level.setProjectId(projectId);
        level.setPackId(packId);
        level.setImage1(image1);
        level.setImage2(image2);
        level.setSize(size);
        level.setSizeImage1(sizeImage1);
        level.setSizeImage2(sizeImage2);
        level.setPoints(points);
        level.setLoaded(isLoaded);

        return level;
    }

}
