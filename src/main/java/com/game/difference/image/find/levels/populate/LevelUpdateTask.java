/*
 * Appends levels from the XML resource that are not yet in the database, leaving existing rows
 * untouched. It runs only when the database already holds levels and the XML lists more levels
 * than the highest saved number. The first new level opens when the last saved level is open. Each
 * insert is reported through publishProgress to the progress bar. onPostExecute hides the
 * container and notifies the optional listener.
 */
package com.game.difference.image.find.levels.populate;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;

import java.util.ArrayList;
import java.util.List;

import com.game.difference.image.find.database.GameDataRepository;
import com.game.difference.image.find.model.Level;

public class LevelUpdateTask extends AsyncTask<Void, Integer, Void> {

    private LevelPopulateTask.PopulateListener listener;
    private GameDataRepository                 database;
    private List<Level>                        levels;

    private RoundCornerProgressBar progressBar;
    private ViewGroup              container;
    private int lastLevel;

    public LevelUpdateTask(final ViewGroup progressContainer,
                           final RoundCornerProgressBar progressBar,
                           final LevelPopulateTask.PopulateListener listener) {
        this.listener = listener;
        this.progressBar = progressBar;
        this.container = progressContainer;
        this.database = GameDataRepository.create(progressBar.getContext());
        this.levels = new ArrayList<>();
    }

    @Override
    protected Void doInBackground(Void... params) {
        Log.d(LevelUpdateTask.class.getSimpleName(), "************************* Populate process...");
        final LevelXmlReader reader = new LevelXmlReader(progressBar.getContext());

        // New levels are those numbered above the highest saved level number.
        lastLevel = database.getMaxLevelNumber();
        levels = reader.loadLevels();

        Log.d(LevelUpdateTask.class.getSimpleName(), "************************* int mLevels.size(): " + levels.size());
        // With 30 saved and 40 in XML the update runs. With 40 saved, or 0 saved (the first fill
        // belongs to LevelPopulateTask), nothing is inserted.
        if (lastLevel != 0 & lastLevel < levels.size()) {
            // getLevels returns the list that loadLevels just filled.
            List<Level> xmlLevels = reader.getLevels();
            // onProgressUpdate uses the field levels, not this list, so the progress maximum is
            // the full XML list size.
            List<Level> newLevels = new ArrayList<>();

            // Only level lastLevel + 1 can be opened here, and only if the last saved level is
            // open. Later new levels keep their XML open flag.
            boolean prevLevelIsOpen = database.getLevel(lastLevel).isOpen();
            for (final Level level : xmlLevels) {
                if (level.getLevelNumber() > lastLevel) {
                    if (level.getLevelNumber() == lastLevel + 1 & prevLevelIsOpen) {
                        level.setOpen(true);
                    }
                    newLevels.add(level);
                    Log.d(LevelUpdateTask.class.getSimpleName(),
                            "************************* Add level to DB, number this level: " + level.getLevelNumber());
                }
            }
            for (int i = 0; i < newLevels.size(); i++) {
                database.insert(newLevels.get(i));
                publishProgress(i);
            }
            Log.d(LevelUpdateTask.class.getSimpleName(), "************************* Add new Levels success");
        } else {
            Log.d(LevelUpdateTask.class.getSimpleName(), "************************* No need update, this levels is exist in DB");
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        container.setVisibility(View.GONE);
        if (listener != null) {
            listener.onFinished();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (progressBar != null) {
            progressBar.setMax(levels.size());
            progressBar.setProgress(values[0]);
        }
    }
}
