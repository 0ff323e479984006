/*
 * Drives the level list screen: it handles taps from the ListGameView, reads and changes shared
 * level, coin and reminder state through singleton interactors, and tells the view what to show.
 * The constructor builds one rating dialog, and resume shows it whenever the reminder interactor
 * asks for it. A tap on an open level starts the game and sets gameLaunched, which blocks further
 * launches until resume clears it. A tap on a locked level leads through a confirm dialog to
 * buyLockLevel, which either spends coins or shows a low-money dialog that opens the bank. The
 * global isUserMovingInGame flag links goBack, pause and resume, so background music keeps playing
 * across in-app navigation.
 */
package com.game.difference.image.find.clean.presentation.list;

import android.content.ActivityNotFoundException;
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
import com.game.difference.image.find.clean.presentation.game.GameActivity;
import com.game.difference.image.find.dialog.DialogHelper;
import com.game.difference.image.find.analytics.AppsFlyerEvents;
import com.game.difference.image.find.ui.dialog.RateUsDialog;
import com.game.difference.image.find.interactor.analytics.AnalyticsInteractor;
import com.game.difference.image.find.interactor.analytics.AnalyticsInteractorImpl;
import com.game.difference.image.find.interactor.coins.CoinWallet;
import com.game.difference.image.find.level.LevelInteractor;
import com.game.difference.image.find.reminder.ReminderInteractor;
import com.game.difference.image.find.sound.SoundInteractor;
import com.game.difference.image.find.sound.SoundInteractorImpl;
import com.game.difference.image.find.model.Level;
import com.game.difference.image.find.bank.BankFragment;

import find.image.difference.game.com.ver.two.R;

/**
 * Presenter for the level list. It handles the rate-us flow, the coin display, level unlocking and
 * buying, and navigation to a game or the bank.
 */
public class ListGamePresenterImpl implements ListGamePresenter {

    /**
     * Shared level store, used for lookups by list position, for unlocking, and for the
     * pending-unlock flag that resume and showPendingUnlock both read.
     */
    private LevelInteractor levelInteractor;
    /**
     * Coin balance shared with other screens; buyLockLevel checks and spends through it, and
     * refreshCoins reads its snapshot.
     */
    private CoinWallet coinWallet;
    private AnalyticsInteractor analyticsInteractor;
    /**
     * Decides whether resume shows the rating dialog; resume clears its flag right after showing
     * it.
     */
    private ReminderInteractor reminderInteractor;

    /**
     * Built once in the constructor and shown again on each resume where a reminder is due, so its
     * listeners must not depend on per-show state.
     */
    private RateUsDialog ratingDialog;
    /**
     * Blocks a second game launch from repeated taps until the list resumes and resume clears
     * it.
     */
    private boolean gameLaunched;
    /**
     * release sets this to null. showPendingUnlock is the only method here that checks it before
     * use.
     */
    private ListGameView view;
    /**
     * Package-private so the anonymous rating listeners can play sounds through the outer
     * instance.
     */
    SoundInteractor soundInteractor;

    /**
     * The view's host activity is read here twice, once for the level interactor and once for the
     * rating dialog, so the view needs a host activity when the presenter is built.
     */
    public ListGamePresenterImpl(ListGameView view) {
        this.view = view;
        this.soundInteractor = SoundInteractorImpl.getInstance();
        this.coinWallet = CoinWallet.getInstance();
        this.levelInteractor = LevelInteractor.getInstance(this.view.requireHostActivity());
        this.analyticsInteractor = AnalyticsInteractorImpl.getInstance();
        reminderInteractor = ReminderInteractor.getInstance();
        // A final local copy is needed because the anonymous listeners below capture it. It comes
        // from the same getInstance call that fills reminderInteractor.
        final ReminderInteractor ratingInteractor = ReminderInteractor.getInstance();

        // A low rating still counts as the user having rated, so the flag is set to true, but the
        // user gets the in-app feedback dialog instead of the store.
        RateUsDialog.LowRatingListener lowRatingListener = new RateUsDialog.LowRatingListener() {
            @Override
            public void onLowRating() {
                ListGamePresenterImpl.this.soundInteractor.playSound(GameConstants.SoundEffect.CLICK_BUTTON);
                ratingInteractor.setUserSetsRatingForApp(true);
                showFeedbackDialog(ListGamePresenterImpl.this);

            }
        };
        // The store page is built from this app's own package name, so it always points at the
        // running app.
        RateUsDialog.HighRatingListener highRatingListener = new RateUsDialog.HighRatingListener() {
            @Override
            public void onHighRating() {
                String appName = ListGamePresenterImpl.this.view.requireHostActivity().getPackageName();
                ListGamePresenterImpl.this.soundInteractor.playSound(GameConstants.SoundEffect.CLICK_BUTTON);
                ratingInteractor.setUserSetsRatingForApp(true);
                ListGamePresenterImpl.this.analyticsInteractor.logTutorialEvent(GameConstants.AnalyticsEvent.TUTORIAL_STEP_GOOD_RATING);
                // Tries the market scheme first. If no app handles it, it opens the web store page
                // instead.
                try {
                    ListGamePresenterImpl.this.view.openUrl("market://details?id=" + appName);
                } catch (ActivityNotFoundException e) {
                    ListGamePresenterImpl.this.view.openUrl("https://play.google.com/store/apps/details?id=" + appName);
                }
            }
        };
        // Only logs and records false, so a later reminder is not suppressed by this choice.
        RateUsDialog.LaterListener laterListener = new RateUsDialog.LaterListener() {
            @Override
            public void onLater() {
                Log.e("ListGamePresenter", "clickOnLaterButton: ");

                ListGamePresenterImpl.this.soundInteractor.playSound(GameConstants.SoundEffect.CLICK_BUTTON);
                ListGamePresenterImpl.this.analyticsInteractor.logTutorialEvent(GameConstants.AnalyticsEvent.TUTORIAL_STEP_USER_PRESS_LATER);
                // Both "later" and cancel record false for the rating flag.
                ratingInteractor.setUserSetsRatingForApp(false);
            }
        };
        // All four outcomes of the dialog are wired here: low rating, high rating, cancel by back
        // or outside tap, and the later button. The last argument, 3, is passed through to
        // RateUsDialog unchanged.
        this.ratingDialog = new RateUsDialog(this.view.requireHostActivity(), lowRatingListener, highRatingListener
                , new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Log.d("ListGamePresenter", "ListGameTutorialPresenter -> stepShowPropositionRateApp -> onCancel.");
                ListGamePresenterImpl.this.analyticsInteractor.logTutorialEvent(GameConstants.AnalyticsEvent.TUTORIAL_STEP_USER_PRESS_LATER);
                ratingInteractor.setUserSetsRatingForApp(false);
            }
        }, laterListener, 3);
    }

    /**
     * A static helper that takes the presenter explicitly. The later button plays the click sound
     * and dismisses the dialog.
     */
    static void showFeedbackDialog(final ListGamePresenterImpl presenter) {
        // The dialog is created before its content view is inflated, because the later button's
        // listener below needs a reference to it.
        AlertDialog dialog = new AlertDialog.Builder(presenter.view.requireHostActivity(), R.style.CustomDialog)
                .create();
        // Inflated with a null parent because the AlertDialog supplies the window, and setView
        // attaches the view afterwards.
        View dialogView = LayoutInflater.from(presenter.view.requireHostActivity()).inflate(R.layout.dialog_empty, null);
        ((TextView)dialogView.findViewById(R.id.tv_message)).setText(R.string.tutorial_user_did_not_like_the_application);
        ((ImageView) dialogView.findViewById(R.id.btn_later)).setOnClickListener(new DialogDismissListener(presenter, dialog));
        dialog.setView(dialogView);
        dialog.show();
        // The bad-rating event is logged after the dialog is shown, once for each time this helper
        // runs.
        presenter.analyticsInteractor.logTutorialEvent(GameConstants.AnalyticsEvent.TUTORIAL_STEP_BAD_RATING);
    }

    /**
     * Static so the anonymous click listeners can pass the presenter in. popBackStack removes the
     * top back-stack entry of the fragment's manager, which is not necessarily the tagged fragment
     * itself.
     */
    static void dismissFragment(ListGamePresenterImpl presenter, String tag) {
        Fragment dialogFragment = ((AppCompatActivity) presenter.view.requireHostActivity())
                .getSupportFragmentManager()
                .findFragmentByTag(tag);
        // Does nothing when no fragment with that tag is attached.
        if (dialogFragment != null) {
            dialogFragment.getFragmentManager().popBackStack();
        }
    }

    /**
     * Opens the bank on top of the list in R.id.fragment_container and records it on the back
     * stack, so back returns to the list.
     */
    @Override
    public void onMoneyPlusClick() {
        soundInteractor.playSound(GameConstants.SoundEffect.CLICK_BUTTON);

        final FragmentManager fragmentManager = ((AppCompatActivity) view.requireHostActivity()).getSupportFragmentManager();
        BankFragment bankFragment = (BankFragment)
                fragmentManager.findFragmentByTag(BankFragment.class.getSimpleName());
        // Adds the bank only when none with this tag exists, so repeated taps do not stack bank
        // fragments.
        if (bankFragment == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.addToBackStack(BankFragment.class.getSimpleName());
            // The tag is the class simple name, which is also the lookup key above.
            transaction.add(R.id.fragment_container
                    , BankFragment.create()
                    , BankFragment.class.getSimpleName());
            // commitAllowingStateLoss does not throw when the activity has already saved its
            // state; in that case the added bank may not survive a state restore.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void release() {
        // Called from the fragment's onDestroy.
        view = null;

    }

    /**
     * Music keeps playing when the user is moving to another screen of the game, because goBack
     * and similar actions set isUserMovingInGame first.
     */
    @Override
    public void pause() {
            if (!GameConstants.isUserMovingInGame) {
                soundInteractor.pauseBackgroundMusic();
            }
    }

    @Override
    public void goBack() {
        soundInteractor.playSound(GameConstants.SoundEffect.CLICK_BUTTON);
        // Set before finish so the following onPause does not pause the music.
        GameConstants.isUserMovingInGame = true;
        view.requireHostActivity().finish();
    }

    /**
     * adapterPosition serves both as the index into levelInteractor and as the position passed to
     * the dialog and the game intent, so list order must match level order.
     */
    @Override
    public void onLevelClick(final int adapterPosition) {
        if (!this.gameLaunched) {
            soundInteractor.playSound(GameConstants.SoundEffect.CLICK_BUTTON);
            Log.d("ListGamePresenter", "clickToView: adapterPosition = " + adapterPosition);

            final Level level = levelInteractor.getLevel(adapterPosition);
            // A locked level shows the purchase dialog. Confirming dismisses the dialog and then
            // tries to buy.
            if (!level.isOpen()) {
                // The dialog is told which position it is for, and its confirm listener captures
                // adapterPosition so the purchase targets the same level.
                DialogHelper.showDialog(view.requireHostActivity(), DialogHelper.DialogType.DIALOG_OPEN_LEVEL,
                        adapterPosition,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                soundInteractor.playSound(GameConstants.SoundEffect.CLICK_BUTTON);
                                dismissFragment(ListGamePresenterImpl.this
                                        , "DIALOG_OPEN_LEVEL");
                                buyLockLevel(adapterPosition);
                            }
                        }, null, null);
            } else {
                // The intent carries both the level number and the list position, so the game
                // screen gets both values.
                Intent intent = GameActivity.createIntent(view.requireHostActivity(),
                        level.getLevelNumber(), adapterPosition);

                AppsFlyerEvents.getInstance().logLevelComplete(level.getLevelNumber());

                // The view starts the game activity. gameLaunched is set after this call, so a
                // second tap handled before resume is ignored.
                view.startActivityKeepingMusic(intent);
                // Set after launching. onLevelClick ignores taps until resume resets it on
                // resume.
                gameLaunched = true;
            }
        }
    }

    /**
     * The current level number is handed to the view as the scroll target, so it is treated as a
     * list position.
     */
    @Override
    public void scrollToCurrentLevel() {
            int currentLevelNumber = levelInteractor.getCurrentLevelNumber();
            view.scrollToLevelDelayed(currentLevelNumber);
    }

    @Override
    public void resume(int clickedPosition) {
        Log.d("StartPresTag", "onResumeView: IS_USER_MOVING_IN_GAME = " + GameConstants.isUserMovingInGame);
        // The fragment calls this before resetting isUserMovingInGame, so music resumes only if it is
        // enabled and no in-app navigation is marked.
        if (soundInteractor.isMusicEnabled() && !(GameConstants.isUserMovingInGame)) {
            soundInteractor.resumeBackgroundMusic();
        }
        // animateMoney runs on every resume, before the reminder check and the level refresh.
        view.animateMoney();
        Log.e("ListGamePresenter", "resumeData: lockLevelNumber: " + levelInteractor.getFirstLockedLevelNumber());

        // Checked on every resume. With the flag cleared below, the rating dialog appears at most
        // once for each time the reminder interactor sets it.
        if (reminderInteractor.shouldShowReminder()) {
            view.showDialog(ratingDialog);
            // Cleared right after showing, so the reminder appears on one resume only.
            reminderInteractor.setIsNeededToShowReminder(false);
        }

        // -1 means no open level was tapped before leaving.
        if (clickedPosition != -1) {
            // Reloads the tapped level from the interactor so the row shows any progress made in
            // the game screen.
            Level level = levelInteractor.getLevel(clickedPosition);
            view.refreshLevel(level);
        }
        // Skipped while an unlock is pending, because showPendingUnlock scrolls to that level
        // instead. Passing -1 scrolls nowhere.
        if (!levelInteractor.isLevelPending()) {
            view.scrollToLevel(clickedPosition);
        }

        Log.e("Tag", "*** resumeData  mCheckClickMoreOneLevel: " + gameLaunched);

        // Cleared last, which lets onLevelClick launch a game again.
        gameLaunched = false;
    }

    @Override
    public void refreshCoins() {
        // getCoinsSnapshot gives [shown value, target value] for the money text.
        view.showScore(coinWallet.getCoinsSnapshot());
    }

    /**
     * Runs only while levelInteractor reports a pending unlock. Because the flag is cleared
     * inside, repeated calls animate the same level once.
     */
    @Override
    public void showPendingUnlock() {
    if (this.levelInteractor.isLevelPending()) {
            int lockLevelNumber = this.levelInteractor.getFirstLockedLevelNumber();
            int levelsSize = this.levelInteractor.getLevels().size();
            // Level 0 and -1 are never animated, and the index must be inside the list; e.g. with
            // 10 levels only 1 to 9 pass. The pending flag is cleared before animating, so later
            // layout passes skip this.
            if (lockLevelNumber != -1 && lockLevelNumber != 0 && lockLevelNumber < levelsSize) {
                this.levelInteractor.setLevelPending(false);
                Log.d("ListGamePresenter", "animate lockLevelNumber: " + lockLevelNumber);
                // The scroll and unlock animation are skipped after release, but the sound and
                // analytics below still run.
                if (view != null) {
                    view.scrollToUnlockedLevel(lockLevelNumber);
                    view.showLevelUnlock(lockLevelNumber);
                }
                soundInteractor.playSound(GameConstants.SoundEffect.LEVEL_OPENED);
                analyticsInteractor.logUnlockAchievementEvent(String.valueOf(lockLevelNumber));
            }
        }
    }

    /**
     * Hands the full level list to the view once loading has finished.
     */
    @Override
    public void onDownloadEnded() {
        view.showLevels(levelInteractor.getLevels());
    }

    /**
     * number is the list position passed from onLevelClick. For example, with 50 coins
     * canAfford(45) passes, 45 are spent, and the unlock runs with 5 coins left. With 40 coins the
     * low-money dialog appears and nothing else changes.
     */
    public void buyLockLevel(int number) {
        Log.d("ListGamePresenter", "buyLockLevel: number = " + number);

        // An unlock costs 45 coins. Coins are spent only when the level also exists.
        if (coinWallet.canAfford(45)) {
            Log.d("ListGamePresenter", "buyLockLevel: in else");
            // getLevel may return null here, and that case is handled below: no coins are spent
            // and no dialog is shown.
            final Level level = levelInteractor.getLevel(number);

            if (level != null) {
                Log.d("ListGamePresenter", "buyLockLevel: if (level != null)");
                coinWallet.spendCoins(45);
                // The reduced balance is shown before the unlock animation starts.
                refreshCoins();

                analyticsInteractor.logPurchaseEvent(level.getLevelNumber(), GameConstants.AnalyticsEvent.IN_GAME_PURCHASES_LEVEL);

                // The interactor marks the level open before the view shows the unlock.
                levelInteractor.openLevel(number);
                // The view shows the unlock animation for the list position, then updateLevel
                // below redraws the row from the same Level object.
                view.showLevelUnlock(number);
                soundInteractor.playSound(GameConstants.SoundEffect.LEVEL_OPENED);
                analyticsInteractor.logUnlockAchievementEvent(String.valueOf(number));
                view.updateLevel(level);
                // Refreshed a second time after the unlock steps, reading the wallet snapshot
                // again.
                refreshCoins();
                AppsFlyerEvents.getInstance().logLevelBuy(number);
            }
        } else {showLowMoneyDialog();

        }
    }

    /**
     * Offers a route to the bank when a purchase cannot be afforded. The position argument 0 is
     * passed because this dialog is not tied to any level.
     */
    private void showLowMoneyDialog() {
        Log.d("ListGamePresenter", "buyLockLevel: if (!mCoinsInteractor.enoughForOpen(PRICE_OPEN_LEVEL))");

        DialogHelper.showDialog(view.requireHostActivity(), DialogHelper.DialogType.DIALOG_LOW_MONEY, 0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The low-money dialog's back-stack entry is popped before the bank is
                        // added on top.
                        dismissFragment(ListGamePresenterImpl.this, "DIALOG_LOW_MONEY");
                        // Opening the bank goes through onMoneyPlusClick, which also plays the
                        // click sound.
                        onMoneyPlusClick();

                        // Logged after the bank request, so the event fires even when a bank
                        // fragment already exists and onMoneyPlusClick adds nothing.
                        analyticsInteractor.logClickOnButtonEvent("close_level_bank");
                    }
                }, null, null);
    }
}
