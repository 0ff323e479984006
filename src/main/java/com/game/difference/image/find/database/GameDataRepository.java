/*
 * Thin facade over LevelDao in which each method forwards to a single DAO call, except insertAll,
 * which loops over a list and inserts one level at a time. Every create() call builds a new
 * repository, but all of them share whatever LevelDao.getInstance returns for the context.
 */
package com.game.difference.image.find.database;

import android.content.Context;

import com.game.difference.image.find.cache.db.LevelDao;
import com.game.difference.image.find.model.Level;

import java.util.List;

public class GameDataRepository {

    private LevelDao dao;

    private GameDataRepository(Context context) {
        dao = LevelDao.getInstance(context);
    }

    /**
     * Unlike the other classes shown here, this returns a new object on every call instead of a
     * cached instance.
     */
    public static GameDataRepository create(Context context) {
        return new GameDataRepository(context);
    }

//---------------------------------------------------------
//-------------------------insert--------------------------
//---------------------------------------------------------

    public void insert(Level level) {
        dao.insertLevel(level);
    }

    /**
     * Levels are inserted one at a time in list order, each as its own insertLevel call with no
     * transaction opened here; an empty list does nothing and a null list throws
     * NullPointerException when iterated.
     */
    public void insertAll(List<Level> levels) {
        for (Level level : levels) {
            dao.insertLevel(level);
        }
    }


//---------------------------------------------------------
//----------------------delete/update----------------------
//---------------------------------------------------------

    public void clear() {
        dao.deleteAllLevels();
    }

    public void update(Level level) {
        dao.updateLevel(level);
    }

//---------------------------------------------------------
//--------------------------other--------------------------
//---------------------------------------------------------

    public long countIncompleteLevels() {
        return dao.countIncompleteLevels();
    }

    public int getFirstLockedLevelNumber() {
        return dao.getFirstLockedLevelNumber();
    }

    public int getFirstOpenIncompleteLevelNumber() {
        return dao.getFirstOpenIncompleteLevelNumber();
    }

    public Level getLevel(int number) {
        return dao.getLevel(number);
    }


    public List<Level> getAll() {
        return dao.getAllLevels();
    }

    public int getMaxLevelNumber() {
        return dao.getMaxLevelNumber();
    }
}
