/*
 * Supplies the drawing for the base bar. Only drawProgress does work; the other three hooks are
 * empty, so no extra attributes are read and no extra views are set up.
 */
package com.akexorcist.roundcornerprogressbar;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.akexorcist.roundcornerprogressbar.common.BaseRoundCornerProgressBar;

/**
 * The rounded progress bar of the level-fill overlay: each bar is a rounded rectangle in its
 * colour, as wide as its share of the inner width.
 */
public class RoundCornerProgressBar extends BaseRoundCornerProgressBar {

    public RoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initStyleable(Context context, AttributeSet attrs) {
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void drawProgress(LinearLayout layout, float max, float progress, float width,
                                int cornerRadius, int padding, int color, boolean reverse) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(cornerRadius - padding / 2);
        layout.setBackground(drawable);

        ViewGroup.LayoutParams params = layout.getLayoutParams();
        // The bar gets its share of the width inside the padding: width 300, padding 5 and
        // progress 40 of max 100 give 290 * 40 / 100 = 116 px. The reverse flag is not read here;
        // direction comes from the base class's alignment rules.
        params.width = (int) ((width - 2 * padding) * progress / max);
        layout.setLayoutParams(params);
    }

    @Override
    protected void onViewDraw() {
    }
}
