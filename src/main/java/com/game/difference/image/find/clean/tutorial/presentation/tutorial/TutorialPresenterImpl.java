/*
 * Runs a single tutorial level: it keeps the current Level from the shared level interactor, holds
 * the view through a WeakReference, and walks numbered tutorial steps stored in
 * TutorialInteractor. Hints spend coins in openPointHint, and when five points become visible
 * onLevelComplete saves the level as complete, unlocks the next locked level and grants coins.
 * showTutorialStep turns the current step index into view states, restartStep advances the step
 * and shows it, and loadLevelImages picks the image pair by step and level. goBack,
 * onNextLevelClick, pause and resume share the global isUserMovingInGame flag so background music
 * carries across screen changes.
 */
package com.game.difference.image.find.clean.tutorial.presentation.tutorial;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import androidx.core.util.Pair;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.appsflyer.AppsFlyerLib;
import com.game.difference.image.find.App;
import com.game.difference.image.find.GameConstants;
import com.game.difference.image.find.GameConstants.AnalyticsEvent;
import com.game.difference.image.find.GameConstants.SoundEffect;
import com.game.difference.image.find.clean.tutorial.presentation.list.ListGameTutorialActivity;
import com.game.difference.image.find.interactor.analytics.AnalyticsInteractor;
import com.game.difference.image.find.interactor.analytics.AnalyticsInteractorImpl;
import com.game.difference.image.find.interactor.coins.CoinWallet;
import com.game.difference.image.find.level.LevelInteractor;
import com.game.difference.image.find.sound.SoundInteractor;
import com.game.difference.image.find.sound.SoundInteractorImpl;
import com.game.difference.image.find.model.Level;
import com.game.difference.image.find.model.PointDifference;
import com.game.difference.image.find.bank.BankFragment;
import com.game.difference.image.find.tutorial.domain.TutorialInteractor;
import com.game.difference.image.find.analytics.AppsFlyerEvents;
import com.game.difference.image.find.dialog.DialogHelper;

import find.image.difference.game.com.ver.two.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class TutorialPresenterImpl implements TutorialPresenter {

    /**
     * Only read and written through isEnabled and setEnabled. No logic in this class checks it.
     */
    private boolean enabled = true;
    /**
     * Weak so the presenter does not keep the fragment alive. Every call site uses view.get()
     * directly without checking for null.
     */
    WeakReference<TutorialView> view;
    LevelInteractor levelInteractor;
    private CoinWallet coinWallet;
    SoundInteractor soundInteractor;
    TutorialInteractor tutorialInteractor;
    private AnalyticsInteractor analyticsInteractor;
    /**
     * Loaded once in the constructor. Methods change this same object and then save it back
     * through levelInteractor.updateLevel.
     */
    Level currentLevel;


    /**
     * levelNumber is used directly as the argument to getLevel, which fixes the level this
     * presenter works on for its whole life.
     */
    public TutorialPresenterImpl(TutorialView view, int levelNumber) {
        this.view = new WeakReference<>(view);
        // The view must be a TutorialFragment, because its activity is needed to get the level
        // data; any other TutorialView throws ClassCastException here.
        levelInteractor = LevelInteractor.getInstance(((TutorialFragment) view).getActivity());
        coinWallet = CoinWallet.getInstance();
        soundInteractor = SoundInteractorImpl.getInstance();
        tutorialInteractor = TutorialInteractor.create();
        analyticsInteractor = AnalyticsInteractorImpl.getInstance();
        currentLevel = levelInteractor.getLevel(levelNumber);
    }

    /**
     * Static so listeners can pass the presenter in. For example, with 10 levels, first locked
     * level 3 and step 2, level 3 is opened; with step 4 it is not. Unlike onLevelComplete, this
     * path opens the first locked level directly and does not call recordLevelToUnlock.
     */
    static void markLevelComplete(TutorialPresenterImpl presenter) {

        if (!presenter.currentLevel.isComplete()) {
            // The level is advanced only if it was not already complete, the first locked level
            // number is below the level count, and tutorial step 4 is not active. Coins and the
            // completion screen below still follow even when this is skipped.
            if (presenter.levelInteractor.getFirstLockedLevelNumber() < presenter.levelInteractor.getLevelCount() && presenter.tutorialInteractor.getCurStepTutorial() != 4) {
                presenter.levelInteractor.openFirstLockedLevel();
            }
        }
        Log.e("TAG_TutPresenter", "*** mCurrentLevel setCurrentLevelComplete METHOD ");
        // The 4 coins are granted on every call, even when the level was already complete before.
        presenter.coinWallet.addCoins(4);
        presenter.view.get().showScore(presenter.coinWallet.getCoinsSnapshot());
        // Marked complete only after the check above, so that check sees the state from before
        // this call.
        presenter.currentLevel.setComplete(true);
        presenter.levelInteractor.updateLevel(presenter.currentLevel);

        Log.e("TAG_TutPresenter", "*** mCurrentLevel getLevelNumber: " + presenter.currentLevel.getLevelNumber());

        presenter.view.get().showLevelComplete();
        presenter.soundInteractor.playSound(SoundEffect.LEVEL_COMPLETE);

    }

    /**
     * Static helper used by the dialog click listeners. popBackStack removes the top entry of the
     * fragment's manager.
     */
    static void dismissFragment(TutorialPresenterImpl presenter, String tag) {
        Fragment prev =
                ((AppCompatActivity) presenter.view.get().requireHostActivity())
                        .getSupportFragmentManager().findFragmentByTag(tag);
        // Nothing happens when no fragment carries the tag.
        if (prev != null) {
            prev.getFragmentManager().popBackStack();
        }
    }


    /**
     * Static so the hint dialog's listener can call it with the presenter. For example, 25 coins
     * pass canAfford(10), 15 remain, and the new balance is shown before the point is revealed.
     */
    static void openPointHint(TutorialPresenterImpl presenter) {
        // A hint costs 10 coins. Nothing happens unless the wallet can afford it and the spend
        // succeeds. The coins stay spent even when revealNextPoint returns null and no point is
        // shown.
        if (presenter.coinWallet.canAfford(10)) {
            if (presenter.coinWallet.spendCoins(10)) {
                int level = presenter.currentLevel.getLevelNumber();
                Log.e("TAG_TutPresenter", "openPointHint: before sending message to firebase. Current level = " + level);
                presenter.analyticsInteractor.logPurchaseEvent(level, AnalyticsEvent.IN_GAME_PURCHASES_HINT);
                presenter.view.get().showScore(presenter.coinWallet.getCoinsSnapshot());
                // Read before the reveal. The revealed point is appended to this same list, and
                // that list is what the view receives.
                List<PointDifference> visiblePoints = presenter.levelInteractor.getVisiblePointsOfLevel(presenter.currentLevel);
                PointDifference next = presenter.levelInteractor.revealNextPoint(presenter.currentLevel);
                if (next != null) {
                    visiblePoints.add(next);
                    presenter.view.get().resetPoints(visiblePoints);
                    presenter.playOpenPointSound();
                }
                Log.e("TAG", "openPointHint: after opening: " + presenter.levelInteractor.getVisiblePointsOfLevel(presenter.currentLevel));
                // The visible points are read again after the reveal. Reaching 5 completes the
                // level, the same limit that onHelpClick checks.
                if (presenter.levelInteractor.getVisiblePointsOfLevel(presenter.currentLevel).size() == 5) {
                    presenter.onLevelComplete();
                }

                // Sends a "use_hint" event with an empty parameter map through the analytics
                // library, after any level completion triggered above.
                AppsFlyerLib.getInstance().logEvent(App.getAppContext(), "use_hint", new HashMap<String, Object>());
            }
        }
    }

    /**
     * Adds a new bank fragment in R.id.fragment_container on every call, without looking for one
     * already shown. commit throws if the activity has already saved its state.
     */
    @Override
    public void onMoneyPlusClick() {
        soundInteractor.playSound(SoundEffect.CLICK_BUTTON);
        FragmentTransaction transaction =
                ((AppCompatActivity) view.get().requireHostActivity())
                        .getSupportFragmentManager().beginTransaction();
        // The transaction goes on the back stack under the bank's simple class name, so back
        // returns to this screen.
        transaction.addToBackStack(BankFragment.class.getSimpleName());
        transaction.add(R.id.fragment_container, BankFragment.create(),
                BankFragment.class.getSimpleName());
        transaction.commit();
    }

    @Override
    public void release() {
        view.clear();
        // After this, any method that calls view.get() throws NullPointerException. clearView
        // keeps the reference object instead, so view.get() returns null.
        view = null;
    }

    @Override
    public void pause() {
        // Same rule as resume: music is kept during flagged in-app navigation and paused
        // otherwise.
        if (!GameConstants.isUserMovingInGame)
            soundInteractor.pauseBackgroundMusic();
    }

    @Override
    public void onEmptySpaceClick() {
        Log.d("TutorialPresenterTag", "clickOnEmptySpaceInGame: ");
        soundInteractor.playSound(SoundEffect.CLICK_ON_PLACE_WITHOUT_POINT);
    }

    /**
     * Saves the given level through the interactor. currentLevel is not replaced, so later calls
     * still work on the object loaded in the constructor.
     */
    @Override
    public void setLevel(Level level) {
        levelInteractor.updateLevel(level);
    }

    /**
     * Shows the fast-click dialog with position 0. Its button only dismisses the dialog; no
     * penalty is applied here.
     */
    @Override
    public void onTooManyWrongClicks() {
        soundInteractor.playSound(SoundEffect.TOO_MANY_WRONG_CLICKS);
        DialogHelper.showDialog(view.get().requireHostActivity(), DialogHelper.DialogType.DIALOG_FAST_CLICK, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag matches the name of the dialog type being shown.
                dismissFragment(TutorialPresenterImpl.this, "DIALOG_FAST_CLICK");
            }
        }, null, null);
    }

    @Override
    public void goBack() {
        Log.e("TAG_TutPresenter", "clickOnBackBtn: ");
        soundInteractor.playSound(SoundEffect.CLICK_BUTTON);
        // This flag is set before leaving so that pause keeps the background music playing
        // through the transition. resume resets it.
        GameConstants.isUserMovingInGame = true;
        view.get().requireHostActivity().finish();
    }

    /**
     * Returns the level's own point array, as getPoints gives it.
     */
    @Override
    public PointDifference[] getDifferencePoints() {
        return currentLevel.getPoints();
    }

    @Override
    public void onHelpClick() {
        soundInteractor.playSound(SoundEffect.CLICK_BUTTON);
        // The hint dialog is offered only while fewer than 5 points are visible.
        if (levelInteractor.getVisiblePointsOfLevel(this.currentLevel).size() < 5) {
            DialogHelper.showDialog(
                    view.get().requireHostActivity(), DialogHelper.DialogType.DIALOG_OPEN_POINT, levelInteractor.getFirstLockedLevelNumber(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismissFragment(TutorialPresenterImpl.this, "DIALOG_OPEN_POINT");
                            // The dialog is dismissed first, and only then are the coins spent for
                            // the hint.
                            openPointHint(TutorialPresenterImpl.this);
                        }
                    }, null, null);
        }
    }

    /**
     * Leaves for the tutorial level list. The "tutorial" extra is set by the target activity's
     * createIntent.
     */
    @Override
    public void onNextLevelClick() {
        soundInteractor.playSound(SoundEffect.CLICK_BUTTON);
        // This sets the same music-continuity flag as goBack.
        GameConstants.isUserMovingInGame = true;
        view.get().handleIntent(ListGameTutorialActivity.createIntent(view.get().requireHostActivity(), "tutorial"));
    }

    /**
     * Opens the store page of another app, trying the market scheme first and the web page when no
     * activity handles it. Both starts go through the host activity.
     */
    @Override
    public void onDownloadClick() {
        try {
            view.get().requireHostActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=spot.the.difference.game")));
        } catch (ActivityNotFoundException anfe) {
            view.get().requireHostActivity().startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=spot.the.difference.game")));
        }
    }

    /**
     * Reached from openPointHint when the fifth point is shown, and through the TutorialPresenter
     * interface. It saves the level, unlocks the next locked one and grants 4 coins.
     */
    @Override
    public void onLevelComplete() {
        Log.e("TAG_TutPresenter", "*** mCurrentLevel completeLevel METHOD");

        currentLevel.setComplete(true);
        levelInteractor.updateLevel(currentLevel);
        // The level is saved as complete before recordLevelToUnlock runs.
        levelInteractor.recordLevelToUnlock();
        Log.e("TAG_TutPresenter", "*** mCurrentLevel getLevelNumber: " + currentLevel.getLevelNumber());
        view.get().showLevelComplete();

        AppsFlyerEvents.getInstance().logLevelAchieved(currentLevel.getLevelNumber());
        // Coins are added before the snapshot below, so the logged value already includes these 4.
        coinWallet.addCoins(4);

        long levelNumber = this.currentLevel.getLevelNumber();
        // Element 1 of the snapshot is logged as text. For example, a balance of 20 before this
        // call logs "24".
        String coinsText = String.valueOf(this.coinWallet.getCoinsSnapshot()[1]);
        analyticsInteractor.logLevelCompleteEvent(levelNumber, coinsText);

        // the next locked level becomes available
        Level nextLvl = levelInteractor.getFirstLockedLevel();
        // getFirstLockedLevel returns null when no level is locked, and then nothing is unlocked.
        if (nextLvl != null) {
            nextLvl.setOpen(true);
            levelInteractor.updateLevel(nextLvl);
        }
        soundInteractor.playSound(SoundEffect.LEVEL_COMPLETE);

        // Pushes the new balance, including the 4 coins, to the view after the sound.
        updateScore();
    }

    @Override
    public Level getLevelData() {
        return currentLevel;
    }

    @Override
    public boolean isLevelComplete() {
        return currentLevel.isComplete();
    }

    @Override
    public void playOpenPointSound() {
        soundInteractor.playSound(SoundEffect.CLICK_OPEN_POINT);
    }

    /**
     * Sets up the screen: score first, then the title, then the already visible points, so a
     * resumed level shows its earlier finds.
     */
    @Override
    public void init() {
        updateScore();
        int levelNumber = currentLevel.getLevelNumber();
        // Level 0 gets the default title. Any other level gets the level_text string, a space and
        // the number, for example "<level_text> 2".
        if (levelNumber == 0) {
            view.get().hideTitle();
        } else {
            String levelText = view.get().requireHostActivity().getResources().getString(R.string.level_text);
            String levelNumText = levelText + " " + levelNumber;
            view.get().setTitleText(levelNumText);
        }
        view.get().updatePoints(levelInteractor.getVisiblePointsOfLevel(currentLevel));
    }

    /**
     * Runs on every resume of the screen and always clears the flag, whichever branch was taken.
     */
    @Override
    public void resume() {
        // Music resumes only if it is enabled and this screen paused it. The flag is then cleared,
        // so a later pause stops the music again.
        if (soundInteractor.isMusicEnabled() && !GameConstants.isUserMovingInGame) {
            soundInteractor.resumeBackgroundMusic();
        }
        GameConstants.isUserMovingInGame = false;
        updateScore();
        // The money animation plays after the score has been refreshed.
        view.get().animateMoney();
    }

    @Override
    public List<PointDifference> getFoundPoints() {
        Log.e("TAG_TutPresenter", "getFoundPoints: mCurrentLevel = " + currentLevel);
        return levelInteractor.getVisiblePointsOfLevel(currentLevel);
    }


    // Shows the view state of the current tutorial step and logs it
    public void showTutorialStep() {

        // The step is read once for the switch below. Case 4 reads it again before acting.
        int step = tutorialInteractor.getCurStepTutorial();

        view.get().hideStepViews();
        // The step views are cleared even when the tutorial is over. Only the per-step actions are
        // skipped.
        if (tutorialInteractor.isTutorialComplete()) {
            return;
        }

        // Steps above 4 match no case, and step 4 on any level other than 1 matches but does
        // nothing, so in both cases the step views just stay hidden.
        switch (step) {
            // Step 0 marks the start of the tutorial and shows the ready-to-play state.
            case 0:
                analyticsInteractor.logTutorialEvent(AnalyticsEvent.TUTORIAL_BEGIN);
                view.get().showStepReadyToPlay();
                break;
            case 1:
                // Index 1 requires the level to have at least two points. getTutorialPoint uses
                // the same point.
                PointDifference point = this.currentLevel.getPoints()[1];
                // The cursor is placed on this point, and the view shows it as the first
                // difference to find.
                view.get().showStepPointWithCursor(point);
                analyticsInteractor.logTutorialEvent(AnalyticsEvent.TUTORIAL_HINT_WITH_CURSOR);
                break;
            case 2:
                view.get().showStepMessageAfterFirstPoint();
                analyticsInteractor.logTutorialEvent(AnalyticsEvent.TUTORIAL_STEP_MESSAGE_AFTER_CURSOR);
                break;
            // Steps 2 and 3 only change the view and log. Moving on to the next step is left to
            // restartStep.
            case 3:
                view.get().showStepOpenPointWithFreeHint();
                analyticsInteractor.logTutorialEvent(AnalyticsEvent.TUTORIAL_OPEN_POINT_WITH_FREE_HINT);
                break;
            case 4:
                // Step 4 acts only on level 1 and advances the step itself, so showing it again
                // does not log twice. Other steps are advanced only through restartStep.
                if (this.tutorialInteractor.getCurStepTutorial() == 4 && this.currentLevel.getLevelNumber() == 1) {
                    Log.e("TAG_TutPresenter", "checkStepChooseNextLevel: ");
                    analyticsInteractor.logTutorialEvent(AnalyticsEvent.TUTORIAL_STEP_IN_SECOND_LEVEL);
                    this.tutorialInteractor.advanceStep();
                    break;
                }
        }

    }

    public Pair<ImageSource, ImageSource> loadLevelImages() {
        // Before step 4, the level 0 pair is always loaded, whatever the current level. After
        // that, the pair follows the level number. For example, level 3 loads
        // "pictures/level_3.jpg" and "pictures/level_3_.jpg".
        if (tutorialInteractor.getCurStepTutorial() < 4) {
            ImageSource firstImage = ImageSource.asset("pictures/level_0.jpg");
            // tilingDisabled changes the source itself, so ignoring its return value still turns
            // tiling off for that image.
            firstImage.tilingDisabled();

            ImageSource secondImage = ImageSource.asset("pictures/level_0_.jpg");
            secondImage.tilingDisabled();

            return new Pair<>(firstImage, secondImage);
        }
        ImageSource firstImage = ImageSource.asset("pictures/level_" + this.currentLevel.getLevelNumber() + ".jpg");
        firstImage.tilingDisabled();

        ImageSource secondImage = ImageSource.asset("pictures/level_" + this.currentLevel.getLevelNumber() + "_.jpg");
        secondImage.tilingDisabled();

        return new Pair<>(firstImage, secondImage);

    }

    /**
     * Reads a fresh coin snapshot on each call. init, resume and onLevelComplete all use it.
     */
    public void updateScore() {
        this.view.get().showScore(this.coinWallet.getCoinsSnapshot());
    }

    /**
     * Exposes the raw step index, so callers see the same numbering that showTutorialStep switches
     * on.
     */
    public int getStepIndex() {
        return this.tutorialInteractor.getCurStepTutorial();
    }

    /**
     * Always the second point of the level. A level with fewer than two points throws
     * ArrayIndexOutOfBoundsException.
     */
    public PointDifference getTutorialPoint() {
        return currentLevel.getPoints()[1];
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * True until the tutorial interactor reports the tutorial as complete.
     */
    public boolean isTutorialActive() {
        return !tutorialInteractor.isTutorialComplete();
    }

    public void clearView() {
        this.view.clear();
    }

    /**
     * Moves on to the next step instead of repeating the current one: it hides the step views,
     * advances the step, then shows the new step, which calls hideStepViews again.
     */
    public void restartStep() {
        view.get().hideStepViews();
        tutorialInteractor.advanceStep();
        showTutorialStep();
    }

    /**
     * Only stores the flag; nothing in this class reads it except isEnabled.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
