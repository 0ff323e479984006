/*
 * Static helpers that run the game's UI animations. Two level-complete sequences flip two views,
 * unfold the result panel and flash a rotating sun-ray image before the next-level button pops in.
 * Other helpers count a number up in a text view, fly a copy of a coin to a fixed finish point,
 * and play two animations loaded from XML. Each method finds or creates its own views and starts
 * its animators at once. The only state read across calls is the coin finish point in
 * GameConstants.
 */
package com.game.difference.image.find.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.difference.image.find.GameConstants;
import com.game.difference.image.find.bank.BankPresenter;
import com.game.difference.image.find.sound.SoundCallbacks;

import find.image.difference.game.com.ver.two.R;

import java.util.ArrayList;
import java.util.List;

public class AnimationCommon {

    /**
     * Plays the full level-complete sequence. view0 and view1 flip about the X axis in opposite
     * directions over 1200 ms, while the shadow frame grows vertically and the text layout grows
     * on both axes from zero. viewGroup must hold the four ids looked up below, or findViewById
     * returns null and the later calls throw.
     */
    public static void showLevelCompleteWithSun (final View view0, final View view1, ViewGroup viewGroup){

        ObjectAnimator rotate0 = ObjectAnimator.ofFloat(view0, "rotationX", 0f, 360f);
        rotate0.setDuration(1200);
        rotate0.start();

        ObjectAnimator rotate1 = ObjectAnimator.ofFloat(view1,"rotationX", 0f, -360f);
        rotate1.setDuration(1200);
        rotate1.start();

        final FrameLayout frameLayout = viewGroup.findViewById(R.id.level_complete_shadow);
        final RelativeLayout relativeLayout = viewGroup.findViewById(R.id.level_complete_text_layout);
        final Button buttonChooseNextLevel = viewGroup.findViewById(R.id.button_choose_next_level);
        final ImageView sunRays = viewGroup.findViewById(R.id.sun_ray);

        // Hidden first so the button only appears once the sun-ray rotation has ended.
        buttonChooseNextLevel.setVisibility(View.INVISIBLE);

        // The shadow unfolds from zero height to full height.
        ObjectAnimator frameObjectAnimator = ObjectAnimator.ofFloat(frameLayout, "scaleY", 0f, 1f);
        frameObjectAnimator.setDuration(1200);
        frameObjectAnimator.start();

        ObjectAnimator relativeObjectAnimatorX = ObjectAnimator.ofFloat(relativeLayout, "scaleX", 0f, 1f);
        ObjectAnimator relativeObjectAnimatorY = ObjectAnimator.ofFloat(relativeLayout, "scaleY", 0f, 1f);
        AnimatorSet animatorSetOfTheEnd = new AnimatorSet();
        animatorSetOfTheEnd.playTogether(relativeObjectAnimatorY, relativeObjectAnimatorX);
        animatorSetOfTheEnd.setDuration(1200);
        animatorSetOfTheEnd.start();

        // Made visible before its grow animator starts from scale 0, so the rays appear to emerge
        // from a point.
        sunRays.setVisibility(View.VISIBLE);

        AnimatorSet animatorSetRotate = new AnimatorSet();
        animatorSetRotate.start();
        new AnimatorSet();

        AnimatorSet animatorSetGrow = new AnimatorSet();
        List<Animator> listAnimGrowing = new ArrayList<>();
        ObjectAnimator objectAnimatorScaleYGrowing = ObjectAnimator.ofFloat(sunRays, "scaleY", 0f, 1f).setDuration(700);
        ObjectAnimator objectAnimatorScaleXGrowing = ObjectAnimator.ofFloat(sunRays, "scaleX", 0f, 1f).setDuration(700);
        ObjectAnimator objectAnimatorAlphaGrowing = ObjectAnimator.ofFloat(sunRays, "alpha", 0f, 0.7f).setDuration(700);
        listAnimGrowing.add(objectAnimatorScaleYGrowing);
        listAnimGrowing.add(objectAnimatorScaleXGrowing);
        listAnimGrowing.add(objectAnimatorAlphaGrowing);
        animatorSetGrow.playTogether(listAnimGrowing);

        AnimatorSet animatorSetFade = new AnimatorSet();
        List<Animator> listAnimFade = new ArrayList<>();
        ObjectAnimator objectAnimatorScaleY = ObjectAnimator.ofFloat(sunRays, "scaleY", 1f, 0f).setDuration(1300);
        ObjectAnimator objectAnimatorScaleX = ObjectAnimator.ofFloat(sunRays, "scaleX", 1f, 0f).setDuration(1300);
        ObjectAnimator objectAnimatorAlpha = ObjectAnimator.ofFloat(sunRays, "alpha", 0.7f, 0f).setDuration(1300);
        listAnimFade.add(objectAnimatorScaleY);
        listAnimFade.add(objectAnimatorScaleX);
        listAnimFade.add(objectAnimatorAlpha);
        animatorSetFade.playTogether(listAnimFade);

        // Grow and fade run one after the other, so the rays brighten to 0.7 alpha at full size
        // and then shrink back to nothing.
        AnimatorSet animatorSetGrowAndFade = new AnimatorSet();
        animatorSetGrowAndFade.setDuration(1200);
        animatorSetGrowAndFade.playSequentially(animatorSetGrow, animatorSetFade);
        animatorSetGrowAndFade.start();

        // The 2000 ms rotation acts as the timer for the whole sun effect. When it ends, the rays
        // leave the layout and the button scales in from zero over 600 ms.
        ObjectAnimator objectAnimatorRotate = ObjectAnimator.ofFloat(sunRays, "rotation", 0f, 180f).setDuration(2000);
        objectAnimatorRotate.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                sunRays.setVisibility(View.GONE);
                ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(buttonChooseNextLevel, "scaleY", 0f, 1f);
                ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(buttonChooseNextLevel, "scaleX", 0f, 1f);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(objectAnimatorY, objectAnimatorX);
                animatorSet.setDuration(600);
                animatorSet.start();
                // Shown in the same frame that its scale starts at zero, so the button grows in
                // rather than flashing at full size.
                buttonChooseNextLevel.setVisibility(View.VISIBLE);
            }
        });
        objectAnimatorRotate.start();

    }




    /**
     * Same sequence as showLevelCompleteWithSun, except the text layout is not scaled in and keeps
     * whatever scale it already has.
     */
    public static void showLevelCompleteBasic(final View view0, final View view1, ViewGroup viewGroup){

        ObjectAnimator rotate0 = ObjectAnimator.ofFloat(view0, "rotationX", 0f, 360f);
        rotate0.setDuration(1200);
        rotate0.start();

        ObjectAnimator rotate1 = ObjectAnimator.ofFloat(view1,"rotationX", 0f, -360f);
        rotate1.setDuration(1200);
        rotate1.start();

        final FrameLayout frameLayout = viewGroup.findViewById(R.id.level_complete_shadow);
        final RelativeLayout relativeLayout = viewGroup.findViewById(R.id.level_complete_text_layout);
        final Button buttonChooseNextLevel = viewGroup.findViewById(R.id.button_choose_next_level);
        final ImageView sunRays = viewGroup.findViewById(R.id.sun_ray);

        buttonChooseNextLevel.setVisibility(View.INVISIBLE);

        ObjectAnimator frameObjectAnimator = ObjectAnimator.ofFloat(frameLayout, "scaleY", 0f, 1f);
        frameObjectAnimator.setDuration(1200);
        frameObjectAnimator.start();

        sunRays.setVisibility(View.VISIBLE);

        AnimatorSet animatorSetRotate = new AnimatorSet();
        animatorSetRotate.start();
        new AnimatorSet();

        AnimatorSet animatorSetGrow = new AnimatorSet();
        List<Animator> listAnimGrowing = new ArrayList<>();
        ObjectAnimator objectAnimatorScaleYGrowing = ObjectAnimator.ofFloat(sunRays, "scaleY", 0f, 1f).setDuration(700);
        ObjectAnimator objectAnimatorScaleXGrowing = ObjectAnimator.ofFloat(sunRays, "scaleX", 0f, 1f).setDuration(700);
        ObjectAnimator objectAnimatorAlphaGrowing = ObjectAnimator.ofFloat(sunRays, "alpha", 0f, 0.7f).setDuration(700);
        listAnimGrowing.add(objectAnimatorScaleYGrowing);
        listAnimGrowing.add(objectAnimatorScaleXGrowing);
        listAnimGrowing.add(objectAnimatorAlphaGrowing);
        animatorSetGrow.playTogether(listAnimGrowing);

        AnimatorSet animatorSetFade = new AnimatorSet();
        List<Animator> listAnimFade = new ArrayList<>();
        ObjectAnimator objectAnimatorScaleY = ObjectAnimator.ofFloat(sunRays, "scaleY", 1f, 0f).setDuration(1300);
        ObjectAnimator objectAnimatorScaleX = ObjectAnimator.ofFloat(sunRays, "scaleX", 1f, 0f).setDuration(1300);
        ObjectAnimator objectAnimatorAlpha = ObjectAnimator.ofFloat(sunRays, "alpha", 0.7f, 0f).setDuration(1300);
        listAnimFade.add(objectAnimatorScaleY);
        listAnimFade.add(objectAnimatorScaleX);
        listAnimFade.add(objectAnimatorAlpha);
        animatorSetFade.playTogether(listAnimFade);

        AnimatorSet animatorSetGrowAndFade = new AnimatorSet();
        animatorSetGrowAndFade.setDuration(1200);
        animatorSetGrowAndFade.playSequentially(animatorSetGrow, animatorSetFade);
        animatorSetGrowAndFade.start();

        ObjectAnimator objectAnimatorRotate = ObjectAnimator.ofFloat(sunRays, "rotation", 0f, 180f).setDuration(2000);
        objectAnimatorRotate.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                sunRays.setVisibility(View.GONE);
                ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(buttonChooseNextLevel, "scaleY", 0f, 1f);
                ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(buttonChooseNextLevel, "scaleX", 0f, 1f);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(objectAnimatorY, objectAnimatorX);
                animatorSet.setDuration(600);
                animatorSet.start();
                buttonChooseNextLevel.setVisibility(View.VISIBLE);
            }
        });
        objectAnimatorRotate.start();

    }

    /**
     * Counts the text from start to end over 1500 ms. Because ofInt yields whole numbers, 0 to 300
     * shows only integers and ends on exactly 300. A larger start counts down the same way, and
     * equal values just show that one number.
     */
    public static void animateTextCount(final TextView textView, int start, int end){
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.setDuration(1500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                textView.setText(animation.getAnimatedValue().toString());
            }
        });
        valueAnimator.start();
    }

    /**
     * Flies a copy of the coin view to the bank position in GameConstants, plays the purchase
     * sound as the flight starts, and removes the copy when it lands. The coin's layout params
     * must be RelativeLayout.LayoutParams and callbacks must be a BankPresenter, since both are
     * cast without checks.
     */
    public static void coinsBankAnimate(View view, final SoundCallbacks callbacks, final int numberOfCoins) {
        // Root container nine levels above the coin view, used as the overlay for the flying copy
        ViewGroup rootView = (ViewGroup) view.getParent().getParent().getParent().getParent()
                .getParent().getParent().getParent().getParent().getParent();

        final int[] coordinatesStart = new int[2];
        // Window coordinates are reused directly as X and Y inside rootView. They line up only
        // when rootView's origin sits at the window's top-left corner.
        view.getLocationInWindow(coordinatesStart);
        Log.d("AnimationCommonTag", "coinsBankAnimate: location x = " + coordinatesStart[0]
                + "; y = " + coordinatesStart[1]);

        Context context = view.getContext();

        final View animatedView = new View(context);
        // A copy of the coin's params, so zeroing the margins below leaves the coin in place.
        animatedView.setLayoutParams(new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) view.getLayoutParams()));
        ((RelativeLayout.LayoutParams) animatedView.getLayoutParams()).setMargins(0, 0, 0, 0);
        animatedView.setX(coordinatesStart[0]);
        animatedView.setY(coordinatesStart[1]);

        // Shares the coin's background so the copy looks like the coin it replaces in flight.
        animatedView.setBackground(view.getBackground());

        rootView.addView(animatedView);

        Log.d("AnimationCommonTag", "coinsBankAnimate: animatedView.getX() = " + animatedView.getX());
        Log.d("AnimationCommonTag", "coinsBankAnimate: animatedView.getY() = " + animatedView.getY());

        Log.d("AnimationCommonTag", "coinsBankAnimate: ANIMATION_COINS_FINISH_PLACE_X = " + GameConstants.animationCoinsFinishPlaceX);
        Log.d("AnimationCommonTag", "coinsBankAnimate: ANIMATION_COINS_FINISH_PLACE_Y = " + GameConstants.animationCoinsFinishPlaceY);


        float fromXDelta = 0f;
        // Offset between the copy's center and the finish point. With x 100, width 80 and finish
        // 500 this is 500 - (100 + 40) = 360. Width and height must be pixel sizes, since
        // MATCH_PARENT and WRAP_CONTENT are negative constants.
        float toXDelta = GameConstants.animationCoinsFinishPlaceX -
                (coordinatesStart[0] + animatedView.getLayoutParams().width / 2);
        float fromYDelta = 0f;
        float toYDelta = GameConstants.animationCoinsFinishPlaceY -
                (coordinatesStart[1] + animatedView.getLayoutParams().height / 2);

        // ABSOLUTE deltas are pixels relative to the copy's own position. A TranslateAnimation
        // only moves where the view is drawn, so getX and getY stay at the start point throughout
        // the flight.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.ABSOLUTE, fromXDelta, Animation.ABSOLUTE, toXDelta,
                Animation.ABSOLUTE, fromYDelta, Animation.ABSOLUTE, toYDelta);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        // Larger purchases fly longer: 750 coins take 1750 ms, 1200 coins take 2000 ms, and any
        // other count takes 1500 ms.
        switch (numberOfCoins) {
            case 750:
                animation.setDuration(1750); //In Millis
                break;
            case 1200:
                animation.setDuration(2000); //In Millis
                break;
            default:
                animation.setDuration(1500);
        }

        // The flight begins 50 ms after startAnimation, and the sound in onAnimationStart begins
        // with it.
        animation.setStartOffset(50);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ((BankPresenter) callbacks).playPurchaseSound(numberOfCoins);
            }

            // Detaches the copy from whatever parent holds it once it reaches the finish, so
            // repeated purchases do not leave stray views in rootView.
            @Override
            public void onAnimationEnd(Animation animation) {
                ((ViewManager) animatedView.getParent()).removeView(animatedView);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animatedView.startAnimation(animation);
    }

    /**
     * Plays the scale_and_rotate animation on a level item and turns its level number white. Items
     * without level_number_text are animated but not recolored.
     */
    public static void scaleAndRotate (Context context, View view){
        Animation rotateItem = AnimationUtils.loadAnimation(context, R.anim.scale_and_rotate_animation);
        view.startAnimation(rotateItem);
        TextView numberLevel = view.findViewById(R.id.level_number_text);
        if (numberLevel != null){
            numberLevel.setTextColor(context.getResources().getColor(R.color.colorWhite));
        }
        Log.d("TAG", "scaleAndRotateAnimation: ");
    }

    /**
     * Starts the scale_from_zero XML animation on the view; the view's layout position is
     * unchanged.
     */
    public static void scaleFromZero (Context context, View view){
        Animation scaleFromZeroAnimation = AnimationUtils.loadAnimation(context, R.anim.scale_from_zero_animation);
        view.startAnimation(scaleFromZeroAnimation);
    }
}
