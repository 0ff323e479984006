/*
 * Building a PopulateHelper starts level loading right away. It reads the migration flag once,
 * creates the repository with the application context and shows the root view. When the flag is
 * set it runs LevelPopulateTask to rebuild the table; otherwise it runs LevelUpdateTask to append
 * new levels. LevelPopulateTask clears the flag when it finishes, so the full rebuild repeats only
 * until one run completes.
 */
package com.game.difference.image.find.levels.populate;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;

import com.game.difference.image.find.database.GameDataRepository;
import com.game.difference.image.find.prefs.AppSettingsImpl;

public class PopulateHelper {

    /**
     * Holds the value of isMigrationDbComplete at construction. True selects the rebuild path.
     */
    private boolean needMigration;

    public PopulateHelper(final ViewGroup rootView, RoundCornerProgressBar progressBar) {
        needMigration = ((AppSettingsImpl) AppSettingsImpl.getInstance()).isMigrationDbComplete();
        GameDataRepository.create(progressBar.getContext().getApplicationContext());
        startTask(rootView, progressBar, null);
    }

    public PopulateHelper(final ViewGroup rootView, RoundCornerProgressBar progressBar, LevelPopulateTask.PopulateListener listener) {
        needMigration = ((AppSettingsImpl) AppSettingsImpl.getInstance()).isMigrationDbComplete();
        GameDataRepository.create(progressBar.getContext().getApplicationContext());
        startTask(rootView, progressBar, listener);
    }

    private void startTask(ViewGroup rootView, RoundCornerProgressBar progressBar, LevelPopulateTask.PopulateListener listener) {
        // Shown before the task starts; both tasks hide it again in onPostExecute.
        rootView.setVisibility(View.VISIBLE);
        if (needMigration) {
            Log.d(PopulateHelper.class.getSimpleName(), "************************* PopulateHelper Need migration");
            // A null listener selects the constructor without one. LevelUpdateTask accepts null
            // directly and checks it before calling.
            if (listener != null) {
                new LevelPopulateTask(rootView, progressBar, listener).execute();
            } else {
                new LevelPopulateTask(rootView, progressBar).execute();
            }
        } else {
            Log.d(PopulateHelper.class.getSimpleName(), "************************* PopulateHelper NO Need migration");
            new LevelUpdateTask(rootView, progressBar, listener).execute();
        }
    }
}
