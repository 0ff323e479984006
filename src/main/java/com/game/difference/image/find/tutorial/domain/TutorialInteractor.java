/*
 * Tutorial progress logic over TutorialRepositoryImpl: it reads, sets and advances the stored
 * step, where -1 means the tutorial has ended. The tutorial counts as complete when either the app
 * settings flag says so or the stored step is -1.
 */
package com.game.difference.image.find.tutorial.domain;

import android.util.Log;

import com.game.difference.image.find.prefs.AppSettingsImpl;
import com.game.difference.image.find.tutorial.data.TutorialRepository;
import com.game.difference.image.find.tutorial.data.TutorialRepositoryImpl;

public class TutorialInteractor {

    private TutorialRepository repository;

    private TutorialInteractor(){
        repository = new TutorialRepositoryImpl();
    }
    /**
     * Each call builds a new instance with its own repository, but all of them share the same
     * preferences file.
     */
    public static TutorialInteractor create(){
        return new TutorialInteractor();
    }

    public int getCurStepTutorial(){
        return ((TutorialRepositoryImpl) repository).getCurStepTutorial();
    }

    // Moves to the next step; past step 5 the tutorial is marked as ended (-1)
    public int advanceStep() {
        int step = ((TutorialRepositoryImpl) repository).getCurStepTutorial();
        // Worked: a stored 5 becomes 6 and a stored 6 becomes -1; a stored -1 is not above 5, so
        // it becomes 0 and the tutorial restarts.
        if (step>5){
            step = -1;
        } else {
            step++;
        }
        ((TutorialRepositoryImpl) repository).setCurStepTutorial(step);
        return step;
    }

    public boolean isTutorialComplete() {
        // The cast requires AppSettingsImpl.getInstance() to return an AppSettingsImpl.
        boolean isTutorialComplete = ((AppSettingsImpl) AppSettingsImpl.getInstance()).isTutorialComplete();
        boolean tutorialEnded = getCurStepTutorial() == -1;
        Log.e("TAG_TutInterImpl", "mTutorialRepo.isTutorialComplete() = " + isTutorialComplete);
        Log.e("TAG_TutInterImpl", "getCurStepTutorial() == TUTORIAL_ENDED = " + tutorialEnded);
        if (isTutorialComplete || tutorialEnded) {
            return true;
        }
        return false;
    }

    public void setCurStepTutorial(int step){
        ((TutorialRepositoryImpl)repository).setCurStepTutorial(step);
    }

}
