/*
 * A fragment-based confirmation dialog that reads the header, message, button labels and a
 * cancelable flag from its arguments in onCreate, then builds its layout in onCreateView with
 * every size derived from the screen width. The OK listener is read in onCreateView, so it must be
 * set before the view is created; the cancel listener is read at click time. Every dismiss path
 * pops the fragment manager's back stack, so the fragment has to be added with a back-stack entry,
 * as DialogHelper does. A missing cancel label turns it into a single-button dialog.
 */
package com.game.difference.image.find.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.AppUtils;
import androidx.fragment.app.Fragment;

import com.game.difference.image.find.sound.SoundInteractor;
import com.game.difference.image.find.sound.SoundInteractorImpl;
import com.game.difference.image.find.GameConstants.SoundEffect;

import find.image.difference.game.com.ver.two.R;

public class ConfirmDialogFragment extends Fragment implements View.OnClickListener {
    /**
     * Plays the click sound for button taps; taps on the outer container play no sound.
     */
    private SoundInteractor soundInteractor = SoundInteractorImpl.getInstance();
    private RelativeLayout dialogContainer;
    private RelativeLayout bodyLayout;
    private RelativeLayout headerLayout;
    private RelativeLayout textLayout;
    private RelativeLayout buttonLayout;

    private TextView headerText;
    private TextView bodyText;

    private TextView okTextView;
    private TextView cancelTextView;

    private ImageView cancelButton;
    private ImageView okButton;
    private String title;
    private String message;
    private String okLabel;
    private String cancelLabel;

    /**
     * Listeners live only in these fields, not in the arguments, so a fragment recreated by the
     * system starts with both of them null.
     */
    private OnClickListener okListener;
    private OnClickListener cancelListener;
    /**
     * False when no arguments were supplied, which blocks dismissing by tapping outside.
     */
    private boolean cancelable;

    public ConfirmDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Pops the topmost back-stack entry, so this removes the dialog only while its transaction is
     * the latest one on the stack.
     */
    private void dismissDialog() {
        getFragmentManager().popBackStack();
    }

    public void setCancelListener(OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setOkListener(OnClickListener okListener) {
        this.okListener = okListener;
    }

    @Override
    public void onClick(View view) {
        SoundEffect sound = SoundEffect.CLICK_BUTTON;
        switch (view.getId()) {
            // Reached only when no OK listener was supplied, because a supplied one replaces this
            // handler on the button.
            case R.id.button_ok: {
                soundInteractor.playSound(sound);
                //there is no additional functionality except this --- all listener must be set separately
                dismissDialog();
                break;
            }
            case R.id.button_cancel: // the same logic as for text_cancel
            // The cancel listener runs before dismissal and receives the tapped view, either the X
            // button or the cancel text.
            case R.id.text_cancel: {
                soundInteractor.playSound(sound);
                if (cancelListener != null) {
                    cancelListener.onClick(view);
                }
                dismissDialog();
                break;
            }
            // When cancelable is false the container's touch listener already swallows the touch,
            // so this branch is normally reached only when cancelable is true.
            case R.id.dialog_container: {
                if (cancelable) {
                    if (cancelListener != null) {
                        cancelListener.onClick(view);
                    }
                    dismissDialog();
                }
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default: null texts and cancelable false.
        if (getArguments() != null) {
            title = getArguments().getString("header");
            title = getArguments().getString("header");
            message = getArguments().getString("message");
            okLabel = getArguments().getString("ok");
            cancelLabel = getArguments().getString("cancel");
            cancelable = getArguments().getBoolean("cancelable");
            Log.e("Tag", "*** mCancelable: " + cancelable);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.dialog_layout, container, false);

        dialogContainer = dialogView.findViewById(R.id.dialog_container);
        dialogContainer.setOnClickListener(this);
        // Returns true when not cancelable, so the container's touches are swallowed and onClick
        // never fires; when cancelable it returns false and the click reaches onClick.
        dialogContainer.setOnTouchListener(new DismissTouchListener(this, !cancelable));

        bodyLayout = dialogView.findViewById(R.id.body_layout_base);
        // Always returns true, so touches on the body card are consumed by the card itself and
        // produce no click there.
        bodyLayout.setOnTouchListener(new DismissTouchListener(this, true));

        headerLayout = dialogView.findViewById(R.id.header_base);
        headerText = dialogView.findViewById(R.id.header_text);

        textLayout = dialogView.findViewById(R.id.text_layout);
        bodyText = dialogView.findViewById(R.id.body_text);

        buttonLayout = dialogView.findViewById(R.id.button_layout);
        okTextView = dialogView.findViewById(R.id.text_ok);
        cancelTextView = dialogView.findViewById(R.id.text_cancel);

        // Missing arguments are shown as empty strings.
        headerText.setText(title != null ? title : "");
        bodyText.setText(message != null ? message : "");
        okTextView.setText(okLabel != null ? okLabel : "");
        okButton = dialogView.findViewById(R.id.button_ok);

        // A supplied OK listener replaces this fragment's handler, so OK then neither plays the
        // click sound nor dismisses the dialog unless that listener does it.
        if (okListener != null) {
            okButton.setOnClickListener(okListener);
        } else {
            okButton.setOnClickListener(this);
        }

        String cancelText = cancelLabel != null ? cancelLabel : "";
        SpannableString content = new SpannableString(cancelText);
        // Underlines the whole label; with an empty label the span covers 0 to 0.
        content.setSpan(new UnderlineSpan(), 0, cancelText.length(), 0);
        cancelTextView.setText(content);

        // With no cancel label the cancel text is hidden and OK is centered horizontally; the X
        // button below is still wired and still cancels.
        if (cancelLabel != null) {
            cancelTextView.setOnClickListener(this);
        } else {
            cancelTextView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) okButton.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            okButton.setLayoutParams(params);
        }

        //button should be clickable even if user clicks at border of button
        cancelButton = dialogView.findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(this);
        final View parent = (View) cancelButton.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                // Post in the parent's message queue to make sure the parent
                // lays out its children before we call getHitRect()
                final int OFFSET = cancelButton.getLayoutParams().width / 2;
                final Rect r = new Rect();
                cancelButton.getHitRect(r);
                r.top -= OFFSET;
                r.left -= OFFSET;
                r.bottom += OFFSET;
                r.right += OFFSET;
                parent.setTouchDelegate(new TouchDelegate(r, cancelButton));
            }
        });

        ViewGroup.LayoutParams bodyParams = bodyLayout.getLayoutParams();
        Context context = getContext();
        int screenWidth = AppUtils.screenWidth(context);
        // With more than 3 grid columns the body takes 45% of the screen width, otherwise 80%. On a
        // 1080 px screen that is 486 or 864.
        if (AppUtils.columnCount(context) > 3) {
            bodyParams.width = (int) (screenWidth * 0.45d);
        } else {
            bodyParams.width = (int) (screenWidth * 0.8d);
        }
        // Every remaining size derives from this width; the traces below use 864.
        int bodyLayoutWidth = bodyLayout.getLayoutParams().width;

        // 864 gives a header 432 wide and 432 / 3.75 = 115.2, truncated to 115 high; header text
        // padding is 115 * 0.15 = 17.25, truncated to 17.
        headerLayout.getLayoutParams().width = (int) (bodyLayoutWidth / 2d);
        headerLayout.getLayoutParams().height = (int) (headerLayout.getLayoutParams().width / 3.75d);
        int headerHeight = headerLayout.getLayoutParams().height;

        int paddingHeaderText = (int) (headerHeight * 0.15);

        headerText.setPadding(paddingHeaderText, paddingHeaderText, paddingHeaderText, paddingHeaderText);
        RelativeLayout.LayoutParams bodyLayoutParams = (RelativeLayout.LayoutParams) bodyLayout.getLayoutParams();
        // Shifts the card down by half the header height: 115 / 2 = 57.5, truncated to 57.
        bodyLayoutParams.setMargins(0, (int) (headerLayout.getLayoutParams().height / 2d), 0, 0);

        int paddingBodyLayout = headerLayout.getLayoutParams().height;
        // Text gets the full header height (115) above it and half of it (57) below.
        bodyText.setPadding(0, paddingBodyLayout, 0, (int) (paddingBodyLayout / 2d));
        int paddingTextLayout = headerLayout.getLayoutParams().height;
        textLayout.setPadding(paddingTextLayout, 0, paddingTextLayout, 0);

        // the height is derived from the untruncated width
        float okTextWidth = bodyLayoutWidth / 2.58F;
        // 864 / 2.58 is about 334.9, so the width is 334 and the height is 334.9 / 2.9, about
        // 115.5, truncated to 115.
        okTextView.getLayoutParams().width = (int) okTextWidth;
        okTextView.getLayoutParams().height = (int) (okTextWidth / 2.9F);

        cancelTextView.getLayoutParams().width = okTextView.getLayoutParams().width;
        cancelTextView.getLayoutParams().height = okTextView.getLayoutParams().height;
        RelativeLayout.LayoutParams cancelTextLayoutParams = (RelativeLayout.LayoutParams) cancelTextView.getLayoutParams();
        // Gap to the right of the cancel text is a twentieth of the body width: 864 / 20 = 43.2,
        // truncated to 43.
        cancelTextLayoutParams.setMargins(0, 0, (int) (bodyLayoutWidth / 20d), 0);

        int paddingButtonLayout = headerLayout.getLayoutParams().height;
        bodyLayout.setPadding(0, 0, 0, (int) (paddingButtonLayout / 2d));

        // Square X button: 864 / 11.5 is about 75.1, truncated to 75.
        cancelButton.getLayoutParams().width = (int) (bodyLayoutWidth / 11.5d);
        cancelButton.getLayoutParams().height = cancelButton.getLayoutParams().width;

        RelativeLayout.LayoutParams cancelButtonLayoutParams = (RelativeLayout.LayoutParams) cancelButton.getLayoutParams();
        // With header height 115 and button width 75, the top margin is 57 - 37 = 20 and the right
        // margin is -37.
        cancelButtonLayoutParams.setMargins(0, (int) (headerLayout.getLayoutParams().height / 2d) - (int) (cancelButton.getLayoutParams().width / 2d), -(int) (cancelButton.getLayoutParams().width / 2d), 0);
        return dialogView;
    }
}
