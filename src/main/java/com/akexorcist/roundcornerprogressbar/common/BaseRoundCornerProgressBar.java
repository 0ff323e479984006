/*
 * Builds a rounded progress bar from a background layout holding two bar layouts, inflated into
 * this view. Its values are read from XML attributes and then changed through setters. Drawing
 * needs the view width, so onSizeChanged stores it and runs drawAll. drawAll styles the
 * background, aligns both bars for the direction and lets the subclass size each one, and a short
 * delayed pass sizes them again. The setters redraw only the bars, not the background. All values
 * survive recreation through SavedState, except the width, which arrives with the next size
 * change.
 */
package com.akexorcist.roundcornerprogressbar.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import find.image.difference.game.com.ver.two.R;

/**
 * Base bar that inflates its own layout and keeps all values in fields. Subclasses fill in
 * initStyleable (called before inflation), initView (called after the three layouts are found),
 * drawProgress (called per bar with its values and color) and onViewDraw (called at the end of
 * drawAll).
 */
public abstract class BaseRoundCornerProgressBar extends LinearLayout {
    // background, progress and secondary progress layouts
    private LinearLayout layoutBackground, layoutProgress, layoutSecondaryProgress;

    // background, progress and secondary progress colors, view width
    private int colorBackground, colorProgress, colorSecondaryProgress, totalWidth;

    // padding, corner radius
    private int padding, radius;
    // max, progress, secondary progress
    private float max, progress, secondaryProgress;

    // progress grows from the right when set
    private boolean reverse;

    /**
     * Only this XML constructor exists. Every field is filled here, but nothing is drawn until
     * onSizeChanged supplies a width.
     */
    public BaseRoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In the layout editor only a gray label with the class name is shown. No attributes are
        // read and the three layouts stay null, which is why onSizeChanged skips its work in edit
        // mode.
        if (isInEditMode()) {
            this.setGravity(Gravity.CENTER);
            TextView textView = new TextView(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            textView.setLayoutParams(params);
            textView.setGravity(Gravity.CENTER);
            textView.setText(getClass().getSimpleName());
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundColor(Color.GRAY);
            this.addView(textView);
        } else {
            // Read only outside edit mode; attributes missing from the XML take the default given
            // in each call.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerProgress);
            // Defaults are a 30dp radius, 0dp padding, max 100, and 0 for progress and secondary
            // progress.
            radius = (int) typedArray.getDimension(R.styleable.RoundCornerProgress_rcRadius, dp2px(30));
            // Dimensions come back in pixels and are truncated to int.
            padding = (int) typedArray.getDimension(R.styleable.RoundCornerProgress_rcBackgroundPadding, dp2px(0));
            reverse = typedArray.getBoolean(R.styleable.RoundCornerProgress_rcReverse, false);
            max = typedArray.getFloat(R.styleable.RoundCornerProgress_rcMax, 100);
            progress = typedArray.getFloat(R.styleable.RoundCornerProgress_rcProgress, 0);
            secondaryProgress = typedArray.getFloat(R.styleable.RoundCornerProgress_rcSecondaryProgress, 0);
            colorBackground = typedArray.getColor(R.styleable.RoundCornerProgress_rcBackgroundColor, context.getResources().getColor(R.color.round_corner_progress_bar_background_default));
            colorProgress = typedArray.getColor(R.styleable.RoundCornerProgress_rcProgressColor, context.getResources().getColor(R.color.round_corner_progress_bar_progress_default));
            colorSecondaryProgress = typedArray.getColor(R.styleable.RoundCornerProgress_rcSecondaryProgressColor, context.getResources().getColor(R.color.round_corner_progress_bar_secondary_progress_default));
            // Recycled once every value has been copied into fields, so the array is not read
            // after this.
            typedArray.recycle();

            // Runs before inflation, so the subclass cannot rely on the three layouts here.
            initStyleable(context, attrs);

            /**
             * override the LinearLayout default view
             */
            removeAllViews();

            // Inflates into this view, so the three ids below must exist in that layout or the
            // fields stay null.
            LayoutInflater.from(context).inflate(R.layout.layout_round_corner_progress_bar, this);
            layoutBackground = findViewById(R.id.layout_background);
            layoutProgress = findViewById(R.id.layout_progress);
            layoutSecondaryProgress = findViewById(R.id.layout_secondary_progress);

            // Called only outside edit mode, after all three layout fields are set.
            initView();
        }
    }

    /**
     * Both bars use the width totalWidth, which is 0 until the first onSizeChanged.
     */
    private void drawPrimaryProgress() {
        drawProgress(layoutProgress, max, progress, totalWidth, radius, padding, colorProgress, reverse);
    }

    private void drawSecondaryProgress() {
        // Shares width, radius, padding and direction with the primary bar; only the value and the
        // color differ.
        drawProgress(layoutSecondaryProgress, max, secondaryProgress, totalWidth, radius, padding, colorSecondaryProgress, reverse);
    }

    /**
     * RelativeLayout rules accumulate, so both alignments are cleared before adding the one for reverse.
     * Otherwise a reversed bar would keep its old left alignment too.
     */
    private void setupReverse(LinearLayout layout) {
        // The cast requires the bar layouts to sit directly in a RelativeLayout in the inflated
        // layout; any other parent throws ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        // From API 17 the START and END rules are cleared and set as well, so the bar follows
        // right-to-left layouts. Older versions know only LEFT and RIGHT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
        } else {
            // removeRule is missing before API 17, so a rule is cleared there by setting it to 0.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        }

        if (reverse) {
            // progress will start from right to left
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            }
        } else {
            // progress will start from left to right
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            }
        }

        // Setting the params back makes the new rules take effect on the next layout.
        layout.setLayoutParams(layoutParams);
    }

    /**
     * Converts dp to whole pixels, e.g. 30dp at densityDpi 480 gives 30 * 3 = 90.
     */
    @SuppressLint("NewApi")
    protected float dp2px(float dp) {
        // Uses densityDpi rather than density, so the factor is densityDpi / 160.
        return Math.round(dp * (getContext().getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Rebuilds the background drawable, re-aligns both bars for the current direction, redraws
     * them, then calls onViewDraw.
     */
    protected void drawAll() {
        /**
         * update background layout
         */

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // A new drawable is built on every call, so color, radius and padding changes all appear
        // after drawAll.
        gradientDrawable.setColor(colorBackground);
        // The inner radius shrinks by half the padding, with integer division: radius = 90,
        // padding = 5 gives 90 - 2 = 88.
        int innerRadius = radius - padding / 2;
        // GradientDrawable takes eight values: an x and a y radius for each corner, starting
        // top-left and going clockwise. All four corners are therefore rounded alike.
        gradientDrawable.setCornerRadii(new float[]{innerRadius, innerRadius, innerRadius, innerRadius, innerRadius, innerRadius, innerRadius, innerRadius});
        layoutBackground.setBackground(gradientDrawable);
        // The same padding insets the bars from the background edge, which is why drawProgress
        // receives it and takes it off the width.
        layoutBackground.setPadding(padding, padding, padding, padding);

        /**
         * update progress layout
         */
        setupReverse(layoutProgress);
        setupReverse(layoutSecondaryProgress);
        // Widths are set only after both bars are aligned, so each bar is sized on the correct
        // side.
        drawPrimaryProgress();
        drawSecondaryProgress();

        onViewDraw();
    }

    /**
     * Every invalidate also rebuilds the drawables through drawAll.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        drawAll();
    }

    /**
     * A negative max is not stored, but progress is still clamped against the value passed in.
     * secondaryProgress is left unchanged.
     */
    public void setMax(float max) {
        if (max >= 0) {
            this.max = max;
        }
        if (progress > max) {
            progress = max;
        }
        // Both bars are redrawn because each width is a share of max.
        drawPrimaryProgress();
        drawSecondaryProgress();
    }

    /**
     * Clamps to 0..max, e.g. with max = 100, 150 becomes 100 and -5 becomes 0. Only the primary bar
     * is redrawn.
     */
    public void setProgress(float progress) {
        if (progress < 0) {
            this.progress = 0;
        } else if (progress > max) {
            this.progress = max;
        } else {
            this.progress = progress;
        }
        drawPrimaryProgress();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // State not written by SavedState goes straight to the superclass. Restoring does not redraw the
        // bar itself.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // totalWidth is not saved. It returns with the next onSizeChanged, which also redraws with
        // these values.
        this.radius = savedState.radius;
        this.padding = savedState.padding;
        this.colorBackground = savedState.colorBackground;
        this.colorProgress = savedState.colorProgress;
        this.colorSecondaryProgress = savedState.colorSecondaryProgress;
        this.max = savedState.max;
        this.progress = savedState.progress;
        this.secondaryProgress = savedState.secondaryProgress;
        this.reverse = savedState.reverse;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The superclass state is wrapped so the LinearLayout keeps its own saved data. Android
        // saves view state only for views with an id.
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.radius = this.radius;
        savedState.padding = this.padding;
        savedState.colorBackground = this.colorBackground;
        savedState.colorProgress = this.colorProgress;
        savedState.colorSecondaryProgress = this.colorSecondaryProgress;
        savedState.max = this.max;
        savedState.progress = this.progress;
        savedState.secondaryProgress = this.secondaryProgress;
        savedState.reverse = this.reverse;
        return savedState;
    }

    @Override
    protected void onSizeChanged(final int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!isInEditMode()) {
            // This is the full view width, padding included; drawProgress takes the padding off.
            totalWidth = w;
            drawAll();
            /**
             * update progress layout after layout visible
             */
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This second pass runs 5 ms later, so the bars are sized again after the
                    // layout pass has applied the first sizing. Each size change posts its own
                    // pass.
                    drawPrimaryProgress();
                    drawSecondaryProgress();
                }
            }, 5);
        }
    }

    /**
     * Holds the bar's values under the names of its fields, in the parcel order max, progress,
     * secondary progress, radius, padding, the three colors, reverse.
     */
    private static class SavedState extends BaseSavedState {
        // corner radius, padding, background color, progress color, secondary progress color
        int radius, padding, colorBackground, colorProgress, colorSecondaryProgress;
        // max, progress, secondary progress
        float max, progress, secondaryProgress;
        // reverse direction
        boolean reverse;

        /**
         * Android recreates the state through this static field named CREATOR.
         */
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // Superclass data comes first, then the fields in the order the Parcel constructor
            // reads them. The two must stay in step, or values land in the wrong fields.
            super.writeToParcel(out, flags);
            out.writeFloat(max);
            out.writeFloat(progress);
            out.writeFloat(secondaryProgress);
            out.writeInt(radius);
            out.writeInt(padding);
            out.writeInt(colorBackground);
            out.writeInt(colorProgress);
            out.writeInt(colorSecondaryProgress);
            // Parcel has no boolean write here, so the flag is stored as 1 or 0.
            out.writeByte((byte) (reverse ? 1 : 0));
        }

        SavedState(Parcel in) {
            super(in);
            this.max = in.readFloat();
            this.progress = in.readFloat();
            this.secondaryProgress = in.readFloat();
            this.radius = in.readInt();
            this.padding = in.readInt();
            this.colorBackground = in.readInt();
            this.colorProgress = in.readInt();
            this.colorSecondaryProgress = in.readInt();
            // Any nonzero byte reads back as true.
            this.reverse = in.readByte() != 0;
        }
    }

    protected abstract void initStyleable(Context context, AttributeSet attrs);

    protected abstract void initView();

    /**
     * width is the whole view width and padding is the background padding, both in pixels; color
     * is the bar's own color.
     */
    protected abstract void drawProgress(LinearLayout layout, float max, float progress, float width,
                                         int cornerRadius, int padding, int color, boolean reverse);

    /**
     * Called last in drawAll, after both bars are drawn.
     */
    protected abstract void onViewDraw();
}
