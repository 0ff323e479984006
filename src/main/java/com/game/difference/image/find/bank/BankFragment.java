/*
 * Shows the coin bank dialog: four purchasable coin packs and a rewarded-video button with a
 * cooldown, all sized from one dialog width. onCreate builds the BankPresenter, onCreateView sizes
 * the views and adds the four BankItemView rows, and onResume schedules price-text autosizing,
 * rechecks the video timer and unlocks buying. A buy tap locks buying, remembers the tapped row's
 * coin image and asks the presenter to start the purchase. The presenter later calls
 * onPurchaseFinished and setBuyButtonsEnabled to animate coins from that image and unlock the
 * buttons.
 */
package com.game.difference.image.find.bank;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.AppUtils;

import com.appsflyer.AppsFlyerLib;
import com.game.difference.image.find.App;
import com.game.difference.image.find.ui.BaseDialogFragment;
import com.game.difference.image.find.animation.AnimationCommon;
import com.game.difference.image.find.sound.SoundCallbacks;
import com.game.difference.image.find.timer.CountdownTimerHelper;

import find.image.difference.game.com.ver.two.R;

import java.util.HashMap;

public class BankFragment extends BaseDialogFragment implements BankViewContract, View.OnClickListener, BankBuyListener {

    /**
     * Logs a click_to_bank event with an empty value map through AppsFlyer before returning a
     * fresh instance, so each create call counts as one bank opening.
     */
    public static BankFragment create() {
        HashMap<String, Object> eventValues = new HashMap<>();
        AppsFlyerLib.getInstance().logEvent(App.getAppContext(), "click_to_bank", eventValues);
        return new BankFragment();
    }
    private BankPresenterContract presenter;
    private ImageView bankOptionButton;
    /**
     * Package-private so BankCancelTouchArea can read its layout width and hit rect.
     */
    ImageView cancelButton;
    private RelativeLayout headerLayout;
    private RelativeLayout bodyLayout;
    private ImageView watchVideoButton;
    private TextView watchVideoText;
    private RelativeLayout timerLayout;
    private TextView headerText;
    /**
     * Coin image of the row whose purchase is in progress; onBuyClicked sets it and the success
     * animation clears it, so null means no animation is owed.
     */
    private View pendingAnchor;
    private TextView watchRewardedText;
    private RelativeLayout dialogContainer;
    private LinearLayout itemLayout;
    private BankItemView firstItem;
    private BankItemView secondItem;
    private BankItemView thirdItem;
    private BankItemView fourthItem;

    /**
     * Adds a layout listener that applies the shared price text size and then removes itself, so
     * each call yields one autoSizeText on the next layout pass; onResume calls it for all four
     * rows on every resume.
     */
    private void runWhenLaidOut(final BankItemView item) {
        item.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                item.autoSizeText();
                item.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Animates only while an anchor is pending and then clears it, so a repeated success call does
     * not replay the animation; the presenter passes itself as the sound callbacks.
     */
    public void onPurchaseFinished(SoundCallbacks callbacks, int sumToPurchase) {
        if (pendingAnchor != null) {
            AnimationCommon.coinsBankAnimate(pendingAnchor, callbacks, sumToPurchase);
            pendingAnchor = null;
        }
    }

    /**
     * Locks every buy row and the cancel button before the purchase starts; the anchor is stored
     * first so the success callback can find it.
     */
    public void onBuyClicked(int sumToBuy, String productName, View anchor) {
        setBuyButtonsEnabled(false);
        pendingAnchor = anchor;
        ((BankPresenter) presenter).buyCoins(sumToBuy, productName);
    }

    /**
     * Enabling restores the button label; disabling only makes the button unclickable and leaves
     * the label to the countdown that refreshTimer starts right after.
     */
    public void setWatchVideoEnabled(boolean enabled) {
        if (enabled) {
            watchVideoText.setText(R.string.ad_watch_reward_video_button);
        }
        watchVideoButton.setClickable(enabled);
    }

    /**
     * One call on firstItem is enough because setCanClick writes the static flag shared by all
     * four rows.
     */
    public void setBuyButtonsEnabled(boolean enabled) {
        Log.d("BankFragment", "setAllButtonsBuyClickable: flag = " + enabled);
        firstItem.setCanClick(enabled);
        cancelButton.setClickable(enabled);
    }

    public void startCountdown(long watchRemainedTime) {
        CountdownTimerHelper.startCountdown(watchVideoText, watchVideoButton, watchRemainedTime);
    }

    /**
     * The video button is ignored while isClickAllowed refuses. Cancel plays the click sound
     * through the presenter, locks the buttons and pops the back stack to close the bank.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_bank_watch_video:
                if (!isClickAllowed()) return;
                ((BankPresenter) presenter).onWatchVideoClick();
                break;
            case R.id.button_cancel:
                ((BankPresenter) presenter).onCancelClick();
                setBuyButtonsEnabled(false);
                getFragmentManager().popBackStack();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, once the fragment is attached, because the presenter's constructor reads
        // getActivity to obtain AdsManager.
        presenter = new BankPresenter(this);
        Log.d("BankFragment", "onCreate: ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bank, container, false);
        Log.e("BankFragment", "onCreateView: ");

        dialogContainer = (RelativeLayout) view.findViewById(R.id.dialog_container);
        // Consumes every touch that reaches the container itself, so taps on empty dialog space go
        // no further.
        dialogContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true; // Consume the event
            }
        });

        bodyLayout = (RelativeLayout) view.findViewById(R.id.body_layout_base);
        headerLayout = (RelativeLayout) view.findViewById(R.id.header_base);

        cancelButton = (ImageView) view.findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(this);

        bankOptionButton = (ImageView) view.findViewById(R.id.button_bank_option);
        watchVideoButton = (ImageView) view.findViewById(R.id.button_bank_watch_video);
        watchVideoButton.setOnClickListener(this);

        timerLayout = (RelativeLayout) view.findViewById(R.id.bank_timer_layout);
        watchVideoText = (TextView) view.findViewById(R.id.text_button_bank_watch_video);
        headerText = (TextView) view.findViewById(R.id.header_text);

        watchRewardedText = (TextView) view.findViewById(R.id.text_watch_rewarded);
        String text = getString(R.string.bank_watch_video_text);
        AppUtils.colorNumbers(watchRewardedText, text, true, getResources().getColor(R.color.colorBankSelected));

        itemLayout = (LinearLayout) view.findViewById(R.id.bank_item_layout);

        bodyLayout.getLayoutParams().width = AppUtils.dialogWidth(getContext());
        int width = bodyLayout.getLayoutParams().width;

        // With width 1000 the header is 500 by 133 (500 / 3.75, truncated), its text padding is 19
        // (15 percent of 133) and dist is 66, half the header height.
        headerLayout.getLayoutParams().width = width / 2;
        headerLayout.getLayoutParams().height = (int) (headerLayout.getLayoutParams().width / 3.75f);
        int padding = (int) (headerLayout.getLayoutParams().height * 0.15);

        headerText.setPadding(padding, padding, padding, padding);

        int dist = headerLayout.getLayoutParams().height / 2;

        ((RelativeLayout.LayoutParams) cancelButton.getLayoutParams()).setMargins(0, dist, 0, 0);
        ((RelativeLayout.LayoutParams) bodyLayout.getLayoutParams()).setMargins(0, dist, 0, 0);

        cancelButton.getLayoutParams().width = width / 10;
        cancelButton.getLayoutParams().height = width / 10;

        // Half the cancel width, 50 for width 1000; the margins set next give the button a top
        // margin of 16 (66 minus 50) and a right margin of -50.
        int offset = cancelButton.getLayoutParams().width / 2;

        ((RelativeLayout.LayoutParams) cancelButton.getLayoutParams()).setMargins(0, dist - offset, -offset, 0);
        // getHitRect reports the button's rect in this parent's coordinates, which is why the
        // delegate is installed on this parent.
        final View parent = (View) cancelButton.getParent();

        // Enlarge the touch area of the cancel button once the parent is laid out
        parent.post(new BankCancelTouchArea(this, parent));

        // For width 1000: option button 200 by 83 and item list 917 wide (1000 / 1.09, truncated).
        bankOptionButton.getLayoutParams().width = width / 5;
        bankOptionButton.getLayoutParams().height = width / 12;
        itemLayout.getLayoutParams().width = (int) (width / 1.09f);

        ((RelativeLayout.LayoutParams) watchRewardedText.getLayoutParams()).setMargins(0, width / 60, 0, 0);
        timerLayout.setPadding(0, width / 25, 0, width / 25);

        // Width 1000 gives a 375 by 122 video button; textOffset is 30 percent of that width, 112,
        // and the right text padding is half of it, 56.
        watchVideoButton.getLayoutParams().width = (int) (width / 2.66f);
        watchVideoButton.getLayoutParams().height = (int) (watchVideoButton.getLayoutParams().width / 3.07f);

        int textOffset = watchVideoButton.getLayoutParams().width * 30 / 100;

        watchVideoText.setPadding(textOffset, 0, textOffset/2, 0);

        // Rows must be built in this order: each BankItemView constructor takes the next value of
        // a static counter, so the first row gets pack 1 and the fourth pack 4. Every row is laid
        // out to the item list width, 917 for width 1000.
        firstItem = new BankItemView(getContext());
        firstItem.layoutForWidth(itemLayout.getLayoutParams().width);
        firstItem.setListener(this);

        secondItem = new BankItemView(getContext());
        secondItem.layoutForWidth(itemLayout.getLayoutParams().width);
        secondItem.setListener(this);

        thirdItem = new BankItemView(getContext());
        thirdItem.layoutForWidth(itemLayout.getLayoutParams().width);
        thirdItem.setListener(this);

        fourthItem = new BankItemView(getContext());
        fourthItem.layoutForWidth(itemLayout.getLayoutParams().width);
        fourthItem.setListener(this);

        // Adding the rows in construction order keeps the packs listed from 1 to 4.
        itemLayout.addView(firstItem);
        itemLayout.addView(secondItem);
        itemLayout.addView(thirdItem);
        itemLayout.addView(fourthItem);

        ((BankPresenter) presenter).onBankShown();

        return view;
    }

    @Override
    public void onDestroy() {
        ((BankPresenter) presenter).release();
        Log.d("BankFragment", "onDestroy: ");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Runs on every resume: autosize listeners are registered again, the video cooldown is
     * rechecked and buying is unlocked, which clears any lock set by onBuyClicked or cancel.
     */
    @Override
    public void onResume() {

        runWhenLaidOut(firstItem);
        runWhenLaidOut(secondItem);
        runWhenLaidOut(thirdItem);
        runWhenLaidOut(fourthItem);

        super.onResume();
        ((BankPresenter) presenter).refreshTimer();
        setBuyButtonsEnabled(true);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
