/*
 * Tutorial version of the level list screen. It builds a grid RecyclerView with LevelListAdapter,
 * a coin counter with an enlarged plus button and a back button, and sends each user action to a
 * ListTutorialPresenter created in onCreateView. The presenter calls back through the view methods
 * to show levels, animate the coin count, unlock and scroll to levels, and open dialogs or URLs.
 * onResume drives the tutorial state: it resumes the presenter with the last clicked open
 * position, refreshes the coins, sets the plus button and scrolling by mode, and starts or stops
 * the arrow hint that points at the card in position 1.
 */
package com.game.difference.image.find.clean.tutorial.presentation.list;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.AppUtils;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.game.difference.image.find.clean.util.screen.CenterLayoutManager;
import com.game.difference.image.find.model.Level;
import com.game.difference.image.find.download.ui.DownloadCallback;
import com.game.difference.image.find.download.ui.DownloadLevelsFragment;
import com.game.difference.image.find.animation.AnimationCommon;

import find.image.difference.game.com.ver.two.R;

import java.util.List;

public class ListGameTutorialFragment extends DownloadLevelsFragment implements View.OnClickListener,
        TutorialListView, ListTutorialMarker, BackPressHandler {

    protected TutorialListContract presenter;
    private RecyclerView recyclerView;
    private LevelListAdapter adapter;
    private TextView messageText;
    private RelativeLayout messageContainer;
    private TextView moneyText;
    private ImageView backButton;
    private FrameLayout downloadContainer;
    /**
     * Position of the last clicked open level, or -1; onResume passes it to presenter.resume and
     * then resets it to -1.
     */
    private int clickedPosition;
    private CenterLayoutManager layoutManager;
    /**
     * Package-visible so TouchAreaExpander can read it.
     */
    ImageView moneyPlusButton;
    private ImageView moneyLayout;
    private ImageView verticalArrowHint;
    /**
     * Package-visible so AnchorPositionListener can read its position after layout.
     */
    ImageView moneyIcon;
    /**
     * Kept in a field so onResume adds and removes the same listener instance.
     */
    private ViewTreeObserver.OnGlobalLayoutListener arrowLayoutListener;


    @Override
    public void showScore(int[] levelStars) {
        // levelStars holds the old and new coin totals at index 0 and 1. Equal values set the text
        // directly; otherwise the counter animates, for example from 40 up to 55.
        int from = levelStars[0];
        int to = levelStars[1];
        if (from == to) {
            moneyText.setText(String.valueOf(to));
        } else {
            AnimationCommon.animateTextCount(moneyText, from, to);
        }
    }

    @Override
    public DownloadCallback getPresenter() {
        return presenter;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void animateMoney() {
        AnimationCommon.scaleFromZero(getActivity(), moneyIcon);
    }

    @Override
    public Activity requireHostActivity() {
        return getActivity();
    }

    @Override
    public void startActivityKeepingMusic(Intent intent) {
        startActivity(intent);

    }

    public void onLevelClicked(int adapterPosition) {
        // isClickAllowed belongs to the parent fragment; when it refuses, the click is dropped
        // before any state changes.
        if (!isClickAllowed()) {
            return;
        }
        // -1 is what the holder reports for an item that has no adapter position.
        if (adapterPosition == -1) {
            return;
        }
        Level level = adapter.getLevelItems().get(adapterPosition);
        // Only an open level's position is remembered for onResume, and a closed level resets it;
        // the presenter receives the click either way.
        if (level.isOpen()) {
            clickedPosition = adapterPosition;
        } else {
            clickedPosition = -1;
        }
        presenter.onLevelClick(adapterPosition);
    }

    public void setMoneyButtonEnabled(boolean enable) {
        moneyPlusButton.setEnabled(enable);
    }

    public void setScrollEnabled(boolean isScrollEnabled) {
        layoutManager.setScrollEnabled(isScrollEnabled);
    }

    @Override
    public void scrollToUnlockedLevel(final int position) {
        // -1 means there is no level to scroll to.
        if (position == -1) {
            return;
        }
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);

        // A null holder means the card is not laid out; showLevelUnlock then runs once, when the next
        // scroll comes to rest.
        if (holder == null) {
            // Reveal the level once scrolling to it has stopped
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        showLevelUnlock(position);
                        recyclerView.removeOnScrollListener(this);
                    }
                }
            });
        } else {
            holder.itemView.getHeight();
        }
        // The scroll starts after the listener is added, so the idle state that ends this scroll
        // triggers the reveal.
        scrollToLevel(position);
    }

    @Override
    public void refreshLevel(Level level) {
        if (level == null)  return;

        // Copies the new points into the stored item, marks it open, then rebinds only that card;
        // the level number is used directly as the list index.
        int position = level.getLevelNumber();
        adapter.getLevelItems().get(position).setPoints(level.getPoints());
        adapter.getLevelItems().get(position).setOpen(true);
        adapter.notifyItemChanged(position);
    }


    @Override
    public void showLevels(final List<Level> levels) {
        // setLevelItems appends the placeholders to this same list before storing it, and the
        // whole grid is then redrawn.
        adapter.setLevelItems(levels);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(final View v) {
        // The back button always calls goBack, the plus button is subject to isClickAllowed, and
        // any other id is ignored.
        int i = v.getId();
        if (i != R.id.back_button_list) {
            if (i == R.id.money_button_plus) {
                if (!isClickAllowed()) {
                    return;
                }
                presenter.onMoneyPlusClick();

            }
        } else {
            presenter.goBack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set once per fragment instance; onCreateView does not reset it.
        clickedPosition = -1;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_list_game_tutorial, container, false);
        // A new presenter is created with each view; onDestroy releases it.
        presenter = new ListTutorialPresenter(this);

        recyclerView = view.findViewById(R.id.recycler_view);
        downloadContainer = view.findViewById(R.id.download_level_container);
        // The column count sets both the grid's columns and how many placeholder items the adapter
        // appends.
        int columnCount = AppUtils.columnCount(getActivity());
        layoutManager = new CenterLayoutManager(getActivity(), columnCount);
        recyclerView.setLayoutManager(layoutManager);
        verticalArrowHint = view.findViewById(R.id.vertical_arrow_hint);

        adapter = new LevelListAdapter(this, getActivity(), columnCount);
        recyclerView.setAdapter(adapter);
        // This listener is never removed, so showPendingUnlock runs on every layout pass of the list.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                presenter.showPendingUnlock();

            }
        });
        messageText = view.findViewById(R.id.message_tutorial);
        messageContainer = view.findViewById(R.id.container_message);
        moneyText = view.findViewById(R.id.text_money);
        moneyIcon = view.findViewById(R.id.moneyIcon);
        moneyLayout = view.findViewById(R.id.money_layout);
        moneyPlusButton = view.findViewById(R.id.money_button_plus);
        moneyPlusButton.setOnClickListener(this);

        // Enlarge the touch area of the plus button by half its width on each side
        final View touchParent = (View) moneyPlusButton.getParent();
        touchParent.post(new Runnable() {
            @Override
            public void run() {

                // Run through post so the button's layout params and hit rect are read after
                // layout. For example, a 60 px width adds 30 px on every side, turning a 60 by 60
                // hit rect into 120 by 120.
                final int delegateArea = moneyPlusButton.getLayoutParams().width / 2;


                final Rect delegateRect = new Rect();
                moneyPlusButton.getHitRect(delegateRect);


                delegateRect.top -= delegateArea;
                delegateRect.left -= delegateArea;
                delegateRect.bottom += delegateArea;
                delegateRect.right += delegateArea;


                touchParent.setTouchDelegate(new TouchDelegate(delegateRect, moneyPlusButton));
            }
        });
        backButton = view.findViewById(R.id.back_button_list);
        backButton.setOnClickListener(this);
        Log.e("TAG_ListTutFragment", "onCreate: mAdapterClickPosition = " + clickedPosition);

        // Places the arrow hint under the card at position 1 and the message below it, once
        arrowLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // After the arrow is placed, later layout passes do nothing, but the listener stays
            // registered until onResume removes it. Until the card at position 1 exists,
            // visibility and the animation are applied again on each pass.
            private boolean shown = false;

            @Override
            public void onGlobalLayout() {
                if (!shown) {
                    verticalArrowHint.setVisibility(View.VISIBLE);
                    Animation alphaAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_for_vertical_arrow_hint);
                    verticalArrowHint.startAnimation(alphaAnimation);

                    // Until the item at position 1 is laid out, the arrow waits for a later pass.
                    final RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(1);
                    if (viewHolder == null) return;

                    View cardView = viewHolder.itemView;
                    double x = cardView.getX();
                    double cardWidth = cardView.getWidth();
                    // Example: a card at x 100 and 200 wide puts the arrow at x 150, a quarter of
                    // the way across; y lands two thirds of the way down the card.
                    x += cardWidth * 0.25;
                    float y = cardView.getY() + cardView.getHeight() - cardView.getHeight() / 3;
                    verticalArrowHint.setX((float) x);
                    verticalArrowHint.setY(y);
                    // The message sits one and a half message-text heights below the arrow's top
                    // edge.
                    messageContainer.setY((float) (y + messageText.getHeight() * 1.5));
                    shown = true;
                }
            }
        };
        // Coin layout sizes derive from the plus button width. With a 40 px side, the money layout
        // is 100 by 32, the icon is 25 by 19, and its side margins are 5 each, after integer
        // truncation.
        int moneyButtonSide = moneyPlusButton.getLayoutParams().width;
        moneyLayout.getLayoutParams().width = (int) (moneyButtonSide * 2.5F);
        moneyLayout.getLayoutParams().height = (int) (moneyLayout.getLayoutParams().width / 3.125F);
        moneyIcon.getLayoutParams().width = (int) (moneyButtonSide / 1.54F);
        int iconWidth = moneyIcon.getLayoutParams().width;
        moneyIcon.getLayoutParams().height = (int) (iconWidth / 1.26F);
        int marginIconSides = iconWidth / 5;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) moneyIcon.getLayoutParams();
        layoutParams.setMargins(marginIconSides, 0, marginIconSides, 0);
        View touchAreaParent = (View) moneyPlusButton.getParent();
        touchAreaParent.post(new TouchAreaExpander(this, touchAreaParent));
        // Captures the coin icon position after its first layout for the end point of the coin
        // animation.
        moneyIcon.getViewTreeObserver().addOnGlobalLayoutListener(new AnchorPositionListener(this));
        return view;
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the fragment's own teardown.
        presenter.release();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // For steps 4 and 5 only, the presenter is told the download ended before resume runs.
        if (((ListTutorialPresenter) presenter).getStep() == 4 || ((ListTutorialPresenter) presenter).getStep() == 5) {
            presenter.onDownloadEnded();
        }
        presenter.resume(clickedPosition);
        presenter.refreshCoins();
        // Reset after use, so a later resume without a new click on an open level passes -1.
        clickedPosition = -1;
        // Outside game mode only the plus button is disabled and scrolling is left as it is; in
        // game mode, both scrolling and the button are enabled.
        if (((ListTutorialPresenter) presenter).isNotGameMode()) {
            moneyPlusButton.setEnabled(false);
        } else {
            layoutManager.setScrollEnabled(true);
            moneyPlusButton.setEnabled(true);
        }

        // The arrow listener is added or removed on each resume; removing it also stops the
        // animation and hides the hint.
        if (((ListTutorialPresenter) presenter).isUserChoosingNextLevel()) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(arrowLayoutListener);
        } else {
            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(arrowLayoutListener);
            verticalArrowHint.clearAnimation();
            verticalArrowHint.setVisibility(View.GONE);
        }

        AnimationCommon.scaleFromZero(getActivity(), moneyPlusButton);
    }

    @Override
    public void updateLevel(Level levelDetails) {
        // The level number is the list index, as in refreshLevel; the card is not rebound
        // here.
        int position = levelDetails.getLevelNumber();
        adapter.getLevelItems().get(position).setOpen(true);
    }

    @Override
    public void showLevelUnlock(final int position) {
        // A null holder means the card is off screen: its stored level is opened and
        // notifyItemChanged rebinds it already unlocked. A visible card instead animates its lock
        // overlay away, hides it and rotates the card.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        List<Level> levels = adapter.getLevelItems();
        if (levels != null) {
            // The stored item is opened whether or not the card is on screen, so any later bind
            // shows it unlocked.
            levels.get(position).setOpen(true);
        }

        if (holder != null) {
            final FragmentActivity activity = getActivity();
            holder.itemView.findViewById(R.id.level_close_layout).
                    startAnimation(AnimationUtils.loadAnimation(activity, R.anim.transperent_and_scale_animation));
            Log.d("TAG", "AlphaAndScaleAnimation: ");
            holder.itemView.findViewById(R.id.level_close_layout).setVisibility(View.INVISIBLE);
            AnimationCommon.scaleAndRotate(getActivity(), holder.itemView.findViewById(R.id.card_view_proxy));
        } else {
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void openUrl(String url) throws ActivityNotFoundException {
        // startActivity throws ActivityNotFoundException when nothing can handle the URI; the
        // method declares it for callers to catch.
        Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse(url));
        startActivity(goToMarket);
    }

    @Override
    public void showDialog(androidx.appcompat.app.AlertDialog dialog) {
        dialog.show();
    }

    @Override
    public void scrollToLevel(int position) {
        if (position != -1) {
            // The smooth scroll is carried out by the CenterLayoutManager set on the list.
            recyclerView.smoothScrollToPosition(position);
        }
    }

    @Override
    public void scrollToLevelDelayed(int number) {
    }

    @Override
    public void handleBackPress() {
        // Back with an empty back stack leads to the same presenter call as the back button.
        presenter.goBack();
    }
}
