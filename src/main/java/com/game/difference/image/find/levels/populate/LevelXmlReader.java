/*
 * Parses the level records in the point_record XML resource into Level objects with a pull parser.
 * Each record start tag yields one level with its number, its complete and open flags and five
 * difference points. Parsed levels build up in the levels field; loadLevels returns that list and
 * getLevels exposes it, so a second loadLevels call on the same reader appends another full copy.
 * On a parser or IO error loadLevels returns null.
 */
package com.game.difference.image.find.levels.populate;

import android.content.Context;
import android.content.res.XmlResourceParser;

import find.image.difference.game.com.ver.two.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.game.difference.image.find.cache.db.LevelDao;
import com.game.difference.image.find.model.Level;
import com.game.difference.image.find.model.PointDifference;

public class LevelXmlReader {

    private Context context;
    private List<Level> levels;

    public LevelXmlReader(final Context context){
        this.context = context;
        LevelDao.getInstance(context);
        levels = new ArrayList<>();
    }

    public List<Level> getLevels() {
        return this.levels;
    }

    public List<Level> loadLevels() {
        int levelNumber = 0;    //Current level, for BD
        boolean levelOpen = false;    //Current opened level, for BD
        boolean levelComplete = false;    //Current completed level, for BD
        PointDifference point;


        // The parser is closed in the finally block whether parsing succeeds or fails.
        XmlResourceParser parser = context.getResources().getXml(R.xml.point_record);
        try {
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser
                    .next()) {
                // Tags other than record are skipped, as are text and end events.
                if (eventType == XmlPullParser.START_TAG && parser.getName().equals("record")) {
                    levelNumber = Integer.parseInt(parser.getAttributeValue(null, "level_number"));
                    // The level flags count any positive value as true, so both "1" and "2" set
                    // the flag.
                    levelComplete = Integer.parseInt(parser.getAttributeValue(null, "level_complete")) > 0;
                    levelOpen = Integer.parseInt(parser.getAttributeValue(null, "level_open")) > 0;
                    // every level keeps its own five difference points
                    PointDifference[] points = new PointDifference[5];
                    for (int i = 0; i < points.length; i++) {
                        point = new PointDifference();
                        String foundValue = parser.getAttributeValue(null, "point_found_" + (i + 1));
                        // A missing found attribute means not found. Only the exact value 1 counts
                        // as found, unlike the greater-than-zero rule for the level flags.
                        if (foundValue != null) {
                            point.setVisible(Integer.parseInt(foundValue) == 1);
                        }
                        else {
                            point.setVisible(false);
                        }
                        // Coordinates are required: Integer.parseInt throws NumberFormatException
                        // on a missing attribute, and the catch below does not handle that
                        // exception.
                        point.setPointX(
                                Integer.parseInt(parser.getAttributeValue(null, "point_x_" + (i + 1))));
                        point.setPointY(
                                Integer.parseInt(parser.getAttributeValue(null, "point_y_" + (i + 1))));
                        points[i] = point;
                    }

                    final Level level = new Level();
                    level.setLevelNumber(levelNumber);
                    level.setComplete(levelComplete);
                    level.setOpen(levelOpen);
                    level.setPoints(points);

                    levels.add(level);
                }
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            // Levels parsed before the error stay in the field and remain visible through
            // getLevels.
            return null;
        }
        finally {
            parser.close();
        }

        return levels;
    }
}
