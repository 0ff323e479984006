/*
 * Receives the end of level population and decides where the app goes next, reading tutorial
 * completion again at that moment rather than reusing the activity's earlier check.
 */
package com.game.difference.image.find.clean.tutorial.presentation.start;

import android.util.Log;

import com.game.difference.image.find.clean.presentation.start.StartActivity;
import com.game.difference.image.find.levels.populate.LevelPopulateTask;
import com.game.difference.image.find.tutorial.domain.TutorialInteractor;

class StartTutorialCallback implements LevelPopulateTask.PopulateListener{

    final StartTutorialActivity activity;

    StartTutorialCallback(StartTutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished() {
        if (TutorialInteractor.create().isTutorialComplete()) {
            Log.e("TAG_StartTutAct", "onCreate: if (TutorialInteractorImpl.getInstance().isTutorialCompleted())");
            activity.startActivity(StartActivity.createIntent(activity));
            // The population activity is finished so it does not stay behind the start screen.
            activity.finish();
        } else {
            Log.e("TAG_StartTutAct", "onCreate: else");
            // Otherwise the tutorial start fragment is shown on top of the population screen.
            StartTutorialActivity.showTutorialFragment(activity);
        }
    }
}
