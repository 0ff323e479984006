/*
 * Shows a rating dialog in which the star bar sends the user to a low-rating or a high-rating
 * callback by comparing the chosen rating with a threshold given at construction. A separate later
 * button and ordinary cancellation each have their own callback, and each of these three paths
 * closes the dialog.
 */
package com.game.difference.image.find.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import find.image.difference.game.com.ver.two.R;

public class RateUsDialog extends AlertDialog implements RatingBar.OnRatingBarChangeListener {

    private int ratingThreshold;
    private LowRatingListener lowRatingListener;
    private HighRatingListener highRatingListener;

    public RateUsDialog(Context context, LowRatingListener lowRatingListener,
                        HighRatingListener highRatingListener,
                        DialogInterface.OnCancelListener onCancelListener,
                        final LaterListener laterListener,
                        int ratingThreshold) {
        super(context, R.style.CustomDialog);
        this.ratingThreshold = ratingThreshold;
        this.lowRatingListener = lowRatingListener;
        this.highRatingListener = highRatingListener;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_rate_us, null);

        RatingBar ratingBar = view.findViewById(R.id.rating_bar);
        ImageView btnLater = view.findViewById(R.id.btn_later);
        // The dialog is dismissed before the listener is called, so the listener runs with the
        // dialog already closing.
        btnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                laterListener.onLater();
            }
        });

        ratingBar.setOnRatingBarChangeListener(this);
        setView(view);
        setCancelable(true);
        setOnCancelListener(onCancelListener);
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // A rating equal to the threshold counts as low: with threshold 3, a rating of 3.0 calls
        // onLowRating and 3.5 calls onHighRating. The fromUser flag is not checked, so any change
        // to the bar takes this path.
        if (ratingThreshold >= rating) {
            lowRatingListener.onLowRating();
        } else {
            highRatingListener.onHighRating();
        }
        dismiss();
    }

    public interface LowRatingListener {
        void onLowRating();
    }

    public interface LaterListener {
        void onLater();
    }

    public interface HighRatingListener {
        void onHighRating();
    }
}
