package com.game.difference.image.find.levels.populate;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;

import com.game.difference.image.find.database.GameDataRepository;
import com.game.difference.image.find.prefs.AppSettingsImpl;

/**
 * Shows the progress container and starts one of the two tasks as soon as it is constructed.
 */
public class PopulateHelper {

    private boolean mNeedMigration;

    public PopulateHelper(final ViewGroup rootView, RoundCornerProgressBar progressBar) {
        rootView.getContext();
        // When this stored flag is true, the full LevelPopulateTask runs, and that task sets it
        // back to false when finished.
        mNeedMigration = ((AppSettingsImpl) AppSettingsImpl.getInstance()).isMigrationDbComplete();
        GameDataRepository.create(progressBar.getContext().getApplicationContext());
        startTask(rootView, progressBar, null);
    }

    public PopulateHelper(final ViewGroup rootView, RoundCornerProgressBar progressBar, LevelPopulateTask.PopulateListener listener) {
        rootView.getContext();
        mNeedMigration = ((AppSettingsImpl) AppSettingsImpl.getInstance()).isMigrationDbComplete();
        GameDataRepository.create(progressBar.getContext().getApplicationContext());
        startTask(rootView, progressBar, listener);
    }

    private void startTask(ViewGroup rootView, RoundCornerProgressBar progressBar, LevelPopulateTask.PopulateListener listener) {
        // Made visible here, and each task hides it in onPostExecute.
        rootView.setVisibility(View.VISIBLE);
        if (mNeedMigration) {
            Log.d(PopulateHelper.class.getSimpleName(), "************************* PopulateHelper Need migration");
            if (listener != null) {
                final LevelPopulateTask populateTask = new LevelPopulateTask(rootView, progressBar, listener);
                populateTask.execute();
            } else {
                final LevelPopulateTask populateTask = new LevelPopulateTask(rootView, progressBar);
                populateTask.execute();
            }
        } else {
            Log.d(PopulateHelper.class.getSimpleName(), "************************* PopulateHelper NO Need migration");
            // The listener may be null here, and LevelUpdateTask checks it before calling.
            final LevelUpdateTask populateTask = new LevelUpdateTask(rootView, progressBar, listener);
            populateTask.execute();
        }
    }
}
