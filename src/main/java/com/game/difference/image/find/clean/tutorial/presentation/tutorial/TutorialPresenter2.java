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

public class TutorialPresenter2 implements TutorialPresenter {

    private boolean enabled = true;
    WeakReference<TutorialView> view;
    LevelInteractor dataManager;
    private CoinWallet scoreManager;
    SoundInteractor eventLogger;
    TutorialInteractor stepManager;
    private AnalyticsInteractor eventTracker;
    Level currentLevel;


    public TutorialPresenter2(TutorialView view, int levelNumber) {
        this.view = new WeakReference<>(view);
        // The view must be a TutorialFragment, because its activity is needed to get the level
        // data; any other TutorialView throws ClassCastException here.
        dataManager = LevelInteractor.getInstance(((TutorialFragment) view).getActivity());
        scoreManager = CoinWallet.getInstance();
        eventLogger = SoundInteractorImpl.getInstance();
        stepManager = TutorialInteractor.create();
        eventTracker = AnalyticsInteractorImpl.getInstance();
        currentLevel = dataManager.getLevel(levelNumber);
    }

    static void markLevelComplete(TutorialPresenter2 presenter) {

        if (!presenter.currentLevel.isComplete()) {
            // The level is advanced only if it was not already complete, the first locked level
            // number is below the level count, and tutorial step 4 is not active. Coins and the
            // completion screen below still follow even when this is skipped.
            if (presenter.dataManager.getFirstLockedLevelNumber() < presenter.dataManager.getLevelCount() && presenter.stepManager.getCurStepTutorial2() != 4) {
                presenter.dataManager.openFirstLockedLevel();
            }
        }
        Log.e("TAG_TutPresenter", "*** mCurrentLevel setCurrentLevelComplete METHOD ");
        presenter.scoreManager.addCoins(4);
        presenter.view.get().showScore(presenter.scoreManager.getCoinsSnapshot());
        // Marked complete only after the check above, so that check sees the state from before
        // this call.
        presenter.currentLevel.setComplete(true);
        presenter.dataManager.updateLevel(presenter.currentLevel);

        Log.e("TAG_TutPresenter", "*** mCurrentLevel getLevelNumber: " + presenter.currentLevel.getLevelNumber());

        presenter.view.get().showLevelComplete();
        presenter.eventLogger.playSound(SoundEffect.LEVEL_COMPLETE);

    }

    static void dismissFragment(TutorialPresenter2 presenter, String dialogFastClick) {
        Fragment prev =
                ((AppCompatActivity) presenter.view.get().requireHostActivity())
                        .getSupportFragmentManager().findFragmentByTag(dialogFastClick);
        // Nothing happens when no fragment carries the tag.
        if (prev != null) {
            prev.getFragmentManager().popBackStack();
        }
    }


    static void openPointHint(TutorialPresenter2 presenter) {
        // A hint costs 10 coins. Nothing happens unless the wallet can afford it and the spend
        // succeeds. The coins stay spent even when revealNextPoint returns null and no point is
        // shown.
        if (presenter.scoreManager.canAfford(10)) {
            if (presenter.scoreManager.spendCoins(10)) {
                int level = presenter.currentLevel.getLevelNumber();
                Log.e("TAG_TutPresenter", "openPointHint: before sending message to firebase. Current level = " + level);
                presenter.eventTracker.logPurchaseEvent(level, AnalyticsEvent.IN_GAME_PURCHASES_HINT);
                presenter.view.get().showScore(presenter.scoreManager.getCoinsSnapshot());
                List<PointDifference> visiblePoints = presenter.dataManager.getVisiblePointsOfLevel(presenter.currentLevel);
                PointDifference next = presenter.dataManager.revealNextPoint(presenter.currentLevel);
                if (next != null) {
                    visiblePoints.add(next);
                    presenter.view.get().resetPoints(visiblePoints);
                    presenter.onStop();
                }
                Log.e("TAG", "openPointHint: after opening: " + presenter.dataManager.getVisiblePointsOfLevel(presenter.currentLevel));
                // The visible points are read again after the reveal. Reaching 5 completes the
                // level, the same limit that onHelpClick checks.
                if (presenter.dataManager.getVisiblePointsOfLevel(presenter.currentLevel).size() == 5) {
                    presenter.onLevelComplete();
                }

                AppsFlyerLib.getInstance().logEvent(App.getAppContext(), "use_hint", new HashMap<String, Object>());
            }
        }
    }

    @Override
    public void onMoneyPlusClick() {
        eventLogger.playSound(SoundEffect.CLICK_BUTTON);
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
        if (!GameConstants.soundEnabled)
            eventLogger.pauseBackgroundMusic();
    }

    @Override
    public void start() {
        Log.d("TutorialPresenterTag", "clickOnEmptySpaceInGame: ");
        eventLogger.playSound(SoundEffect.CLICK_ON_PLACE_WITHOUT_POINT);
    }

    @Override
    public void setLevel(Level mCurrentLevel) {
        dataManager.updateLevel(mCurrentLevel);
    }

    @Override
    public void restartLevel() {
        eventLogger.playSound(SoundEffect.TOO_MANY_WRONG_CLICKS);
        DialogHelper.showDialog(view.get().requireHostActivity(), DialogHelper.DialogType.DIALOG_FAST_CLICK, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag matches the name of the dialog type being shown.
                dismissFragment(TutorialPresenter2.this, "DIALOG_FAST_CLICK");
            }
        }, null, null);
    }

    @Override
    public void goBack() {
        Log.e("TAG_TutPresenter", "clickOnBackBtn: ");
        eventLogger.playSound(SoundEffect.CLICK_BUTTON);
        // This flag is set before leaving so that pause keeps the background music playing
        // through the transition. resume resets it.
        GameConstants.soundEnabled = true;
        view.get().requireHostActivity().finish();
    }

    @Override
    public PointDifference[] getDifferencePoints() {
        return currentLevel.getPoints();
    }

    @Override
    public void onHelpClick() {
        eventLogger.playSound(SoundEffect.CLICK_BUTTON);
        // The hint dialog is offered only while fewer than 5 points are visible.
        if (dataManager.getVisiblePointsOfLevel(this.currentLevel).size() < 5) {
            DialogHelper.showDialog(
                    view.get().requireHostActivity(), DialogHelper.DialogType.DIALOG_OPEN_POINT, dataManager.getFirstLockedLevelNumber(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismissFragment(TutorialPresenter2.this, "DIALOG_OPEN_POINT");
                            openPointHint(TutorialPresenter2.this);
                        }
                    }, null, null);
        }
    }

    @Override
    public void onNextLevelClick() {
        eventLogger.playSound(SoundEffect.CLICK_BUTTON);
        // This sets the same music-continuity flag as goBack.
        GameConstants.soundEnabled = true;
        view.get().handleIntent(ListGameTutorialActivity.createIntent(view.get().requireHostActivity(), "tutorial"));
    }

    @Override
    public void onDownloadClick() {
        try {
            view.get().requireHostActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=spot.the.difference.game")));
        } catch (ActivityNotFoundException anfe) {
            view.get().requireHostActivity().startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=spot.the.difference.game")));
        }
    }

    @Override
    public void onLevelComplete() {
        Log.e("TAG_TutPresenter", "*** mCurrentLevel completeLevel METHOD");

        currentLevel.setComplete(true);
        dataManager.updateLevel(currentLevel);
        // The level is saved as complete before recordLevelToUnlock runs.
        dataManager.recordLevelToUnlock();
        Log.e("TAG_TutPresenter", "*** mCurrentLevel getLevelNumber: " + currentLevel.getLevelNumber());
        view.get().showLevelComplete();

        AppsFlyerEvents.getInstance().logLevelAchieved(currentLevel.getLevelNumber());
        // Coins are added before the snapshot below, so the logged value already includes these 4.
        scoreManager.addCoins(4);

        long levelNumber = this.currentLevel.getLevelNumber();
        String coinsText = String.valueOf(this.scoreManager.getCoinsSnapshot()[1]);
        eventTracker.logLevelCompleteEvent(levelNumber, coinsText);

        // the next locked level becomes available
        Level nextLvl = dataManager.getFirstLockedLevel();
        // getFirstLockedLevel returns null when no level is locked, and then nothing is unlocked.
        if (nextLvl != null) {
            nextLvl.setOpen(true);
            dataManager.updateLevel(nextLvl);
        }
        eventLogger.playSound(SoundEffect.LEVEL_COMPLETE);

        updateScore();
    }

    @Override
    public Level getLevelData() {
        return currentLevel;
    }

    @Override
    public boolean isHintUsed() {
        return currentLevel.isComplete();
    }

    @Override
    public void onStop() {
        eventLogger.playSound(SoundEffect.CLICK_OPEN_POINT);
    }

    @Override
    public void init() {
        updateScore();
        int levelNumer = currentLevel.getLevelNumber();
        // Level 0 gets the default title. Any other level gets the level_text string, a space and
        // the number, for example "<level_text> 2".
        if (levelNumer == 0) {
            view.get().hideTitle();
        } else {
            String levelText = view.get().requireHostActivity().getResources().getString(R.string.level_text);
            String levelNumText = levelText + " " + String.valueOf(levelNumer);
            view.get().setTitleText(levelNumText);
        }
        view.get().updatePoints(dataManager.getVisiblePointsOfLevel(currentLevel));
    }

    @Override
    public void resume() {
        // Music resumes only if it is enabled and this screen paused it. The flag is then cleared,
        // so a later pause stops the music again.
        if (eventLogger.isMusicEnabled() && !GameConstants.soundEnabled) {
            eventLogger.resumeBackgroundMusic();
        }
        GameConstants.soundEnabled = false;
        updateScore();
        view.get().animateMoney();
    }

    @Override
    public List<PointDifference> getFoundPoints() {
        Log.e("TAG_TutPresenter", "getFoundPoints: mCurrentLevel = " + currentLevel);
        return dataManager.getVisiblePointsOfLevel(currentLevel);
    }


    // Shows the view state of the current tutorial step and logs it
    public void showTutorialStep() {

        int step = stepManager.getCurStepTutorial2();

        view.get().showHint();
        // The hint is shown even when the tutorial is over. Only the per-step actions are skipped.
        if (stepManager.isTutorialComplete()) {
            return;
        }

        switch (step) {
            case 0:
                eventTracker.logTutorialEvent(AnalyticsEvent.TUTORIAL_BEGIN);
                view.get().stopTimer();
                break;
            case 1:
                // Index 1 requires the level to have at least two points. getTutorialPoint uses
                // the same point.
                PointDifference point = this.currentLevel.getPoints()[1];
                view.get().showLevelInfo(point);
                eventTracker.logTutorialEvent(AnalyticsEvent.TUTORIAL_HINT_WITH_CURSOR);
                break;
            case 2:
                view.get().hideHint();
                eventTracker.logTutorialEvent(AnalyticsEvent.TUTORIAL_STEP_MESSAGE_AFTER_CURSOR);
                break;
            case 3:
                view.get().startTimer();
                eventTracker.logTutorialEvent(AnalyticsEvent.TUTORIAL_OPEN_POINT_WITH_FREE_HINT);
                break;
            case 4:
                // Step 4 acts only on level 1 and advances the step itself, so showing it again
                // does not log twice. Other steps are advanced only through restartStep.
                if (this.stepManager.getCurStepTutorial2() == 4 && this.currentLevel.getLevelNumber() == 1) {
                    Log.e("TAG_TutPresenter", "checkStepChooseNextLevel: ");
                    eventTracker.logTutorialEvent(AnalyticsEvent.TUTORIAL_STEP_IN_SECOND_LEVEL);
                    this.stepManager.advanceStep();
                    break;
                }
        }

    }

    public Pair<ImageSource, ImageSource> loadLevelImages() {
        // Before step 4, the level 0 pair is always loaded, whatever the current level. After
        // that, the pair follows the level number. For example, level 3 loads
        // "pictures/level_3.jpg" and "pictures/level_3_.jpg".
        if (stepManager.getCurStepTutorial2() < 4) {
            ImageSource firstImage = ImageSource.asset("pictures/level_0.jpg");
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

    public void updateScore() {
        this.view.get().showScore(this.scoreManager.getCoinsSnapshot());
    }

    public int getStepIndex() {
        return this.stepManager.getCurStepTutorial2();
    }

    public PointDifference getTutorialPoint() {
        return currentLevel.getPoints()[1];
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isTutorialActive() {
        return !stepManager.isTutorialComplete();
    }

    public void clearView() {
        this.view.clear();
    }

    public void restartStep() {
        view.get().showHint();
        stepManager.advanceStep();
        showTutorialStep();
    }

    public void setEnabled(boolean z) {
        this.enabled = z;
    }
}
