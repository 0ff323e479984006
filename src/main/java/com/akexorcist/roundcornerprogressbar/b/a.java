package com.akexorcist.roundcornerprogressbar.b;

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
 * Base bar that inflates its own layout and keeps all values in fields. Subclasses fill in h
 * (called before inflation), i (called after the three layouts are found), f (called per bar with
 * its values and color) and j (called at the end of d).
 */
public abstract class a extends LinearLayout {
    // background, progress and secondary progress layouts
    private LinearLayout e, f, g;

    // background, progress and secondary progress colors, view width
    private int n, o, p, j;

    // padding, corner radius
    private int i, h;
    // max, progress, secondary progress
    private float k, l, m;

    // progress grows from the right when set
    private boolean q;

    public a(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In the layout editor only a gray label with the class name is shown. No attributes are
        // read and e, f, g stay null, which is why onSizeChanged skips its work in edit mode.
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
            TypedArray typedArray = context.obtainStyledAttributes(attrs, com.akexorcist.roundcornerprogressbar.a.a);
            // Defaults are a 30dp radius, 0dp padding, max 100, and 0 for progress and secondary
            // progress.
            h = (int) typedArray.getDimension(5, c(30));
            i = (int) typedArray.getDimension(1, c(0));
            q = typedArray.getBoolean(6, false);
            k = typedArray.getFloat(2, 100);
            l = typedArray.getFloat(3, 0);
            m = typedArray.getFloat(7, 0);
            n = typedArray.getColor(0, context.getResources().getColor(R.color.round_corner_progress_bar_background_default));
            o = typedArray.getColor(4, context.getResources().getColor(R.color.round_corner_progress_bar_progress_default));
            p = typedArray.getColor(8, context.getResources().getColor(R.color.round_corner_progress_bar_secondary_progress_default));
            typedArray.recycle();

            // Runs before inflation, so the subclass cannot rely on e, f or g here.
            h(context, attrs);

            /**
             * override the LinearLayout default view
             */
            removeAllViews();

            // Inflates into this view, so the three ids below must exist in that layout or the
            // fields stay null.
            LayoutInflater.from(context).inflate(R.layout.layout_round_corner_progress_bar, this);
            e = findViewById(R.id.layout_background);
            f = findViewById(R.id.layout_progress);
            g = findViewById(R.id.layout_secondary_progress);

            i();
        }
    }

    /**
     * Both bars use the width j, which is 0 until the first onSizeChanged.
     */
    private void e() {
        f(f, k, l, j, h, i, o, q);
    }

    private void g() {
        f(g, k, m, j, h, i, p, q);
    }

    /**
     * RelativeLayout rules accumulate, so both alignments are cleared before adding the one for q.
     * Otherwise a reversed bar would keep its old left alignment too.
     */
    private void m(LinearLayout layout) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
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

        if (q) {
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

        layout.setLayoutParams(layoutParams);
    }

    /**
     * Converts dp to whole pixels, e.g. 30dp at densityDpi 480 gives 30 * 3 = 90.
     */
    @SuppressLint("NewApi")
    protected float c(float dp) {
        return (float) Math.round(dp * (getContext().getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Rebuilds the background drawable, re-aligns both bars for the current direction, redraws
     * them, then calls j.
     */
    protected void d() {
        /**
         * update background layout
         */

        int backgroundColor = this.n;

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(backgroundColor);
        // The inner radius shrinks by half the padding, with integer division: h = 90, i = 5 gives
        // 90 - 2 = 88.
        int radius = h - i / 2;
        gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        e.setBackground(gradientDrawable);
        e.setPadding(i, i, i, i);

        /**
         * update progress layout
         */
        m(f);
        m(g);
        e();
        g();

        j();
    }

    /**
     * Every invalidate also rebuilds the drawables through d.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        d();
    }

    /**
     * A negative max is ignored for k, but l is still clamped against the value passed in. m is
     * left unchanged.
     */
    public void k(float max) {
        if (max >= 0) {
            this.k = max;
        }
        if (l > max) {
            l = max;
        }
        e();
        g();
    }

    /**
     * Clamps to 0..k, e.g. with k = 100, 150 becomes 100 and -5 becomes 0. Only the primary bar is
     * redrawn.
     */
    public void l(float progress) {
        if (progress < 0) {
            this.l = 0;
        } else if (progress > k) {
            this.l = k;
        } else {
            this.l = progress;
        }
        e();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // State not written by b goes straight to the superclass. Restoring does not redraw the
        // bar itself.
        if (!(state instanceof b)) {
            super.onRestoreInstanceState(state);
            return;
        }
        b savedState = (b) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        this.h = savedState.h;
        this.i = savedState.i;
        this.n = savedState.j;
        this.o = savedState.k;
        this.p = savedState.l;
        this.k = savedState.e;
        this.l = savedState.f;
        this.m = savedState.g;
        this.q = savedState.m;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        b savedState = new b(superState);
        savedState.h = this.h;
        savedState.i = this.i;
        savedState.j = this.n;
        savedState.k = this.o;
        savedState.l = this.p;
        savedState.e = this.k;
        savedState.f = this.l;
        savedState.g = this.m;
        savedState.m = this.q;
        return savedState;
    }

    @Override
    protected void onSizeChanged(final int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!isInEditMode()) {
            j = w;
            d();
            /**
             * update progress layout after layout visible
             */
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    e();
                    g();
                }
            }, 5);
        }
    }

    /**
     * Field letters differ from the outer class: j, k, l hold the colors n, o, p, and e, f, g hold
     * k, l, m.
     */
    private static class b extends BaseSavedState {
        // corner radius, padding, background color, progress color, secondary progress color
        int h, i, j, k, l;
        // max, progress, secondary progress
        float e, f, g;
        // reverse direction
        boolean m;

        public static final Parcelable.Creator<b> CREATOR =
                new Parcelable.Creator<b>() {
                    public b createFromParcel(Parcel in) {
                        return new b(in);
                    }

                    public b[] newArray(int size) {
                        return new b[size];
                    }
                };

        b(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeFloat(e);
            out.writeFloat(f);
            out.writeFloat(g);
            out.writeInt(h);
            out.writeInt(i);
            out.writeInt(j);
            out.writeInt(k);
            out.writeInt(l);
            // Parcel has no boolean write here, so the flag is stored as 1 or 0.
            out.writeByte((byte) (m ? 1 : 0));
        }

        b(Parcel in) {
            super(in);
            this.e = in.readFloat();
            this.f = in.readFloat();
            this.g = in.readFloat();
            this.h = in.readInt();
            this.i = in.readInt();
            this.j = in.readInt();
            this.k = in.readInt();
            this.l = in.readInt();
            this.m = in.readByte() != 0;
        }
    }

    protected abstract void h(Context context, AttributeSet attrs);

    protected abstract void i();

    protected abstract void f(LinearLayout layout, float max, float progress, float width,
                              int cornerRadius, int padding, int color, boolean reverse);

    protected abstract void j();
}
