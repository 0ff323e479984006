/*
 * Gives the screens one shared instance for reading, writing and progressing levels, over
 * GameDataRepository and SharedPrefsHelper. Level objects from the repository are edited in place
 * and only persist once passed to updateLevel, as openLevel, revealNextPoint and
 * openFirstLockedLevel do. Two prefs, INT_FIRST_CLOSE_LEVEL and BOOLEAN_NEED_OPEN_LEVEL, override
 * the repository's first locked level. recordLevelToUnlock sets both, and until
 * setLevelPending(false) is called, getFirstLockedLevelNumber returns the recorded number even
 * after that level is opened.
 */
package com.game.difference.image.find.level;

import android.content.Context;

import com.game.difference.image.find.GameConstants.PrefKey;
import com.game.difference.image.find.database.GameDataRepository;
import com.game.difference.image.find.model.Level;
import com.game.difference.image.find.model.PointDifference;
import com.game.difference.image.find.prefs.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The level store of the screens, over GameDataRepository. While an unlock is pending (set by
 * recordLevelToUnlock when a level is completed) the first locked level stays the one recorded
 * then, so the list animates the level that was just opened.
 */
public class LevelInteractor {

    private static LevelInteractor instance;
    private final GameDataRepository repository;
    private final SharedPrefsHelper prefs;

    private LevelInteractor(Context context) {
        repository = GameDataRepository.create(context);
        // Prefs get the application context, so the static instance holds no reference to the
        // caller's context through them.
        prefs = SharedPrefsHelper.getInstance(context.getApplicationContext());
    }

    /**
     * The single instance is created lazily without synchronisation. The context only matters on
     * the first call; later calls ignore it.
     */
    public static LevelInteractor getInstance(Context context) {
        if (instance == null) {
            instance = new LevelInteractor(context);
        }
        return instance;
    }

    public Level getLevel(int number) {
        return repository.getLevel(number);
    }

    /** A fresh list of fresh Level objects, ordered by number. */
    public List<Level> getLevels() {
        return new ArrayList<>(repository.getAll());
    }

    public void saveLevel(Level level) {
        repository.insert(level);
    }

    public void updateLevel(Level level) {
        repository.update(level);
    }

    public void openLevel(int number) {
        Level level = getLevel(number);
        if (level != null) {
            level.setOpen(true);
            updateLevel(level);
        }
    }

    /** The points already found, in a new list the caller may add to. */
    public List<PointDifference> getVisiblePointsOfLevel(Level level) {
        List<PointDifference> visible = new ArrayList<>();
        // Null entries are skipped.
        for (PointDifference point : level.getPoints()) {
            if (point != null && point.isVisible()) {
                visible.add(point);
            }
        }
        return visible;
    }

    /** Marks the first hidden point of the level found and saves the level; null when none is hidden. */
    public PointDifference revealNextPoint(Level level) {
        // Points are scanned in array order. For example, with points 1 and 2 already found, this
        // call reveals point 3 and writes the whole level back.
        for (PointDifference point : level.getPoints()) {
            if (point != null && !point.isVisible()) {
                point.setVisible(true);
                updateLevel(level);
                return point;
            }
        }
        return null;
    }

    /** -1 when every level is open. */
    public int getFirstLockedLevelNumber() {
        if (isLevelPending()) {
            // While an unlock is pending, the recorded number wins even if the repository now
            // reports a later locked level. The result is -1 if nothing was recorded.
            return prefs.getInt(PrefKey.INT_FIRST_CLOSE_LEVEL.name(), -1);
        }
        return repository.getFirstLockedLevelNumber();
    }

    public Level getFirstLockedLevel() {
        int number = getFirstLockedLevelNumber();
        return number == -1 ? null : getLevel(number);
    }

    /** Records the level that completing the current one unlocks, for the list to animate. */
    public void recordLevelToUnlock() {
        // This reads the repository directly, not getFirstLockedLevelNumber, so an earlier pending
        // number cannot mask the current one. When every level is open, nothing is recorded and
        // the pending flag is left as it was.
        int locked = repository.getFirstLockedLevelNumber();
        if (locked != -1) {
            prefs.putInt(PrefKey.INT_FIRST_CLOSE_LEVEL.name(), locked);
            setLevelPending(true);
        }
    }

    /** Opens the first locked level. */
    public void openFirstLockedLevel() {
        // Because this goes through getFirstLockedLevel, while an unlock is pending it opens the
        // recorded level.
        Level level = getFirstLockedLevel();
        if (level != null) {
            level.setOpen(true);
            updateLevel(level);
        }
    }

    /** The number of levels not completed yet. */
    public long countIncompleteLevels() {
        return repository.countIncompleteLevels();
    }

    /** The first open level that is not completed, -1 when none. */
    public int getCurrentLevelNumber() {
        return repository.getFirstOpenIncompleteLevelNumber();
    }

    /** The highest level number. */
    public int getLevelCount() {
        return repository.getMaxLevelNumber();
    }

    public boolean isLevelPending() {
        return prefs.getKeyBoolean(PrefKey.BOOLEAN_NEED_OPEN_LEVEL, false);
    }

    public void setLevelPending(boolean pending) {
        prefs.putKeyBoolean(PrefKey.BOOLEAN_NEED_OPEN_LEVEL, pending);
    }
}
