package com.game.difference.image.find.clean.data.repository.search.finder;

import android.content.Context;
import android.util.Log;

import com.game.difference.image.find.model.Level;
import com.game.difference.image.find.model.PointDifference;

import java.util.List;

public class RecordLogger {
    private StringBuffer sb;

    public RecordLogger(Context context, List<Level> levels) {
        sb = new StringBuffer();
    }

    /**
     * Method that prints to log the point position for the level info.
     * @param foundPoints array of points found in the current level
     * @param levelNumber current level's serial number
     */
    public void logRecord(PointDifference[] foundPoints, int levelNumber) {
        /* Creating the current level's element */
        Level currentLevel = new Level();
        // The logged record always reports the level as not open and not complete, because both
        // flags are fixed here.
        currentLevel.setOpen(false);
        currentLevel.setComplete(false);
        currentLevel.setLevelNumber(levelNumber);
        currentLevel.setPoints(foundPoints);

        // Clears leftover text so each call logs exactly one record element.
        sb.setLength(0);
        sb.append("<record level_number=\""
                + currentLevel.getLevelNumber() + "\" "
                + "level_complete=\"" + (currentLevel.isComplete() ? 1 : 0) + "\" "
                + "level_open=\"" + (currentLevel.isOpen() ? 1 : 0) + "\"");
        // Reads exactly five points, so foundPoints must hold at least five non-null entries or
        // this throws.
        for(int i = 0; i < 5;i++){
            sb.append(" point_found_" + (i + 1) + "=\"" + (currentLevel.getPoints()[i].isVisible() ? 1 : 0) + "\"" +
                    " point_x_" + (i + 1) + "=\"" + currentLevel.getPoints()[i].getPointX() + "\"" +
                    " point_y_" + (i + 1) + "=\"" + currentLevel.getPoints()[i].getPointY() + "\"");
        }
        sb.append("/>");
        Log.e(RecordLogger.class.getSimpleName(),"*********************************************\n" + sb.toString());
        sb.setLength(0);
    }
}
