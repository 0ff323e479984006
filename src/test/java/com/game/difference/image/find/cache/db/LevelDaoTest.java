/*
 * Checks the bundled level XML reader and LevelDao's storage against a fresh database per test.
 * One test reads the records shipped in resources and checks their numbering and points. The other
 * inserts three built levels and checks that a read returns the stored fields, that the
 * first-locked, highest and incomplete queries agree, and that an update persists the open flag
 * and per-point found flags.
 */
package com.game.difference.image.find.cache.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.game.difference.image.find.TestState;
import com.game.difference.image.find.levels.populate.LevelXmlReader;
import com.game.difference.image.find.model.Level;
import com.game.difference.image.find.model.PointDifference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LevelDaoTest {

    private LevelDao dao;

    @Before
    public void setUp() {
        TestState.reset();
        dao = LevelDao.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void xmlReaderReadsEveryRecordWithItsPoints() {
        List<Level> levels = new LevelXmlReader(RuntimeEnvironment.getApplication()).loadLevels();

        // Eight records numbered 0 to 7 in file order, each with five points inside the 720x540
        // picture, none marked found.
        assertEquals(8, levels.size());
        for (int i = 0; i < levels.size(); i++) {
            Level level = levels.get(i);
            assertEquals(i, level.getLevelNumber());
            assertEquals(5, level.getPoints().length);
            for (PointDifference point : level.getPoints()) {
                assertTrue(point.getPointX() > 0 && point.getPointX() < 720);
                assertTrue(point.getPointY() > 0 && point.getPointY() < 540);
                assertFalse(point.isVisible());
            }
        }
    }

    @Test
    public void storesLevelsAndFindsLockedAndHighest() {
        // Level 0 open, levels 1 and 2 locked, so level 1 is the first locked one.
        dao.insertLevel(level(0, true));
        dao.insertLevel(level(1, false));
        dao.insertLevel(level(2, false));

        Level read = dao.getLevel(1);
        assertEquals(1, read.getLevelNumber());
        assertFalse(read.isOpen());
        // The helper puts point i at (100 + 10i, 200 + 20i), so point 1 is (110, 220).
        assertEquals(110, read.getPoints()[1].getPointX());
        assertEquals(220, read.getPoints()[1].getPointY());
        assertEquals(1, dao.getFirstLockedLevelNumber());
        assertEquals(2, dao.getMaxLevelNumber());
        // All three levels were built incomplete.
        assertEquals(3, dao.countIncompleteLevels());

        read.setOpen(true);
        read.getPoints()[3].setVisible(true);
        // The update has to write both the level's open flag and each point's visible flag.
        dao.updateLevel(read);

        Level updated = dao.getLevel(1);
        assertTrue(updated.isOpen());
        assertTrue(updated.getPoints()[3].isVisible());
        assertFalse(updated.getPoints()[2].isVisible());
        // Once level 1 is open, the first locked level moves to 2.
        assertEquals(2, dao.getFirstLockedLevelNumber());
    }

    private static Level level(int number, boolean open) {
        Level level = new Level();
        level.setLevelNumber(number);
        level.setOpen(open);
        level.setLevelVisible(true);
        PointDifference[] points = new PointDifference[5];
        for (int i = 0; i < points.length; i++) {
            points[i] = new PointDifference(100 + 10 * i, 200 + 20 * i, false);
        }
        level.setPoints(points);
        return level;
    }
}
