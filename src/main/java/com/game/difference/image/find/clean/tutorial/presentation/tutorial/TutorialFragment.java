/*
 * Shows the tutorial level as a TutorialView: two zoomable CircleView images of the level, a money
 * and help toolbar, and overlay messages, an arrow and a cursor that guide each step. onCreateView
 * looks up and sizes the views, builds a presenter, gives both images the level's pictures and
 * point list, then calls presenter.init. Each step method shows one set of overlays, and
 * hideStepViews takes them down and hands help and back clicks back to this fragment, so it has to
 * run between steps. The cursor sweep animator is the one running piece of state that
 * hideStepViews and onDestroy must cancel.
 */
package com.game.difference.image.find.clean.tutorial.presentation.tutorial;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.difference.image.find.clean.util.view.PressScaleTouchListener;
import com.game.difference.image.find.clean.util.view.CircleView;
import com.game.difference.image.find.model.PointDifference;
import com.game.difference.image.find.tutorial.touch.TutorialTouchHandler;
import com.game.difference.image.find.ui.BaseDialogFragment;
import com.game.difference.image.find.animation.AnimationCommon;

import find.image.difference.game.com.ver.two.R;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import androidx.core.app.AppUtils;
import androidx.core.util.Pair;

import java.util.Arrays;
import java.util.List;

/**
 * View for the tutorial level. Every action is forwarded to the presenter, which is cast to
 * TutorialPresenterImpl for the tutorial's own calls, so that cast must hold for any presenter
 * set here.
 */
public class TutorialFragment extends BaseDialogFragment implements View.OnClickListener, TutorialView {
    /**
     * Set on the touch handler by showStepPointWithCursor; its onRevealed restarts the step and
     * turns touch back on for both images.
     */
    public interface RevealCallback {
        void onRevealed();
    }

    private ImageButton backButton;
    private TextView topMessageText;
    private TextView bottomMessageText;
    private CircleView topCircle;
    private CircleView bottomCircle;
    private Button downloadButton;
    private TextView titleText, hintCoastText;
    private TextView moneyText;
    private Button nextLevelButton;
    private ImageView cursorView, cursorHintView;
    private ImageView helpImage;
    private ImageView moneyIcon, moneyIconHint;
    private ImageView coinImage;
    private ImageView moneyLayout;
    private ImageView moneyPlusButton;
    private RelativeLayout topInterceptor, gameInterceptor;
    /**
     * Assigned in onCreate and again in onCreateView, so the listeners and touch handler built in
     * onCreateView get the second instance.
     */
    TutorialPresenter presenter;
    private LinearLayout coastLayout;
    private RelativeLayout topMessageContainer;
    private RelativeLayout titleLevelLayout;
    private RelativeLayout bottomMessageContainer;
    private RelativeLayout levelCompleteLayout;
    private RelativeLayout completeGameLayout;
    private RelativeLayout topToolbar, bottomToolbar;
    /**
     * Level number from the arguments; 0 makes setTitleText show the start-game instruction
     * instead of the text it is given.
     */
    private int level;
    private TutorialTouchHandler touchHandler;
    /** The cursor's endless sweep, cancelled when its step ends or the fragment is destroyed. */
    private ValueAnimator cursorSweep;

    /**
     * The text goes to the top message view through AppUtils.colorNumbers in the bank-selected
     * colour; callers decide whether the message container is shown.
     */
    private void showMessage(int messageRes) {
        String text = getString(messageRes);
        AppUtils.colorNumbers(topMessageText, text, false, getResources().getColor(R.color.colorBankSelected));
    }

    @Override
    public void handleIntent(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void showScore(int[] progress) {
        // progress holds a from and a to value. Equal values set the text at once; otherwise the
        // count animates, e.g. from 20 up to 30.
        if (progress[0] == progress[1])
            moneyText.setText(String.valueOf(progress[1]));
        else {
            AnimationCommon.animateTextCount(moneyText, progress[0], progress[1]);
        }
    }

    @Override
    public void hideTitle() {
        titleText.setVisibility(View.INVISIBLE);
        titleLevelLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void animateMoney() {

        AnimationCommon.scaleFromZero(getActivity(), moneyPlusButton);
    }

    @Override
    public Activity requireHostActivity() {
        return getActivity();
    }

    /**
     * Takes down every overlay a step can show, so the next step starts from a bare screen;
     * HintClickListener calls it before advancing the tutorial.
     */
    @Override
    public void hideStepViews() {
        topInterceptor.setOnClickListener(null);
        topInterceptor.setVisibility(View.GONE);
        topMessageContainer.setVisibility(View.INVISIBLE);
        topMessageText.clearAnimation();
        bottomMessageContainer.setVisibility(View.INVISIBLE);
        cursorView.setVisibility(View.GONE);
        // The sweep repeats without end, so it has to be cancelled here or it keeps running after
        // the cursor is hidden.
        if (cursorSweep != null) cursorSweep.cancel();
        coinImage.setVisibility(View.INVISIBLE);
        // The arrow is only cleared if showStepOpenPointWithFreeHint showed it.
        if (cursorHintView.getVisibility() != View.GONE) {
            cursorHintView.clearAnimation();
            cursorHintView.setVisibility(View.GONE);
        }
        // This puts help and back clicks back on this fragment, replacing the HintClickListener
        // set in showStepOpenPointWithFreeHint. Setting a listener also makes the button clickable
        // again after showStepPointWithCursor turned that off.
        helpImage.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void setHintEnabled(boolean enabled) {
    }

    @Override
    public void resetPoints(List<PointDifference> points) {
        // Unlike updatePoints, this also resets the zoom of each view before the found points are
        // set again.
        topCircle.resetScaleAndCenter();
        bottomCircle.resetScaleAndCenter();
        topCircle.setFoundPoints(points);
        bottomCircle.setFoundPoints(points);
        topCircle.invalidate();
        bottomCircle.invalidate();
    }

    @Override
    public void updatePoints(List<PointDifference> points) {
        topCircle.setFoundPoints(points);
        bottomCircle.setFoundPoints(points);
        topCircle.invalidate();
        bottomCircle.invalidate();
    }

    @Override
    public void showStepMessageAfterFirstPoint() {
        Log.e("TAG_TutorialFragment", "handleClick: ");
        showMessage(R.string.tutorial_user_find_first_difference);
        topMessageContainer.setVisibility(View.VISIBLE);
        topInterceptor.setVisibility(View.VISIBLE);
        cursorView.clearAnimation();
        cursorView.setVisibility(View.INVISIBLE);
        topInterceptor.setOnClickListener(this);
        // Removing the listener detaches the reveal callback set by showStepPointWithCursor from
        // the touch handler.
        touchHandler.setListener(null);
    }

    @Override
    public void showLevelComplete() {
        AnimationCommon.showLevelCompleteBasic(topCircle, bottomCircle, levelCompleteLayout);
        // Help is disabled so no hint can be taken on a finished level.
        helpImage.setEnabled(false);
        levelCompleteLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showStepPointWithCursor(PointDifference position) {
        Log.e("TAG_TutorialFragment", "showStepPointWithCursor: ");
        RevealCallback listener = new RevealCallback() {
            @Override
            public void onRevealed() {
                ((TutorialPresenterImpl) presenter).restartStep();
                topCircle.setTouchEnabled(true);
                bottomCircle.setTouchEnabled(true);
            }
        };
        touchHandler.setListener(listener);
        // Back and help stay unclickable while the hint is shown. hideStepViews makes them
        // clickable again.
        backButton.setClickable(false);
        helpImage.setClickable(false);

        topCircle.setTouchEnabled(false);
        bottomCircle.setTouchEnabled(false);
        showMessage(R.string.tutorial_look_narrowly);

        topMessageContainer.setVisibility(View.VISIBLE);

        topCircle.setHintPoint(position);
        bottomCircle.setHintPoint(position);

        int[] location = new int[2];
        topCircle.getLocationOnScreen(location);
        // point coordinates are relative to a 720 px wide image
        float coefficientX = (float) topCircle.getWidth() / 720.0F;
        cursorView.setX(location[0] + coefficientX * position.getPointX());
        cursorView.setY(location[1] + coefficientX * position.getPointY());
        cursorView.invalidate();

        Log.e("TAG_TutorialFragment", "showStepPointWithCursor: mTopImageView.getLocationOnScreen(location) -> location = " + Arrays.toString(location));
        Log.e("TAG_TutorialFragment", "showStepPointWithCursor: float x = " + cursorView.getX());
        cursorView.setVisibility(View.VISIBLE);
        float yAnimStartPoint = cursorView.getY();
        // The sweep spans the cursor's set Y to that plus the bottom image's layout height, e.g.
        // 600 to 1400 for an 800 px tall view, and each value is applied as translationY.
        float yAnimEndPoint = yAnimStartPoint + (float)
                bottomCircle.getLayoutParams().height;
        ValueAnimator animator = ValueAnimator.ofFloat(yAnimStartPoint, yAnimEndPoint);
        animator.setDuration(1500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                cursorView.setTranslationY((Float) animation.getAnimatedValue());
            }
        });
        // Each 1500 ms pass reverses, with no end count, until hideStepViews or onDestroy cancels
        // it.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        // Kept in the field so hideStepViews and onDestroy can cancel it.
        cursorSweep = animator;
        animator.start();
    }

    @Override
    public void setTitleText(String text) {
        // For level 0 the given text is ignored and the start-game instruction is shown.
        if (level == 0) titleText.setText(R.string.start_game_button_instruction);
        else titleText.setText(text);
    }

    @Override
    public void onClick(View v) {
        // Back and the top interceptor act at once; the other buttons first ask isClickAllowed and
        // drop the click when it returns false. Ids not listed, such as the two images, do
        // nothing.
        switch (v.getId()) {
            case R.id.back_button:
                Log.e("TAG_TutorialFragment", "onClick: back_button");
                presenter.goBack();
                break;
            case R.id.click_interceptor:
                ((TutorialPresenterImpl) presenter).restartStep();
                break;
            case R.id.btn_download:
                if (!isClickAllowed())
                    return;
                presenter.onDownloadClick();
                // The complete-game layout is hidden right after the download request is passed
                // on.
                completeGameLayout.setVisibility(View.GONE);
                break;
            case R.id.button_choose_next_level:
                if (!isClickAllowed())
                    return;
                presenter.onNextLevelClick();
                break;
            case R.id.money_button_plus:
                if (!isClickAllowed())
                    return;
                presenter.onMoneyPlusClick();
                break;
            case R.id.image_help:
                if (!isClickAllowed())
                    return;
                presenter.onHelpClick();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the level defaults to 1.
        int levelNumber = getArguments() != null ? getArguments().getInt("level_number") : 1;
        presenter = new TutorialPresenterImpl(this, levelNumber);
        level = levelNumber;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.e("TAG", "TutorialFragment -> onCreateView: ");
        // Views are looked up and wired before presenter.init, so init runs with both images
        // already holding their pictures and the point list.
        View rootView = inflater.inflate(R.layout.fragment_game_tutorial, container, false);
        int levelNumber = getArguments().getInt("level_number");
        presenter = new TutorialPresenterImpl(this, levelNumber);
        topCircle = (CircleView) rootView.findViewById(R.id.imageViewTop);
        bottomCircle = (CircleView) rootView.findViewById(R.id.imageViewBottom);
        topToolbar = (RelativeLayout) rootView.findViewById(R.id.top_toolbar);
        bottomToolbar = (RelativeLayout) rootView.findViewById(R.id.bottom_toolbar);
        coastLayout = (LinearLayout) rootView.findViewById(R.id.coast_layout);
        titleText = (TextView) rootView.findViewById(R.id.text_title);
        titleLevelLayout = (RelativeLayout) rootView.findViewById(R.id.title_level_image);
        moneyText = (TextView) rootView.findViewById(R.id.text_money);
        moneyIcon = (ImageView) rootView.findViewById(R.id.moneyIcon);
        moneyLayout = (ImageView) rootView.findViewById(R.id.money_layout);
        moneyPlusButton = (ImageView) rootView.findViewById(R.id.money_button_plus);
        completeGameLayout = (RelativeLayout) rootView.findViewById(R.id.complate_game_layout);
        completeGameLayout.setOnTouchListener(new TutorialTouchBlocker(this));
        downloadButton = (Button) rootView.findViewById(R.id.btn_download);
        downloadButton.setOnClickListener(this);
        helpImage = (ImageView) rootView.findViewById(R.id.image_help);
        moneyIconHint = (ImageView) rootView.findViewById(R.id.money_icon_hint);
        hintCoastText = (TextView) rootView.findViewById(R.id.text_hint_coast);
        // The hint cost label is fixed at 10 here.
        hintCoastText.setText(String.valueOf(10));
        levelCompleteLayout = (RelativeLayout) rootView.findViewById(R.id.level_complete_layout);
        backButton = (ImageButton) rootView.findViewById(R.id.back_button);
        nextLevelButton = (Button) rootView.findViewById(R.id.button_choose_next_level);
        // Center-crop as the minimum scale keeps each image filling its view at the lowest zoom,
        // and a minimum dpi of 100 caps how far it can zoom in.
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
        cursorView = (ImageView) rootView.findViewById(R.id.cursor);
        cursorHintView = (ImageView) rootView.findViewById(R.id.cursor_hint);

        topMessageText = (TextView) rootView.findViewById(R.id.message_top);
        topMessageContainer = (RelativeLayout) rootView.findViewById(R.id.container_message_top);
        bottomMessageText = (TextView) rootView.findViewById(R.id.message_bottom);
        bottomMessageContainer = (RelativeLayout) rootView.findViewById(R.id.container_message_bottom);

        topInterceptor = (RelativeLayout) rootView.findViewById(R.id.click_interceptor);
        gameInterceptor = (RelativeLayout) rootView.findViewById(R.id.click_interceptor_game);
        coinImage = (ImageView) rootView.findViewById(R.id.iv_coin_1);
        topCircle.getViewTreeObserver().addOnGlobalLayoutListener(new TutorialLayoutListener(this));
        Pair<ImageSource, ImageSource> images = ((TutorialPresenterImpl) presenter).loadLevelImages();
        topCircle.setImage(images.first);
        bottomCircle.setImage(images.second);
        // Each image gets a position listener with itself first and the other image second, so a
        // state change on either one is reported together with its partner.
        topCircle.setOnStateChangedListener(new TutorialPositionListener(this, topCircle, bottomCircle));
        bottomCircle.setOnStateChangedListener(new TutorialPositionListener(this, bottomCircle, topCircle));
        List<PointDifference> points = presenter.getFoundPoints();
        topCircle.setPoints(points);
        bottomCircle.setPoints(points);
        presenter.init();

        AppUtils.layoutGameScreen(getActivity(), topCircle, bottomCircle, topToolbar, bottomToolbar);

        touchHandler = new TutorialTouchHandler(presenter, topCircle, bottomCircle);
        {

            // A level that is already complete starts with help disabled.
            if (presenter.isLevelComplete()) helpImage.setEnabled(false);
        }
        {
            // Money sizes derive from the plus button's width. E.g. 80 px gives a 200 x 64 money
            // layout and a 51 x 40 icon, with side margins of 51 / 5 = 10 px.
            int buttonWidth = moneyPlusButton.getLayoutParams().width;
            moneyLayout.getLayoutParams().width = (int) (buttonWidth * 2.5f);
            moneyLayout.getLayoutParams().height = (int) (moneyLayout.getLayoutParams().width / 3.125f);
            moneyIcon.getLayoutParams().width = (int) (buttonWidth / 1.54f);
            moneyIcon.getLayoutParams().height = (int) (moneyIcon.getLayoutParams().width / 1.26f);

            {
                int imWidth = moneyIcon.getLayoutParams().width;
                int leftMargin = imWidth / 5;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                        moneyIcon.getLayoutParams();
                layoutParams.setMargins(leftMargin, 0, leftMargin, 0);
            }

            // Cost-row sizes derive from the help image's height. E.g. 100 px gives a 39 px row, a
            // 28 px tall and 22 px wide coin, and a 14 px wide cost text.
            int height = helpImage.getLayoutParams().height;
            coastLayout.getLayoutParams().height = (int) (height / 2.54f);
            moneyIconHint.getLayoutParams().height = (int) (coastLayout.getLayoutParams().height / 1.38f);
            moneyIconHint.getLayoutParams().width = (int) (moneyIconHint.getLayoutParams().height / 1.22f);
            hintCoastText.getLayoutParams().width = (int) (moneyIconHint.getLayoutParams().width / 1.5f);
        }
        return rootView;
    }


    @Override
    public void onDestroy() {
        // The sweep is cancelled before the presenter is released, so it does not outlive the
        // view.
        if (cursorSweep != null) cursorSweep.cancel();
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
        // While the tutorial is active the plus button has no click listener, so taps on it do
        // nothing; otherwise its taps go to onClick.
        if (((TutorialPresenterImpl) presenter).isTutorialActive()) {
            moneyPlusButton.setOnClickListener(null);
        } else {
            moneyPlusButton.setOnClickListener(this);
        }
        presenter.resume();
    }

    @Override
    public void showStepOpenPointWithFreeHint() {
        Log.e("TAG_TutorialFragment", "showStepOpenPointWithFreeHint: ");
        gameInterceptor.setOnClickListener(null);
        gameInterceptor.setVisibility(View.VISIBLE);
        topMessageContainer.setVisibility(View.VISIBLE);
        showMessage(R.string.tutorial_free_help_to_the_user);
        int[] location = new int[2];
        helpImage.getLocationInWindow(location);
        // places the arrow just above the help button
        double arrowX = (float) location[0] + helpImage.getWidth() / 2;
        float arrowY = (float) location[1] - cursorHintView.getHeight();
        cursorHintView.setX((float) (arrowX - cursorHintView.getWidth() * 0.1));
        cursorHintView.setY(arrowY);
        cursorHintView.setVisibility(View.VISIBLE);
        Animation arrowAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_for_arrow_hint);
        cursorHintView.startAnimation(arrowAnimation);
        // Clickable is set again here because showStepPointWithCursor turns it off and only
        // hideStepViews would restore it.
        helpImage.setClickable(true);
        // Only during this step does help go to HintClickListener. hideStepViews hands it back to
        // this fragment.
        helpImage.setOnClickListener(new HintClickListener((TutorialPresenterImpl) presenter));
    }

    @Override
    public void showCompleteLayout() {
        completeGameLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showStepReadyToPlay() {
        showMessage(R.string.tutorial_step_zero_message);
        topMessageContainer.setVisibility(View.VISIBLE);
        Animation messageAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.message_ready_to_play);
        topMessageText.startAnimation(messageAnimation);
        topMessageText.setVisibility(View.VISIBLE);
        topInterceptor.setOnClickListener(this);
        topInterceptor.setVisibility(View.VISIBLE);
    }
}
