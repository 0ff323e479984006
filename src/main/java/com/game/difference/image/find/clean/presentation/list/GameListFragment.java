/*
 * Shows the level grid, the coin counter and the back and plus buttons, and passes user input to a
 * ListGamePresenterImpl that it creates in onCreateView. The adapter is built in onCreate, before
 * the view exists, so onCreateView can attach it to the RecyclerView and then have the presenter
 * fill it. The presenter calls back into this view to show levels, refresh single cards, animate
 * coins, scroll and reveal unlocked levels. clickedPosition and GameConstants.isUserMovingInGame
 * carry state from a card tap or an in-app navigation into the next onResume, which hands them to
 * the presenter and then clears them.
 */
package com.game.difference.image.find.clean.presentation.list;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.AppUtils;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.game.difference.image.find.GameConstants;
import com.game.difference.image.find.clean.util.screen.CenterLayoutManager;
import com.game.difference.image.find.animation.AnimationCommon;
import com.game.difference.image.find.model.Level;
import com.game.difference.image.find.download.ui.DownloadCallback;
import com.game.difference.image.find.download.ui.DownloadLevelsFragment;
import com.game.difference.image.find.util.NetworkHandler;

import find.image.difference.game.com.ver.two.R;

import java.util.List;

import kotlin.Unit;

/**
 * List screen of levels. It is the view for ListGamePresenterImpl, the card click target for
 * LevelAdapter, and the click listener for the back and plus buttons.
 */
public class GameListFragment extends DownloadLevelsFragment implements View.OnClickListener
                                                                      , ListGameView, CardClickListener {

    private RecyclerView recyclerView;
    private CenterLayoutManager    layoutManager;
    protected ListGamePresenter presenter;
    protected LevelAdapter levelAdapter;
    private TextView moneyText;
    private ImageView backButton;
    ImageView moneyIcon, moneyPlusButton;
    /**
     * Adapter position of the last tapped open card, or -1 when no card was tapped or the tapped
     * card was locked; onResume passes it to presenter.resume and then resets it to -1.
     */
    private int clickedPosition;
    private ImageView moneyLayout;
    private FrameLayout downloadLevelContainer;

    @Override
    public void showDialog(AlertDialog dialog) {
        dialog.show();
    }

    /**
     * -1 stands for no locked level, so nothing scrolls; any other value is used directly as the
     * adapter position to scroll to.
     */
    @Override
    public void scrollToLevel(final int lockLevelNumber) {
        if (lockLevelNumber != -1) {

            recyclerView.smoothScrollToPosition(lockLevelNumber);
        }
    }

    @Override
    public void showScore(int[] coins) {
        // coins is [shown value, target value]. When they are equal the text is set
        // directly; otherwise it counts up or down, e.g. [40, 85] animates 40 to 85.
        int actualNumber = coins[0];
        int targetNumber = coins[1];
        if(actualNumber == targetNumber) {
            moneyText.setText(String.valueOf(targetNumber));
        } else {
            AnimationCommon.animateTextCount(moneyText, actualNumber, targetNumber);
        }
    }

    @Override
    public void scrollToLevelDelayed(final int lockLevelNumber) {
        // Runs 100 ms later on the main thread. It scrolls only when a locked level exists and
        // the last completely visible item is above it.
        NetworkHandler.INSTANCE.runOnMainDelayed(100L, () -> {
            // With a locked level at 14 and the last fully visible card at 11, it scrolls; with
            // the last fully visible card at 20, the list stays put.
            if (layoutManager.findLastCompletelyVisibleItemPosition() < lockLevelNumber && lockLevelNumber != -1) {
                recyclerView.smoothScrollToPosition(lockLevelNumber);
            }
            // The callback has to return Unit.INSTANCE because runOnMainDelayed takes a Kotlin
            // function that returns Unit.
            return Unit.INSTANCE;
        });
    }

    /**
     * The presenter is returned as a DownloadCallback; the field stays null until onCreateView
     * runs.
     */
    @Override
    public DownloadCallback getPresenter() {
        return presenter;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    @Override
    public void animateMoney() {
        AnimationCommon.scaleFromZero(getActivity(), this.moneyPlusButton);
    }

    /**
     * isClickAllowed drops refused taps entirely. On allowed taps the presenter always gets the
     * position, but only open levels are remembered, so a locked card leaves -1 for onResume.
     */
    @Override
    public void onLevelSelected(int adapterPosition) {
        if (isClickAllowed()) {
            if (this.levelAdapter.getLevels().get(adapterPosition).isOpen()) {
                clickedPosition = adapterPosition;
            } else {
                clickedPosition = -1;

            }
            presenter.onLevelClick(adapterPosition);
        }
    }

    @Override
    public Activity requireHostActivity() {
        return getActivity();
    }

    /**
     * The flag is set before startActivity, so the onPause that follows as the new activity covers
     * this one sees an in-app move.
     */
    @Override
    public void startActivityKeepingMusic(Intent intent) {
        GameConstants.isUserMovingInGame = true;
        startActivity(intent);

    }

    /**
     * When the card has no view holder yet, the one-shot listener is registered before
     * scrollToLevel starts scrolling, so the idle state at the end of that scroll triggers
     * showLevelUnlock.
     */
    @Override
    public void scrollToUnlockedLevel(final int lockLevelNumber) {

        if (lockLevelNumber == -1) {
            return;
        }
        RecyclerView.ViewHolder viewHolder = this.recyclerView.findViewHolderForAdapterPosition(lockLevelNumber);

        if (viewHolder == null) {
            // the card is not laid out yet: wait until scrolling stops
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // The listener removes itself, so the reveal runs once, when the scroll
                    // below settles.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        showLevelUnlock(lockLevelNumber);
                        recyclerView.removeOnScrollListener(this);
                    }

                }
           });
        } else {
            viewHolder.itemView.getHeight();
        }
        scrollToLevel(lockLevelNumber);

    }

/**
 * The adapter's whole list is replaced and every card is redrawn, not only the ones that changed.
 */
@Override
    public void showLevels(List < Level > levels) {
            this.levelAdapter.setLevels(levels);
            this.levelAdapter.notifyDataSetChanged();
        }

    /**
     * The level number serves as both list index and adapter position, so a level numbered 3
     * updates the fourth card. Its points are copied over, it is marked open, and only that item
     * is redrawn. A null level is ignored.
     */
    @Override
    public void refreshLevel(Level level) {

        if (level == null) {
            return;
        }
        int arrayPosition = level.getLevelNumber();
        this.levelAdapter.getLevels().get(arrayPosition).setPoints(level.getPoints());
        this.levelAdapter.getLevels().get(arrayPosition).setOpen(true);
        this.levelAdapter.notifyItemChanged(arrayPosition);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back button calls goBack, which finishes the activity. The plus button opens
        // the bank only while clicks are allowed.
        if (id != R.id.back_button_list) {
            if (id == R.id.money_button_plus) {
                if (isClickAllowed()) {
                    presenter.onMoneyPlusClick();
                }
            }
        } else {
            presenter.goBack();
        }
    }

    /**
     * The column count from AppUtils is passed to the adapter here and to the layout manager in
     * onCreateView, so both work with the same grid width.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.levelAdapter = new LevelAdapter(this, getActivity(), AppUtils.columnCount(getActivity()));
        clickedPosition = -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View resultView = inflater.inflate(R.layout.fragment_list_game, container, false);
        this.presenter = new ListGamePresenterImpl(this);
        this.recyclerView = resultView.findViewById(R.id.recycler_view);
        this.downloadLevelContainer = resultView.findViewById(R.id.download_level_container);
        this.layoutManager = new CenterLayoutManager(getActivity(), AppUtils.columnCount(getActivity()));
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setAdapter(this.levelAdapter);
        // This fires on every layout pass and is never removed. showPendingUnlock acts only while a
        // level is pending and clears that flag, so the unlock runs once.
        this.recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(() -> presenter.showPendingUnlock());
        this.moneyText = resultView.findViewById(R.id.text_money);
        this.moneyIcon = resultView.findViewById(R.id.moneyIcon);
        this.moneyLayout = resultView.findViewById(R.id.money_layout);
        this.moneyPlusButton = resultView.findViewById(R.id.money_button_plus);
        this.moneyPlusButton.setOnClickListener(this);
        this.backButton = resultView.findViewById(R.id.back_button_list);
        this.backButton.setOnClickListener(this);

        // Order matters: the adapter is filled with levels before scrollToCurrentLevel schedules the
        // scroll to the current level.
        this.presenter.onDownloadEnded();
        this.presenter.scrollToCurrentLevel();

        // Every size here is derived from the plus button's width. For a width of 100 px the money
        // layout becomes 250 by 80, the icon 64 by 50 (100/1.54 is about 64.9, and 64/1.26 is
        // about 50.8, both truncated), and each side margin 12 (64/5 truncated).
        int buttonPlusWidth = moneyPlusButton.getLayoutParams().width;
        this.moneyLayout.getLayoutParams().width = (int)(buttonPlusWidth * 2.5f);
        this.moneyLayout.getLayoutParams().height = (int) (this.moneyLayout.getLayoutParams().width / 3.125f);
        this.moneyIcon.getLayoutParams().width = (int) (buttonPlusWidth / 1.54f);
            this.moneyIcon.getLayoutParams().height = (int) (this.moneyIcon.getLayoutParams().width / 1.26f);

        int moneyIconMargins = this.moneyIcon.getLayoutParams().width / 5;
        ((RelativeLayout.LayoutParams)this.moneyIcon.getLayoutParams()).setMargins(moneyIconMargins, 0, moneyIconMargins, 0);

        final View parent = (View) this.moneyPlusButton.getParent();  // button: [+]
        // The post defers HitAreaExpander to a later main-thread message, so it does not run while
        // the views are still being set up here.
        parent.post( new HitAreaExpander(this, parent));

        this.moneyIcon.getViewTreeObserver().addOnGlobalLayoutListener(new CenterPointListener(this));



        return resultView;
    }

    /**
     * The presenter is released before the fragment finishes destroying itself.
     */
    @Override
    public void onDestroy() {
        this.presenter.release();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Music is paused unless isUserMovingInGame marks an in-app navigation.
        this.presenter.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("Tag", "*** resumeData  mCheckClickMoreOneLevel: onResume");
        // Order matters: the presenter reads clickedPosition and isUserMovingInGame before both are
        // reset below.
        this.presenter.resume(clickedPosition);
        this.presenter.refreshCoins();
        clickedPosition = -1;
        GameConstants.isUserMovingInGame = false;
    }


    /**
     * This only marks the level open in the adapter's list and requests no redraw, so the card
     * changes the next time it is bound.
     */
    @Override
    public void updateLevel(Level level) {
        int levelNumber = level.getLevelNumber();
        this.levelAdapter.getLevels().get(levelNumber).setOpen(true);
    }

    /**
     * The level is marked open in the list first, so any later rebind draws it open. If the card
     * is on screen, its lock layer plays the fade-and-scale animation and is hidden, and the card
     * proxy scales and rotates. Otherwise notifyItemChanged redraws the card when it is next
     * bound.
     */
    @Override
    public void showLevelUnlock(final int lockLevelNumber) {

        RecyclerView.ViewHolder viewHolder = this.recyclerView.findViewHolderForAdapterPosition(lockLevelNumber);
        List<Level> levels = this.levelAdapter.getLevels();
        if (levels != null) {
            levels.get(lockLevelNumber).setOpen(true);
        }
        if (viewHolder != null) {
            FragmentActivity activity = getActivity();
            viewHolder.itemView.findViewById(R.id.level_close_layout)
                    .startAnimation(AnimationUtils.loadAnimation(activity, R.anim.transperent_and_scale_animation));
            Log.d("TAG", "AlphaAndScaleAnimation: ");

            viewHolder.itemView.findViewById(R.id.level_close_layout).setVisibility(View.INVISIBLE);

            AnimationCommon.scaleAndRotate(getActivity(), viewHolder.itemView.findViewById(R.id.card_view_proxy));
        } else {
            this.levelAdapter.notifyItemChanged(lockLevelNumber);
        }
    }


    /**
     * startActivity throws ActivityNotFoundException when no installed app can handle ACTION_VIEW
     * for the URI; the exception passes through to the caller.
     */
    @Override
    public void openUrl(String url) throws ActivityNotFoundException {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
