/*
 * Checks LevelInteractor's level bookkeeping on three levels saved in setUp: 0 and 1 open, 2
 * locked, each with five hidden points at x = 100 to 500 and y = 100. The tests cover revealing
 * the next hidden point, the null result when none is left, and how the pending unlock set by
 * recordLevelToUnlock keeps a just-opened level reported as the first locked one until
 * setLevelPending(false).
 */
package com.game.difference.image.find.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.game.difference.image.find.TestState;
import com.game.difference.image.find.model.Level;
import com.game.difference.image.find.model.PointDifference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LevelInteractorTest {

    private LevelInteractor levels;

    @Before
    public void setUp() {
        TestState.reset();
        levels = LevelInteractor.getInstance(RuntimeEnvironment.getApplication());
        for (int number = 0; number < 3; number++) {
            Level level = new Level();
            level.setLevelNumber(number);
            level.setOpen(number < 2);
            PointDifference[] points = new PointDifference[5];
            for (int i = 0; i < 5; i++) {
                points[i] = new PointDifference(100 * (i + 1), 100, false);
            }
            level.setPoints(points);
            levels.saveLevel(level);
        }
    }

    @Test
    public void revealsTheNextHiddenPointAndSavesIt() {
        Level level = levels.getLevel(1);
        level.getPoints()[0].setVisible(true);

        PointDifference revealed = levels.revealNextPoint(level);

        // Point 0 is already found, so the next hidden one is point 1, at x = 200.
        assertEquals(200, revealed.getPointX());
        assertTrue(revealed.isVisible());
        // Reading level 1 back shows two visible points, so the reveal was saved and not only set
        // on this object.
        assertEquals(2, levels.getVisiblePointsOfLevel(levels.getLevel(1)).size());
    }

    @Test
    public void revealsNothingWhenEveryPointIsFound() {
        Level level = levels.getLevel(0);
        for (PointDifference point : level.getPoints()) {
            point.setVisible(true);
        }
        assertNull(levels.revealNextPoint(level));
    }

    @Test
    public void firstLockedLevelStaysTheOneBeginLevelRecordedUntilShown() {
        assertEquals(2, levels.getFirstLockedLevelNumber());

        levels.recordLevelToUnlock();
        levels.openLevel(levels.getFirstLockedLevel().getLevelNumber());

        assertTrue(levels.isLevelPending());
        assertEquals(2, levels.getFirstLockedLevelNumber());
        levels.setLevelPending(false);
        // With all three levels open there is no locked level: -1 and null.
        assertEquals(-1, levels.getFirstLockedLevelNumber());
        assertNull(levels.getFirstLockedLevel());

        levels.recordLevelToUnlock();
        // With no locked level left, recording marks nothing pending.
        assertFalse(levels.isLevelPending());
        // getLevels hands out new objects on every call.
        assertFalse(levels.getLevels().get(0) == levels.getLevels().get(0));
    }
}
