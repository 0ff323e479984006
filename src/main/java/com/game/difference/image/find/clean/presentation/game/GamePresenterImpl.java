/*
 * Connects one level screen's GameView to shared singletons for levels, coins, sound, ads,
 * analytics and reminders. The constructor reads the level once into currentLevel. Later calls
 * change that object, write it back through the level interactor, and reach the screen, dialogs
 * and fragments through the view's host activity. The static isUserMovingInGame flag links the
 * close and next handlers to pause and resume. A hint spends coins and can finish the level,
 * taking the same completion path as tapping the last difference: pay, store, pick the completion
 * screen and open the next locked level.
 */
package com.game.difference.image.find.clean.presentation.game;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.appsflyer.AppsFlyerLib;
import com.game.difference.image.find.App;
import com.game.difference.image.find.GameConstants;
import com.game.difference.image.find.GameConstants.AnalyticsEvent;
import com.game.difference.image.find.GameConstants.SoundEffect;
import com.game.difference.image.find.interactor.analytics.AnalyticsInteractor;
import com.game.difference.image.find.interactor.analytics.AnalyticsInteractorImpl;
import com.game.difference.image.find.interactor.coins.CoinWallet;
import com.game.difference.image.find.level.LevelInteractor;
import com.game.difference.image.find.reminder.ReminderInteractor;
import com.game.difference.image.find.sound.SoundInteractor;
import com.game.difference.image.find.sound.SoundInteractorImpl;
import com.game.difference.image.find.model.Level;
import com.game.difference.image.find.model.PointDifference;
import com.game.difference.image.find.bank.BankFragment;
import com.game.difference.image.find.ads.AdsLoader;
import com.game.difference.image.find.ads.AdsManager;
import com.game.difference.image.find.ads.AdsManager.AdsCallback;
import com.game.difference.image.find.dialog.DialogHelper;
import com.game.difference.image.find.dialog.DialogHelper.DialogType;
import com.game.difference.image.find.analytics.AppsFlyerEvents;

import find.image.difference.game.com.ver.two.R;

import java.util.HashMap;
import java.util.List;

/**
 * Presenter for one level screen. It loads the level by id once, awards and spends coins, reveals
 * hint points, and unlocks the next level when this one is completed.
 */
public class GamePresenterImpl implements GamePresenter {
    /**
     * Set in the constructor and cleared by release.
     */
    private GameView view;
    private Level currentLevel;


    private LevelInteractor levelInteractor;
    private CoinWallet coinWallet;
    private SoundInteractor soundInteractor;
    /**
     * Used only to load the level and for the achievement log; the level carries its own level
     * number.
     */
    private int levelId;

    private AdsLoader adsLoader;
    AnalyticsInteractor analyticsInteractor;
    private ReminderInteractor reminderInteractor;

    @Override
    public void setLevel(Level level) {
        // Stores the given level but leaves currentLevel as it is, so this presenter keeps working
        // on the object it loaded.
        levelInteractor.updateLevel(level);
    }

    /**
     * Pops the back stack of the manager that owns the fragment with this tag, and does nothing
     * when no fragment has that tag. The host must be an AppCompatActivity.
     */
    void dismissDialog(String tag) {
        Fragment dialog = ((AppCompatActivity) view.requireHostActivity()).getSupportFragmentManager().findFragmentByTag(tag);
        if (dialog != null) {
            dialog.getFragmentManager().popBackStack();
        }
    }

    public GamePresenterImpl(GameView view, int levelId) {
        this.view = view;
        // The view must be a GameFragment, because the level interactor is obtained from its activity.
        levelInteractor = LevelInteractor.getInstance(((GameFragment)view).getActivity());
        // All collaborators are shared singletons, so coins and sound settings are the same on
        // every screen.
        coinWallet = CoinWallet.getInstance();
        soundInteractor = SoundInteractorImpl.getInstance();
        this.levelId = levelId;
        // The ads manager is fetched with the host activity, and the hint button follows its
        // reward results through the callback below.
        adsLoader = AdsManager.getInstance(this.view.requireHostActivity());
        analyticsInteractor = AnalyticsInteractorImpl.getInstance();
        reminderInteractor = ReminderInteractor.getInstance();
        AdsCallback callback = new AdsCallback() {
            @Override
            public void onResult(boolean hasRewards) {
                // release() sets view to null while this callback stays registered, so a late
                // result after release is ignored.
                if (GamePresenterImpl.this.view != null) GamePresenterImpl.this.view.setHintEnabled(hasRewards);
            }
        };

        adsLoader.setCallback(callback);

        // Loaded only here; every later read uses this object.
        currentLevel = levelInteractor.getLevel(this.levelId);
        // The count is only written to the log.
        Log.e("GamePresenter", "***Count of not completed Levels = " + levelInteractor.countIncompleteLevels());
    }

    @Override
    public PointDifference[] getDifferencePoints() {
        return currentLevel.getPoints();
    }

    @Override
    public void onMoneyPlusClick() {
        soundInteractor.playSound(SoundEffect.CLICK_BUTTON);
        FragmentManager fragmentManager = ((AppCompatActivity) view.requireHostActivity()).getSupportFragmentManager();
        // A bank fragment is added only if none with this tag exists, so repeated taps do not
        // stack copies. The same tag names the back-stack entry.
        BankFragment bankFragment = (BankFragment) fragmentManager.findFragmentByTag(BankFragment.class.getSimpleName());
        if (bankFragment == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The back-stack entry lets Back remove the bank. commitAllowingStateLoss commits even
            // after the activity has saved its state, at the cost of losing the transaction if the
            // activity is restored.
            transaction.addToBackStack(BankFragment.class.getSimpleName());
            transaction.add(R.id.fragment_container, BankFragment.create(), BankFragment.class.getSimpleName());
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onHelpClick() {
        soundInteractor.playSound(SoundEffect.CLICK_BUTTON);
        // A hint is offered only while fewer than five points are visible. Reaching five visible
        // points completes the level in openPointHint.
        if (levelInteractor.getVisiblePointsOfLevel(currentLevel).size() < 5) {
            // With 3 points found the dialog opens; with 5 found, a help tap only plays the click.
            DialogHelper.showDialog(view.requireHostActivity(), DialogType.DIALOG_OPEN_POINT,
                    levelInteractor.getFirstLockedLevelNumber(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The offer dialog is closed before openPointHint, which may open the
                            // low-money dialog next.
                            dismissDialog("DIALOG_OPEN_POINT");
                            openPointHint();
                        }
                    }, null, null);
        }
    }

    @Override
    public void onNextLevelClick() {
        soundInteractor.playSound(SoundEffect.CLICK_BUTTON);
        // While isUserMovingInGame is true, pause() leaves background music playing and resume() skips
        // resuming it. This keeps the music running across the finish, and resume() sets the flag
        // back to false.
        GameConstants.isUserMovingInGame = true;
        if (view.requireHostActivity() != null) view.requireHostActivity().finish();
    }

    @Override
    public void goBack() {
        soundInteractor.playSound(SoundEffect.CLICK_BUTTON);
        GameConstants.isUserMovingInGame = true;
        view.requireHostActivity().finish();
    }

    @Override
    public void onTooManyWrongClicks() {
        // The sound plays before the dialog, which is closed by its tag when tapped.
        soundInteractor.playSound(SoundEffect.TOO_MANY_WRONG_CLICKS);
        DialogHelper.showDialog(view.requireHostActivity(), DialogType.DIALOG_FAST_CLICK, 0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        soundInteractor.playSound(SoundEffect.CLICK_BUTTON);
                        dismissDialog("DIALOG_FAST_CLICK");
                    }
                }, null, null);
    }

    @Override
    public boolean isLevelComplete() {
        // Reads the cached level, which onLevelComplete marks complete.
        return currentLevel.isComplete();
    }

    @Override
    public void playOpenPointSound() {
        soundInteractor.playSound(SoundEffect.CLICK_OPEN_POINT);
    }

    @Override
    public void pause() {
        // Music pauses only when the screen is left without the close or next handlers having set
        // the flag.
        if (!GameConstants.isUserMovingInGame) soundInteractor.pauseBackgroundMusic();
    }

    @Override
    public void onEmptySpaceClick() {
        Log.d("GamePresenterTag", "clickOnEmptySpaceInGame: ");
        soundInteractor.playSound(SoundEffect.CLICK_ON_PLACE_WITHOUT_POINT);
    }

    @Override
    public void init() {
        // Coins are shown first, so the score is filled in even when the title is hidden.
        refreshCoins();
        int levelNumber = currentLevel.getLevelNumber();
        // Level number 0 shows no title. Any other number is appended to level_text, so level 7
        // gives level_text + " 7".
        if (levelNumber == 0) {
            view.hideTitle();
        } else {
            String levelText =
                    view.requireHostActivity().getResources().getString(R.string.level_text);
            String title = levelText + " " + levelNumber;
            view.setTitleText(title);
        }
    }

    @Override
    public void resume() {
        // The flag is cleared after the check, so the next pause() stops the music again.
        if (soundInteractor.isMusicEnabled() && !GameConstants.isUserMovingInGame)
            soundInteractor.resumeBackgroundMusic();
        GameConstants.isUserMovingInGame = false;
        // Coins are reloaded on every resume, so the current balance is shown each time the screen
        // returns, and the money animation runs every time.
        refreshCoins();
        view.animateMoney();

    }

    @Override
    public List<PointDifference> getFoundPoints() {
        // Asked of the interactor on every call, so it reflects reveals made since the last call.
        return levelInteractor.getVisiblePointsOfLevel(currentLevel);
    }

    @Override
    public void release() {
        // After this call, only the ads callback tolerates a null view.
        view = null;

    }

    public void refreshCoins() {
        view.showScore(coinWallet.getCoinsSnapshot());

    }

    @Override
    public void onDownloadClick() {
        try {
            // This opens the store app first and falls back to the browser page when no activity
            // handles the market scheme.
            view.requireHostActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "market://details?id=spot.the.difference.game")));
        } catch (ActivityNotFoundException anfe) {
            view.requireHostActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "https://play.google.com/store/apps/details?id=spot.the.difference.game")));
        }
    }

    @Override
    public void onLevelComplete() {
        // Completion pays 4 coins. The score is refreshed first, and the logged value is element 1
        // of the snapshot taken after the award.
        coinWallet.addCoins(4);
        refreshCoins();
        analyticsInteractor.logLevelCompleteEvent(currentLevel.getLevelNumber(),
                String.valueOf(coinWallet.getCoinsSnapshot()[1]));

        // The level is stored as complete before recordLevelToUnlock() and before countIncompleteLevels() picks
        // which completion screen to show.
        currentLevel.setComplete(true);
        levelInteractor.updateLevel(currentLevel);
        levelInteractor.recordLevelToUnlock();


        // With other incomplete levels left, the normal level-complete screen shows and the
        // achievement is logged. When this was the last one, the count is 0 and the final layout
        // shows instead.
        if (levelInteractor.countIncompleteLevels() > 0) {
            view.showLevelComplete();
            // The achievement log takes levelId, the id this screen was opened with, not the level
            // number.
            AppsFlyerEvents.getInstance().logLevelAchieved(levelId);
        } else {
            view.showCompleteLayout();
        }
        soundInteractor.playSound(SoundEffect.LEVEL_COMPLETE);

        // This opens the first locked level after this one has been stored. It is null when no
        // locked level remains, and then nothing is unlocked.
        Level nextLevel =  levelInteractor.getFirstLockedLevel();
        if (nextLevel != null) {
            // The next level is marked open on its object and written back through the interactor.
            nextLevel.setOpen(true);
            levelInteractor.updateLevel(nextLevel);
        }
        // Levels 5, 10, 15 and so on request the reminder unless isUserSetsRatingForApp() is
        // true. Level 0 also matches, because 0 % 5 == 0.
        if (currentLevel.getLevelNumber() % 5 == 0 && !reminderInteractor.isUserSetsRatingForApp()) {
            reminderInteractor.setIsNeededToShowReminder(true);
        }
    }

    @Override
    public Level getLevelData() {
        return currentLevel;
    }

    private void openPointHint() {
        // A hint costs 10 coins. If spendCoins still returns false, nothing happens and no dialog
        // is shown.
        if (!coinWallet.canAfford(10)) {
            DialogHelper.showDialog(view.requireHostActivity(), DialogType.DIALOG_LOW_MONEY,
                    0, new LowMoneyDialogListener(this)
                    , null, null);
        } else {
            boolean isSuccessOperation = coinWallet.spendCoins(10);
            if (isSuccessOperation) {
                int currentLevelNum = currentLevel.getLevelNumber();
                Log.e("GamePresenter", "openPointHint: "
                        + "before sending message to firebase. Current level = " + currentLevelNum);
                analyticsInteractor.logPurchaseEvent(currentLevelNum, AnalyticsEvent.IN_GAME_PURCHASES_HINT);
                // The balance is shown right after the spend, before the point is revealed.
                view.showScore(coinWallet.getCoinsSnapshot());
                // The list is read before the reveal, and the revealed point is appended so
                // resetPoints gets the earlier points plus the new one.
                List<PointDifference> points = levelInteractor.getVisiblePointsOfLevel(currentLevel);

                Log.e("TAG", "openPointHint: before opening: " + levelInteractor.getVisiblePointsOfLevel(currentLevel));
                // revealNextPoint may return null. Then the points on screen and the sound stay as
                // they are, but the completion check below still runs.
                PointDifference point = levelInteractor.revealNextPoint(currentLevel);
                if (point != null) {
                    points.add(point);
                    view.resetPoints(points);

                    // The open-point sound serves as the reveal sound.
                    playOpenPointSound();
                }
                Log.e("TAG", "openPointHint: after opening: " + levelInteractor.getVisiblePointsOfLevel(currentLevel));

                // Exactly five visible points completes the level, so a hint that reveals the last
                // point takes the same path as finding it by tapping.
                if (levelInteractor.getVisiblePointsOfLevel(currentLevel).size() == 5) {
                    // Completion adds 4 coins after the 10 spent, so a balance of 14 falls to 4 on
                    // the hint and ends at 8.
                    onLevelComplete();
                }

                HashMap<String, Object> eventValues = new HashMap<>();
                // The hint event is logged with an empty value map, only after a successful spend
                // and after any completion handling.
                AppsFlyerLib.getInstance().logEvent(App.getAppContext(), "use_hint", eventValues);
            }
        }
    }
}
