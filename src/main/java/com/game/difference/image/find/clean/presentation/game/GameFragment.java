/*
 * Game screen for one level: shows the level image and its thumbnail in two zoomable CircleViews
 * kept at the same scale and center. It relays clicks and lifecycle events to a GamePresenterImpl,
 * which drives the screen back through the GameView methods. onCreate must run first, since it
 * builds the presenter that onCreateView queries for level data and found points before calling
 * presenter.init(). Money and hint widgets are sized in code from the layout sizes of the plus
 * button and the help image.
 */
package com.game.difference.image.find.clean.presentation.game;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.AppUtils;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.game.difference.image.find.clean.util.screen.PointTouchController;
import com.game.difference.image.find.clean.util.view.CircleView;
import com.game.difference.image.find.clean.util.view.PressScaleTouchListener;
import com.game.difference.image.find.images.LevelImageResolver;
import com.game.difference.image.find.model.Level;
import com.game.difference.image.find.model.PointDifference;
import com.game.difference.image.find.ui.BaseDialogFragment;
import com.game.difference.image.find.ads.AdsManager;
import com.game.difference.image.find.animation.AnimationCommon;

import find.image.difference.game.com.ver.two.R;

import java.util.List;

public class GameFragment extends BaseDialogFragment implements View.OnClickListener, GameView {

    private GamePresenter presenter;
    private CircleView topCircle;
    private CircleView bottomCircle;
    private RelativeLayout topToolbar;
    private RelativeLayout bottomToolbar;
    private TextView titleText;
    private RelativeLayout titleLevelContainer;

    private ImageButton backButton;
    private RelativeLayout titleLevelLayout;
    private TextView moneyText;
    private ImageView moneyIcon;
    private ImageView moneyLayout;
    private ImageView moneyButtonPlus;
    private ImageView helpImage;
    private LinearLayout coastLayout;
    private ImageView moneyIconHint;
    private TextView hintCostText;
    private AdsManager adsManager;

    private LevelImageResolver imageResolver;
    private RelativeLayout levelCompleteLayout;
    private RelativeLayout completeGameLayout;
    private Button downloadButton;
    private Button nextLevelButton;

    @Override
    public void showScore(int[] coins) {
        // coins holds the start and final amounts and needs at least two entries; equal values are
        // set directly, different ones are animated from start to final.
        int startMoney = coins[0];
        int finalMoney = coins[1];
        if (startMoney == finalMoney) {
            moneyText.setText(String.valueOf(finalMoney));
        } else {
            AnimationCommon.animateTextCount(moneyText, startMoney, finalMoney);
        }
    }

    @Override
    public void hideTitle() {
        titleText.setVisibility(View.INVISIBLE);
        titleLevelLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void animateMoney() {
        AnimationCommon.scaleFromZero(getActivity(), moneyButtonPlus);
    }

    @Override
    public Activity requireHostActivity() {
        // getActivity returns null while the fragment is not attached, so callers get null then.
        return this.getActivity();
    }

    @Override
    public void resetPoints(List<PointDifference> differences) {
        // Unlike updatePoints, this also resets the zoom of each view and sets the found points before
        // redrawing.
        this.topCircle.resetScaleAndCenter();
        this.bottomCircle.resetScaleAndCenter();
        this.topCircle.setFoundPoints(differences);
        this.bottomCircle.setFoundPoints(differences);
        this.topCircle.invalidate(); // update points view
        this.bottomCircle.invalidate();
    }

    @Override
    public void updatePoints(List<PointDifference> differences) {
        this.topCircle.setPoints(differences);
        this.bottomCircle.setPoints(differences);
        this.topCircle.invalidate(); // update points view
        this.bottomCircle.invalidate();
    }

    @Override
    public void showLevelComplete() {
        // The overlay animation starts first, then the help button is disabled and the ads manager
        // is told the level ended.
        AnimationCommon.showLevelCompleteWithSun(topCircle, bottomCircle, levelCompleteLayout);
        this.helpImage.setEnabled(false);
        levelCompleteLayout.setVisibility(View.VISIBLE);
        this.adsManager.onLevelCompleted();
    }

    @Override
    public void setHintEnabled(boolean enabled) {

    }

    @Override
    public void setTitleText(String title) {
        this.titleText.setText(title);
    }

    @Override
    public void onClick(View view) {
        // The back button is the only case not gated by isClickAllowed.
        switch (view.getId()) {
            case R.id.back_button:
                presenter.goBack();
                break;
            case R.id.btn_download:
                if (!isClickAllowed()) return;
                presenter.onDownloadClick();
                // The completion overlay is hidden after the download request has been handed to
                // the presenter.
                completeGameLayout.setVisibility(View.GONE);
                break;
            case R.id.button_choose_next_level:
                if (!isClickAllowed()) return;
                presenter.onNextLevelClick();
                break;
            case R.id.image_help:
                if (!isClickAllowed()) return;
                presenter.onHelpClick();
                break;
            case R.id.money_button_plus:
                if (!isClickAllowed()) return;
                presenter.onMoneyPlusClick();
                break;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        int levelNumber = 1;
        // Without arguments the level stays 1; arguments lacking the key make Bundle.getInt return
        // 0.
        if (getArguments() != null) {
            levelNumber = getArguments().getInt("level_number");
        }
        presenter = new GamePresenterImpl(this, levelNumber);      //new controller for the current level

        adsManager = AdsManager.getInstance(getActivity());
        // Requested each time the fragment is created, including recreation after a configuration
        // change.
        adsManager.showInterstitial();
        imageResolver = new LevelImageResolver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {

        Log.e("TAG", "GameFragment -> onCreateView: ");

        View view = inflater.inflate(R.layout.fragment_game, viewGroup, false);

        topCircle = view.findViewById(R.id.imageViewTop);
        bottomCircle = view.findViewById(R.id.imageViewBottom);

        topToolbar = view.findViewById(R.id.top_toolbar);
        bottomToolbar = view.findViewById(R.id.bottom_toolbar);

        titleText = view.findViewById(R.id.text_title);
        titleLevelLayout = view.findViewById(R.id.title_level_image); //contains title

        moneyText = view.findViewById(R.id.text_money);
        moneyIcon = view.findViewById(R.id.moneyIcon);

        moneyLayout = view.findViewById(R.id.money_layout);
        moneyButtonPlus = view.findViewById(R.id.money_button_plus);
        moneyButtonPlus.setOnClickListener(this);

        helpImage = view.findViewById(R.id.image_help);
        coastLayout = view.findViewById(R.id.coast_layout);
        moneyIconHint = view.findViewById(R.id.money_icon_hint);
        hintCostText = view.findViewById(R.id.text_hint_coast);
        // The hint cost label shows a fixed 10.
        hintCostText.setText(String.valueOf(10));

        levelCompleteLayout = view.findViewById(R.id.level_complete_layout);
        completeGameLayout = view.findViewById(R.id.complate_game_layout);
        // BlockTouchListener consumes every touch it receives, so while the overlay is visible the
        // views beneath it get none; the download button inside still gets its clicks through its
        // own listener.
        completeGameLayout.setOnTouchListener(new BlockTouchListener(this));
        downloadButton = view.findViewById(R.id.btn_download);
        downloadButton.setOnClickListener(this);

        backButton = view.findViewById(R.id.back_button);
        nextLevelButton = view.findViewById(R.id.button_choose_next_level);

        // Center crop as the minimum scale keeps the image filling each view, so zooming out stops
        // at that size; the minimum dpi of 100 below limits how far it can zoom in.
        topCircle.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);

        bottomCircle.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);

        topCircle.setMinimumDpi(100);
        bottomCircle.setMinimumDpi(100);

        helpImage.setOnClickListener(this);
        topCircle.setOnClickListener(this);
        bottomCircle.setOnClickListener(this);
        nextLevelButton.setOnClickListener(this);
        nextLevelButton.setOnTouchListener(PressScaleTouchListener.getInstance());

        backButton.setOnClickListener(this);

        titleLevelContainer = view.findViewById(R.id.title_level_image);

        // Level data comes from the presenter built in onCreate; the top view loads the full image
        // URL and the bottom one the thumbnail URL.
        Level level = presenter.getLevelData();

        String topUrl = imageResolver.getImageUrl(level);
        String bottomUrl = imageResolver.getThumbnailUrl(level);

        topCircle.setImage(ImageSource.uri(topUrl));
        bottomCircle.setImage(ImageSource.uri(bottomUrl));

        // Each view gets a listener that copies its scale and center to the other, so panning or
        // zooming either one moves both.
        topCircle.setOnStateChangedListener(new ViewSyncListener(this, topCircle, bottomCircle));
        bottomCircle.setOnStateChangedListener(new ViewSyncListener(this, bottomCircle, topCircle));

        // Both views draw from the same list instance returned by the presenter.
        List<PointDifference> initialList = presenter.getFoundPoints();
        topCircle.setPoints(initialList);
        bottomCircle.setPoints(initialList);

        // The following sizes assume fixed pixel sizes in the layout params; e.g. a plus button 40
        // wide gives a money layout of 100 by 32, and a money icon of 25 by 19 with side margins
        // of 5.
        int buttonPlusWidth = moneyButtonPlus.getLayoutParams().width;

        moneyLayout.getLayoutParams().width = (int) (buttonPlusWidth * 2.5f);
        moneyLayout.getLayoutParams().height = (int) (moneyLayout.getLayoutParams().width / 3.125f);

        moneyIcon.getLayoutParams().width = (int) (buttonPlusWidth / 1.54f);
        moneyIcon.getLayoutParams().height = (int) (moneyIcon.getLayoutParams().width / 1.26f);

        int iconMargin = moneyIcon.getLayoutParams().width / 5;
        ((RelativeLayout.LayoutParams) moneyIcon.getLayoutParams()).setMargins(iconMargin, 0, iconMargin, 0);

        // Example with a help image 127 high: cost row 50 high, coin icon 36 high and 29 wide,
        // cost text 19 wide.
        int helpImageHeight = helpImage.getLayoutParams().height;
        coastLayout.getLayoutParams().height = (int) (helpImageHeight / 2.54f);
        moneyIconHint.getLayoutParams().height = (int) (coastLayout.getLayoutParams().height / 1.38f);
        moneyIconHint.getLayoutParams().width = (int) (moneyIconHint.getLayoutParams().height / 1.22f);

        hintCostText.getLayoutParams().width = (int) (moneyIconHint.getLayoutParams().width / 1.5f);

        //presenter interaction
        presenter.init();

        AppUtils.layoutGameScreen(getActivity(), this.topCircle, this.bottomCircle, this.topToolbar, this.bottomToolbar);

        // Built after presenter.init(); the instance is not kept here.
        new PointTouchController(presenter, this.topCircle, this.bottomCircle);

        // The help button is disabled when the presenter reports the level as complete; nothing in
        // this method re-enables it.
        if (presenter.isLevelComplete()) {
            helpImage.setEnabled(false);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        // Ends the presenter created in onCreate; pause and resume below forward the fragment's
        // own pause and resume, each after the superclass call.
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
        presenter.resume();
    }

    @Override
    public void showCompleteLayout() {
        // Shows the overlay whose touches BlockTouchListener absorbs; a download click hides it
        // again.
        completeGameLayout.setVisibility(View.VISIBLE);
    }
}
