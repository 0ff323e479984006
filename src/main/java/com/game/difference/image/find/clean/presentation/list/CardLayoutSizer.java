/*
 * Computes card dimensions once, in the constructor, from the screen width, the column count and
 * two dimension resources, then applies them to the views of a level card or an empty list item.
 * Every other size is a fraction of the card width, and the card height is the sum of the frame,
 * image and stars heights.
 */
package com.game.difference.image.find.clean.presentation.list;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.app.AppUtils;

import find.image.difference.game.com.ver.two.R;

/**
 * Класс расчитывает размеры элементов в списке карт
 */

public class CardLayoutSizer {

    private Activity activity;

    private int screenWidth;

    private int cardWidth;

    // кол-во элементов на экране по ширине
    private int columnCount;

    // высота рамки
    private int frameHeight;

    // высота блока со звездами
    private int starsHeight;

    private int frameWidth;

    private int imageHeight;

    public CardLayoutSizer(Activity activity) {
        this.activity = activity;
        columnCount = AppUtils.columnCount(activity);
        screenWidth = AppUtils.screenWidth(this.activity);

        int marginRecyclerViewHost = (int) this.activity.getResources().getDimension(R.dimen
                .margin_recycler_view_host);

        int horMargin = (int) this.activity.getResources().getDimension(R.dimen.margin_card);

        // вычитаем поля
        int totalHorMargins = horMargin * 2;
        cardWidth = (screenWidth - marginRecyclerViewHost * 2);
        // Card width is the host width minus both host margins, split per column, minus the card's
        // own left and right margins; e.g. a 1080 px screen, 16 px host margin, 2 columns and 8 px
        // card margin give (1080-32)/2-16 = 508.
        cardWidth = cardWidth / columnCount - totalHorMargins;

        // Integer division truncates: with a 508 px card the frame is 101 px and the stars block
        // 127 px.
        frameHeight = cardWidth / 5;
        starsHeight = cardWidth / 4;

        frameWidth = (int) (cardWidth * 0.9f);

        imageHeight = (int) (cardWidth * 1.15f);
    }

    public void layoutCard(RelativeLayout card, FrameLayout textFrame, ImageView image,
                           LinearLayout starsLayout) {

        image.getLayoutParams().width = cardWidth;
        image.getLayoutParams().height = imageHeight;

        textFrame.getLayoutParams().width = frameWidth;
        textFrame.getLayoutParams().height = frameHeight;

        starsLayout.getLayoutParams().width = cardWidth;
        starsLayout.getLayoutParams().height = starsHeight;

        card.getLayoutParams().width = cardWidth;
        card.getLayoutParams().height = frameHeight + imageHeight + starsHeight;
    }

    public void layoutEmptyItem(View emptyItem) {

        emptyItem.getLayoutParams().width = cardWidth;
        emptyItem.getLayoutParams().height =
                (int) emptyItem.getContext().getResources().getDimension(R.dimen.empty_item_height);

    }
}
