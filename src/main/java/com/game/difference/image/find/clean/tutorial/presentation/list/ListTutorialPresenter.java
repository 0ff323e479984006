/*
 * Drives the level list screen both during the tutorial and after it ends, turning taps from the
 * view into sounds, dialogs, coin purchases and activity launches. The tutorial step from the
 * tutorial interactor steers the flow. At step 4 only level 1 can be chosen, levels from index 2
 * are shown locked and scrolling is off. At step 5, resume shows the rate dialog and sets the step
 * to -1. The shared flag GameConstants.isUserMovingInGame is set before another screen starts, so
 * pause and resume keep the background music playing across the switch. The rate and dislike
 * listeners in this package reach back into the presenter's package-private fields.
 */
package com.game.difference.image.find.clean.tutorial.presentation.list;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.game.difference.image.find.GameConstants;
import com.game.difference.image.find.GameConstants.AnalyticsEvent;
import com.game.difference.image.find.GameConstants.SoundEffect;
import com.game.difference.image.find.clean.presentation.game.GameActivity;
import com.game.difference.image.find.clean.presentation.start.StartActivity;
import com.game.difference.image.find.clean.tutorial.presentation.tutorial.TutorialActivity;
import com.game.difference.image.find.tutorial.domain.TutorialInteractor;
import com.game.difference.image.find.interactor.analytics.AnalyticsInteractor;
import com.game.difference.image.find.interactor.analytics.AnalyticsInteractorImpl;
import com.game.difference.image.find.interactor.coins.CoinWallet;
import com.game.difference.image.find.level.LevelInteractor;
import com.game.difference.image.find.reminder.ReminderInteractor;
import com.game.difference.image.find.sound.SoundInteractor;
import com.game.difference.image.find.sound.SoundInteractorImpl;
import com.game.difference.image.find.model.Level;
import com.game.difference.image.find.bank.BankFragment;
import com.game.difference.image.find.dialog.DialogHelper;
import com.game.difference.image.find.ui.dialog.RateUsDialog;
import com.game.difference.image.find.analytics.AppsFlyerEvents;

import find.image.difference.game.com.ver.two.R;

import java.util.ArrayList;
import java.util.List;

public class ListTutorialPresenter implements TutorialListContract {
    /**
     * Package-private so the rate and dislike listeners can reach the host activity and openUrl;
     * release sets it to null.
     */
    TutorialListView view;
    /**
     * Shared with the listener classes, which play the click sound through it.
     */
    SoundInteractor     soundInteractor;
    private CoinWallet coinWallet;
    private LevelInteractor levelInteractor;
    private TutorialInteractor     tutorialInteractor;
    /**
     * Package-private so the listeners can log each rating outcome through it.
     */
    AnalyticsInteractor             analyticsInteractor;

    public ListTutorialPresenter(TutorialListView view) {
        this.view = view;
        soundInteractor = SoundInteractorImpl.getInstance();
        coinWallet = CoinWallet.getInstance();
        // The level interactor is obtained with the view's host activity, so the view must already
        // have one when the presenter is built.
        levelInteractor = LevelInteractor.getInstance(view.requireHostActivity());
        tutorialInteractor = TutorialInteractor.create();
        analyticsInteractor = AnalyticsInteractorImpl.getInstance();
    }



    @Override
    public void onMoneyPlusClick() {
        soundInteractor.playSound(SoundEffect.CLICK_BUTTON);

        FragmentManager fm = ((AppCompatActivity) view.requireHostActivity()).getSupportFragmentManager();
        // The bank is added only when no fragment with its simple-class-name tag is present, so
        // repeated taps don't stack bank screens. The same tag names the back-stack entry, so back
        // removes it.
        BankFragment bankFragment = (BankFragment) fm.findFragmentByTag(BankFragment.class.getSimpleName());
        if (bankFragment == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.addToBackStack(BankFragment.class.getSimpleName());
            ft.add(R.id.fragment_container, BankFragment.create(), BankFragment.class.getSimpleName());
            ft.commit();
        }
    }

    @Override
    public void release() {
        this.view = null;
    }


    @Override
    public void pause() {
        // Music keeps playing while the user is moving to another screen of the game; only leaving
        // the game pauses it.
        if (!GameConstants.isUserMovingInGame) {
            soundInteractor.pauseBackgroundMusic();
        }
    }

    @Override
    public void goBack() {
        soundInteractor.playSound(SoundEffect.CLICK_BUTTON);
        // Once the tutorial is complete, back opens the start screen with NEW_TASK and CLEAR_TOP.
        // In every case the activity's affinity is then finished.
        if (tutorialInteractor.isTutorialComplete()) {

            //load home screen
            Intent intent = StartActivity.createIntent(view.requireHostActivity());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Marks the switch as in-game so this screen's pause and the next resume leave the
            // music running.
            GameConstants.isUserMovingInGame = true;
            if (view != null) {
                    view.startActivityKeepingMusic(intent);
            }
        }
        view.requireHostActivity().finishAffinity();
    }

    @Override
    public void onLevelClick(final int levelNumber) {
        soundInteractor.playSound(SoundEffect.CLICK_BUTTON);
        Log.e("TAG", "List Tutorial -- clickToView: lockLevelNumber = " + levelNumber);

        final Level level = levelInteractor.getLevel(levelNumber);

        // At step 4 only the level with number 1 reacts to clicks
        if(tutorialInteractor.getCurStepTutorial() == 4 && level.getLevelNumber() != 1) {
            return;
        }
        // A locked level opens a buy dialog. Its confirm button pops that dialog's fragment by tag
        // and then calls buyLevel, which may show the low-money dialog instead.
        if (!level.isOpen()) {
            DialogHelper.showDialog(view.requireHostActivity(), DialogHelper.DialogType.DIALOG_OPEN_LEVEL, levelNumber, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    soundInteractor.playSound(SoundEffect.CLICK_BUTTON);
                    popFragmentByTag(ListTutorialPresenter.this, "DIALOG_OPEN_LEVEL");

                    buyLevel(levelNumber);
                }
            }, null, null);
        } else {
            Intent intent;
            // After the tutorial the game screen gets the level number twice; during the tutorial
            // the tutorial screen gets the level to play.
            if (tutorialInteractor.isTutorialComplete()) {
                intent = GameActivity.createIntent(view.requireHostActivity(),
                        level.getLevelNumber(), levelNumber);
            } else {
                intent = TutorialActivity.createLevelIntent(view.requireHostActivity(),
                        level.getLevelNumber());
            }

            // Same flag as in goBack; resume clears it again when the list comes back.
            GameConstants.isUserMovingInGame = true;

            AppsFlyerEvents.getInstance().logLevelComplete(level.getLevelNumber());

            if (view != null) {
                    view.startActivityKeepingMusic(intent);
            }
        }
    }

    @Override
    public void resume(final int levelUnlockNumber) {
        // Music resumes only when it is enabled and the user is not returning from another screen
        // of the game. The flag is then cleared so the next pause treats leaving as leaving the
        // game.
        if (soundInteractor.isMusicEnabled() && !GameConstants.isUserMovingInGame) {
            soundInteractor.resumeBackgroundMusic();
        }
        GameConstants.isUserMovingInGame = false;

        // -1 means there is no level to refresh; any other number reloads that level from the
        // interactor and redraws it.
        if(levelUnlockNumber != -1) {
            final Level lastUserLevel = levelInteractor.getLevel(levelUnlockNumber);
            view.refreshLevel(lastUserLevel);
        }

        Log.d("TAG_ListTutorialPres", "animate mLevelInteractor.needOpenLevel(): " + levelInteractor.isLevelPending());
        // Progress is set only when no unlock animation is pending; otherwise showPendingUnlock
        // handles that level.
        if (!levelInteractor.isLevelPending()) {
            this.view.scrollToLevel(levelUnlockNumber);
        }
        int currentStepInTutorial = tutorialInteractor.getCurStepTutorial();
        Log.v("TAG", "*** currentStepInTutorial == USER_CHOOSE_NEXT_LEVEL: " + (currentStepInTutorial == 4));

        // Step 4 plays the unlock animation on level 1 and freezes scrolling so level 1 stays the
        // only target; every other step allows scrolling.
        if(currentStepInTutorial == 4) {
            view.showLevelUnlock(1);
            view.setScrollEnabled(false);
        } else
            view.setScrollEnabled(true);

        // Step 5 is the last tutorial stop. It logs the rate step and builds the rate dialog with
        // one listener per outcome. It sets the step to -1 so this block does not run on later
        // resumes, enables the coin button, logs completion and finally shows the dialog.
        if (currentStepInTutorial == 5) {
            analyticsInteractor.logTutorialEvent(AnalyticsEvent.TUTORIAL_STEP_RATE_APP);

            Log.e("TAG_ListTutorialPres", "stepShowPropositionRateApp: ");

            ReminderInteractor rateInteractor = ReminderInteractor.getInstance();

            // All four listeners hold this presenter. All but the dislike one also hold the
            // reminder interactor, which records whether a rating was given.
            RateUsDialog.LowRatingListener dislikeListener = new DislikeListener(this);
            RateUsDialog.HighRatingListener likeListener = new RateGoodListener(this, rateInteractor);
            RateUsDialog.LaterListener laterListener = new RateLaterListener(this, rateInteractor);
            DialogInterface.OnCancelListener onCancelListener = new RateCancelListener(this, rateInteractor);

            RateUsDialog dialog = new RateUsDialog(view.requireHostActivity(),
                    dislikeListener, likeListener, onCancelListener, laterListener, 3);
            tutorialInteractor.setCurStepTutorial(-1);

            Log.e("TAG_ListTutorialPres", "stepShowPropositionRateApp: before mView.setEnabledBank(true)");

            view.setMoneyButtonEnabled(true);
            analyticsInteractor.logTutorialEvent(AnalyticsEvent.TUTORIAL_COMPLETED);

            view.showDialog(dialog);
        }
    }

    @Override
    public void refreshCoins() {
        // Shows a snapshot of the wallet's coins taken at call time.
        view.showScore(coinWallet.getCoinsSnapshot());
    }

    @Override
    public void showPendingUnlock() {
        // Runs only while the level interactor flags an unlock as pending. The flag is cleared
        // after the range check, so an out-of-range number leaves it set. With 20 levels, -1, 0
        // and 20 or more return early. With 7, the flag is cleared, the view scrolls to and
        // animates level 7, the open sound plays and 7 is logged.
        if (levelInteractor.isLevelPending()) {
            int lockLevelNumber = levelInteractor.getFirstLockedLevelNumber();

            // Skip when the locked level number is out of range

            int levelsCount = levelInteractor.getLevels().size();
            if (lockLevelNumber == -1 || lockLevelNumber == 0 || lockLevelNumber >= levelsCount) {
                return;
            }
            levelInteractor.setLevelPending(false);

            Log.d("TAG_ListTutorialPres", "animate lockLevelNumber: " + lockLevelNumber);

            // The view is gone once release has run.
            if (this.view != null) {
                this.view.scrollToUnlockedLevel(lockLevelNumber);

                this.view.showLevelUnlock(lockLevelNumber);
            }

            soundInteractor.playSound(SoundEffect.LEVEL_OPENED);
            analyticsInteractor.logUnlockAchievementEvent(String.valueOf(lockLevelNumber));
        }
    }

    @Override
    public void onDownloadEnded() {
        List<Level> levels;

        // At step 4 the list is built from a new list of the interactor's levels. Open levels from
        // index 2 on are set closed until the first already-closed one stops the loop, so open
        // flags T,T,T,T,F,T become T,T,F,F,F,T.
        if (tutorialInteractor.getCurStepTutorial() == 4) {
            analyticsInteractor.logTutorialEvent(AnalyticsEvent.TUTORIAL_STEP_MUST_CHOOSE_SECOND_LEVEL);

            // Lock the open levels from index 2 on
            levels = (List<Level>) (new ArrayList<>(levelInteractor.getLevels())).clone();
            for (int levelNumber = 2; levelNumber < levels.size(); levelNumber++) {
                if(levels.get(levelNumber).isOpen()) {
                    levels.get(levelNumber).setOpen(false);
                }
                else {
                    break;
                }
            }
        } else {
            // Outside step 4 the interactor's list is shown as it is.
            levels = levelInteractor.getLevels();
            for(Level level : levels) {
                if(level.isOpen()) {
                }
                else {
                    break;
                }
            }
        }
        view.showLevels(levels);

    }
    /**
     * Pops the back stack of the manager that holds the fragment with this tag; nothing happens
     * when no such fragment is found.
     */
    static void popFragmentByTag(ListTutorialPresenter presenter, String tag) {
        Fragment fragment = ((AppCompatActivity) presenter.view.requireHostActivity()).getSupportFragmentManager().findFragmentByTag(tag);
        if (null != fragment) {
            fragment.getFragmentManager().popBackStack();
        }
    }

    /**
     * Builds an alert dialog from the empty-dialog layout with the dislike message. Its later
     * button plays the click and dismisses it through LaterButtonListener. The bad-rating step is
     * logged after the dialog is shown.
     */
    static void showDislikeDialog(ListTutorialPresenter presenter) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(presenter.view.requireHostActivity(), R.style.CustomDialog);
        final AlertDialog dialog =  alertDialogBuilder.create();
        LayoutInflater inflater = LayoutInflater.from(presenter.view.requireHostActivity());
        View view = inflater.inflate(R.layout.dialog_empty, null);

        TextView message = (TextView) view.findViewById(R.id.tv_message);
        message.setText(R.string.tutorial_user_did_not_like_the_application);

        ImageView laterButton = (ImageView) view.findViewById(R.id.btn_later);
        laterButton.setOnClickListener(new LaterButtonListener(presenter, dialog));

        dialog.setView(view);
        dialog.show();

        presenter.analyticsInteractor.logTutorialEvent(AnalyticsEvent.TUTORIAL_STEP_BAD_RATING);
    }

    /**
     * A level costs 45 coins. When the wallet can't afford that, the low-money dialog appears, and
     * its button pops that dialog and opens the bank through onMoneyPlusClick. Otherwise, if the
     * level exists, the coins are spent, the level is opened and the purchase is logged, and the
     * view refreshes the coins and redraws the level with its unlock animation.
     */
    public void buyLevel(final int levelNumber) {
        Log.e("TAG", "List Tutorial -- buyLockLevel: lockLevelNumber = " + levelNumber);
        if (!coinWallet.canAfford(45)) {
            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    popFragmentByTag(ListTutorialPresenter.this, "DIALOG_LOW_MONEY");
                    ListTutorialPresenter.this.onMoneyPlusClick();

                    analyticsInteractor.logClickOnButtonEvent("close_level_bank");
                }
            };
            DialogHelper.showDialog(view.requireHostActivity(),
                    DialogHelper.DialogType.DIALOG_LOW_MONEY, 0, listener, null, null);
        } else {
            Log.e("TAG", "List Tutorial -- buyLockLevel -- money : lockLevelNumber = " + levelNumber);

            Level level = levelInteractor.getLevel(levelNumber);
            // With a null level nothing is spent and no view changes.
            if (level != null) {
                Log.d("TAG_ListTutorialPres", "buyLockLevel: if (level != null)");
                coinWallet.spendCoins(45);
                levelInteractor.openLevel(levelNumber);

                analyticsInteractor.logPurchaseEvent(level.getLevelNumber(), AnalyticsEvent.IN_GAME_PURCHASES_LEVEL);

                refreshCoins();
                view.showLevelUnlock(levelNumber);
                soundInteractor.playSound(SoundEffect.LEVEL_OPENED);


                view.updateLevel(level);

                AppsFlyerEvents.getInstance().logLevelBuy(levelNumber);
            }
        }
    }

    /**
     * Does nothing in this presenter.
     */
    @Override
    public void scrollToCurrentLevel() {
    }

    /**
     * Thin reads of the tutorial step: step 4 means the user is choosing the next level, and any
     * state before tutorial completion counts as not game mode.
     */
    public int getStep() {
        return tutorialInteractor.getCurStepTutorial();
    }
    public boolean isUserChoosingNextLevel() {
        return tutorialInteractor.getCurStepTutorial() == 4;
    }
    public boolean isNotGameMode() {
        return !tutorialInteractor.isTutorialComplete();
    }
}
