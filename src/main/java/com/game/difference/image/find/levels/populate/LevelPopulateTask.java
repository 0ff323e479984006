/*
 * Loads level definitions from an XML resource in the background and writes them into the game
 * database. When the database has no saved levels it fills it from scratch. Otherwise it copies
 * saved open, complete and found-point state onto the freshly parsed levels, then rewrites the
 * table. Each inserted index goes through publishProgress to onProgressUpdate on the UI thread,
 * which drives the progress bar. The levels field is written in doInBackground and read in
 * onProgressUpdate for the bar's maximum. onPostExecute hides the container, clears the migration
 * flag and notifies the optional listener.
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
import com.game.difference.image.find.prefs.AppSettingsImpl;
import com.game.difference.image.find.tutorial.domain.TutorialInteractor;

public class LevelPopulateTask extends AsyncTask<Void, Integer, Void> {

    private PopulateListener   listener;
    private GameDataRepository database;
    private List<Level>        levels;

    private RoundCornerProgressBar progressBar;
    private ViewGroup              container;
    private int lastLevel;

    public LevelPopulateTask(ViewGroup progressContainer, RoundCornerProgressBar progressBar, PopulateListener listener) {
        this.listener = listener;
        this.progressBar = progressBar;
        this.container = progressContainer;
        this.database = GameDataRepository.create(progressBar.getContext());
        this.levels = new ArrayList<>();
    }

    /**
     * Leaves listener null; onPostExecute checks for that before calling it.
     */
    public LevelPopulateTask(ViewGroup progressContainer, RoundCornerProgressBar progressBar) {
        this.progressBar = progressBar;
        this.container = progressContainer;
        this.database = GameDataRepository.create(progressBar.getContext());
        this.levels = new ArrayList<>();
    }

    @Override
    protected Void doInBackground(Void... params) {
        Log.d(LevelPopulateTask.class.getSimpleName(), "************************* Populate process...");
        // The reader uses the progress bar's context to reach the XML resource.
        final LevelXmlReader reader = new LevelXmlReader(progressBar.getContext());

        lastLevel = database.getMaxLevelNumber();

        this.levels = reader.loadLevels();

        Log.d(LevelPopulateTask.class.getSimpleName(), "************************* int mLevels.size(): " + this.levels.size());
        // A maximum saved level number of 0 is treated as a first run, so every XML level is
        // inserted as parsed.
        if (lastLevel == 0) {
            if (this.levels == null) {
                Log.d(LevelPopulateTask.class.getSimpleName(), "*************************  Populate fail! ListLevels == null!");
            } else {
                for (int i = 0; i < this.levels.size(); i++) {
                    // Indices 0 to 4 are forced open, so the first five levels are playable on a
                    // fresh install whatever the XML says.
                    if (i < 5) {
                        this.levels.get(i).setOpen(true);
                    }
                    database.insert(this.levels.get(i));
                    publishProgress(i);
                }
            }

            Log.d(LevelPopulateTask.class.getSimpleName(), "************************* Need feel files to DB - first initiate DB");
        } else {
            // Saved level i is paired with XML level i by list position, not by level number.
            List<Level> savedLevels = database.getAll();
            // set when any saved point was already found
            boolean pointFound = false;

            // The smaller of the two sizes: with 40 XML levels and 30 saved, only the first 30
            // pairs are copied, and levels 31 to 40 keep their XML flags.
            int maxLevel = (this.levels.size() >= savedLevels.size() ? savedLevels.size() : this.levels.size());
            for (int i = 0; i < maxLevel; i++) {
                // Saved level i carries its progress onto XML level i.
                if (i < this.levels.size()) {
                    Level dbLevel = savedLevels.get(i);
                    this.levels.get(i).setOpen(dbLevel.isOpen());
                    this.levels.get(i).setComplete(dbLevel.isComplete());
                    // Copies each saved point's visibility by index into the XML level's points
                    // array, which the reader always sizes at five.
                    for (int j = 0; j < dbLevel.getPoints().length; j++) {
                        boolean visible = dbLevel.getPoints()[j].isVisible();
                        if (visible) {
                            pointFound = true;
                        }
                        this.levels.get(i).getPoints()[j].setVisible(visible);
                    }
                }
            }
            Log.e("PopulateDBMigration", "doInBackground: tmp = " + pointFound);
            // Any point already found on any saved level marks the tutorial as complete.
            if (pointFound) {
                ((AppSettingsImpl) AppSettingsImpl.getInstance()).setTutorialComplete(true);
                Log.e("PopulateDBMigration", "isTutorialCompleted(): tmp = " + TutorialInteractor.create()
                                                                                                .isTutorialComplete());
            }
            if (this.levels == null) {
                Log.d(LevelPopulateTask.class.getSimpleName(), "*************************  Populate fail! ListLevels == null!");
            } else {
                // The table is emptied and the whole merged list written back, so XML levels
                // beyond the saved count are added in the same pass.
                database.clear();
                for (int i = 0; i < this.levels.size(); i++) {
                    database.insert(this.levels.get(i));
                    publishProgress(i);
                }
            }
            Log.d(LevelPopulateTask.class.getSimpleName(), "************************* Migration in Process DB");
            Log.d(LevelPopulateTask.class.getSimpleName(), "************************* Migration getGameCoins: " + ((AppSettingsImpl) AppSettingsImpl.getInstance()).getGameMoney());
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        container.setVisibility(View.GONE);
        ((AppSettingsImpl) AppSettingsImpl.getInstance()).setMigrationDbComplete(false);
        if (listener != null) {
            listener.onFinished();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (progressBar != null) {
            // The maximum is reset to the full level count on every update, before the current
            // index is applied.
            progressBar.setMax(levels.size());
            progressBar.setProgress(values[0]);
        }
    }

    public interface PopulateListener {
        void onFinished();
    }
}
