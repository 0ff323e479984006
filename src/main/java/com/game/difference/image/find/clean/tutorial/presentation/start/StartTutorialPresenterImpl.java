/*
 * Decides where the tutorial start screen leads, based on the saved tutorial step and on whether
 * level 0 is complete. It reaches the Android context by casting its view to
 * StartTutorialFragment, so it works only with that fragment and only before detachView. Each
 * screen change sets GameConstants.isUserMovingInGame just before starting the next activity, and
 * onResumeView clears that flag.
 */
package com.game.difference.image.find.clean.tutorial.presentation.start;

import android.content.Intent;

import com.game.difference.image.find.GameConstants;
import com.game.difference.image.find.clean.presentation.list.ListGameActivity;
import com.game.difference.image.find.clean.presentation.start.StartActivity;
import com.game.difference.image.find.clean.tutorial.presentation.list.ListGameTutorialActivity;
import com.game.difference.image.find.clean.tutorial.presentation.tutorial.TutorialActivity;
import com.game.difference.image.find.level.LevelInteractor;
import com.game.difference.image.find.sound.SoundInteractor;
import com.game.difference.image.find.sound.SoundInteractorImpl;
import com.game.difference.image.find.tutorial.domain.TutorialInteractor;

/**
 * Routes taps from the tutorial start screen and uses GameConstants.isUserMovingInGame to keep
 * background music running across its own screen changes.
 */
public class StartTutorialPresenterImpl implements StartTutorialPresenter {

    private StartTutorialView view;
    private SoundInteractor soundInteractor;
    private TutorialInteractor tutorialInteractor;

    public StartTutorialPresenterImpl(StartTutorialView view) {
        this.view = view;
        this.soundInteractor = SoundInteractorImpl.getInstance();
        this.tutorialInteractor = TutorialInteractor.create();
    }

    public void continueGame(){
        LevelInteractor levelInteractor =
                LevelInteractor.getInstance(((StartTutorialFragment) view).getActivity());
        // Every branch below assigns the intent before it is used.
        Intent intent = null;
        int currStepTut = tutorialInteractor.getCurStepTutorial();
        // For example, step 4 with level 0 complete opens the tutorial game list, and step 4 with
        // level 0 incomplete opens TutorialActivity. Step -1 is below 4, so it falls through and
        // opens the start screen.
        if (currStepTut >= 4 && levelInteractor.getLevel(0).isComplete()) {
            intent = ListGameTutorialActivity.createIntent(((StartTutorialFragment) view).getActivity(), "tutorial");
        } else {
            if(currStepTut == -1){
                intent = StartActivity.createIntent(((StartTutorialFragment) view).getActivity());
            } else {
                intent = TutorialActivity.createDefaultIntent(((StartTutorialFragment) view).getActivity());
            }
        }

        // NEW_TASK together with CLEAR_TOP lets the target start fresh, clearing any copy of it
        // and the activities above that copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Set before startActivity so the pause that follows leaves the music playing.
        GameConstants.isUserMovingInGame = true;
        ((StartTutorialFragment) view).startActivity(intent);
        ((StartTutorialFragment) view).getActivity().finishAffinity();
    }

    public void openGameList() {
        soundInteractor.playSound(GameConstants.SoundEffect.CLICK_BUTTON);
        // Set for the same reason as in continueGame; unlike that path, this screen is not
        // finished, and it plays a click sound first.
        GameConstants.isUserMovingInGame = true;
        ((StartTutorialFragment)view).startActivity(
                ListGameActivity.createIntent(((StartTutorialFragment) view).getActivity(), "default"));
    }

    public void detachView(){
        this.view = null;
    }

    public void onPauseView() {
        if (!GameConstants.isUserMovingInGame) {
            soundInteractor.pauseBackgroundMusic();
        }
    }

    public void onResumeView() {
        // Music is left alone while a screen change that kept it playing is in progress, and it is
        // never resumed when music is disabled.
        if (soundInteractor.isMusicEnabled() && !GameConstants.isUserMovingInGame) {
            soundInteractor.resumeBackgroundMusic();
        }
        // Cleared on every resume, so the next pause of this screen stops the music unless another
        // screen change is started first.
        GameConstants.isUserMovingInGame = false;
    }

}
