/*
 * Feeds level cards to a RecyclerView: setLevels stores the list with blank placeholder entries
 * (level number -1) appended, getItemViewType maps those to view type 2 and real levels to 1, and
 * onCreateViewHolder inflates an empty item or a full card accordingly. Card views are sized once
 * per holder by the shared CardLayoutSizer. Binding fills the level text, loads the image with
 * Picasso at a fixed square size, and paints the five star slots from the level's difference
 * points. Clicks report the holder's adapter position to the CardClickListener.
 */
package com.game.difference.image.find.clean.presentation.list;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.AppUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.game.difference.image.find.images.LevelImageResolver;
import com.game.difference.image.find.list.BaseHolder;
import com.game.difference.image.find.list.EmptyHolder;
import com.game.difference.image.find.model.Level;
import com.game.difference.image.find.model.PointDifference;
import com.squareup.picasso.Picasso;

import find.image.difference.game.com.ver.two.R;

import java.util.List;

/**
 * адаптер с карточками уровней
 */

public class LevelAdapter extends RecyclerView.Adapter {

    private List<Level> levels;

    private LevelImageResolver imageResolver;

    private CardClickListener listener;

    /**
     * Counts the holders created, used only in the log lines.
     */
    private int viewHolderCount = 0;

    private Context context;

    private CardLayoutSizer sizer;

    private int placeholderCount;

    private int whiteColor;

    private int blueColor;

    private int imageSize;

    @Override
    public int getItemCount() {
        return this.levels != null ? this.levels.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only called for positions below getItemCount, so levels is non-null here.
        Level level = this.levels.get(position);
        // Placeholders from setLevels carry level number -1 and get type 2; onCreateViewHolder
        // turns any type other than 1 into an empty item.
        if (level.getLevelNumber() == -1){
            return 2;
        }else {
            return 1;
        }
    }

    public LevelAdapter(CardClickListener listener, Context context, int placeholderCount) {
        this.listener = listener;

        this.context = context;
        // The context must be an Activity, or this cast throws ClassCastException; the sizer reads
        // screen metrics from it.
        this.sizer = new CardLayoutSizer((Activity) this.context);

        this.imageSize = AppUtils.levelImageSize(this.context);

        this.whiteColor = this.context.getResources().getColor(R.color.colorWhite);
        this.blueColor = this.context.getResources().getColor(R.color.colorButtonsLiteBlue);

        this.imageResolver = new LevelImageResolver();
        this.placeholderCount = placeholderCount;
    }

    /**
     * Задаем список с дынными для отображения
     */
    public void setLevels(List<Level> levels) {
        // This appends placeholderCount placeholders to the caller's list and keeps that list. All
        // placeholders share one Level instance, and a second call on the same list appends more.
        // For example, 20 levels with placeholderCount 3 give 23 items, the last 3 blank.
        Level empty = new Level();
        empty.setLevelNumber(-1);
        for (int i = 0; i < placeholderCount; i++) {
            levels.add(empty);
        }
        this.levels = levels;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 1) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_game, parent,
                    false);
            viewHolder = new LevelViewHolder(root);
        } else {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_item_layout,
                    parent, false);
            viewHolder = new EmptyHolder(root, this.sizer);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both holder types extend BaseHolder, so binding is handed to each holder's own bind.
        BaseHolder h = (BaseHolder) holder;
        Level level = this.levels.get(position);
        timber.log.Timber.e("--- onBindViewHolder position: " + position);
        h.bind(level);
    }

    public List<Level> getLevels() {
        return this.levels;
    }

    /**
     * Holder for a real level card; its views are sized at creation, so a recycled holder keeps
     * those sizes.
     */
    class LevelViewHolder extends BaseHolder implements View.OnClickListener {

        private ImageView star1;

        private ImageView star2;

        private ImageView star3;

        private ImageView star4;

        private ImageView star5;

        private ImageView[] starViews;

        private ImageView topImage;

        private TextView levelNumberText;

        private FrameLayout closeLayout;


        private Level level;
        FrameLayout textLayout;
        LinearLayout starLayout;
        private RelativeLayout cardView;

        LevelViewHolder(View itemView) {
            super(itemView);
            timber.log.Timber.e("--- LevelViewHolder onCreateViewHolder count: " + (++viewHolderCount));
            itemView.setOnClickListener(this);
            this.cardView = itemView.findViewById(R.id.card_view);

            this.star1 = itemView.findViewById(R.id.star_view_1);
            this.star2 = itemView.findViewById(R.id.star_view_2);
            this.star3 = itemView.findViewById(R.id.star_view_3);
            this.star4 = itemView.findViewById(R.id.star_view_4);
            this.star5 = itemView.findViewById(R.id.star_view_5);

            // The array order fixes the star slots left to right for the loops in bind.
            starViews = new ImageView[]{this.star1, this.star2, this.star3, this.star4, this.star5};

            this.topImage = itemView.findViewById(R.id.image_top);
            this.levelNumberText = itemView.findViewById(R.id.level_number_text);
            this.closeLayout = itemView.findViewById(R.id.level_close_layout);

            textLayout = itemView.findViewById(R.id.relative_layout_text);
            starLayout = itemView.findViewById(R.id.star_layout);

            // Sizing runs once per holder rather than on every bind, since the sizes depend only
            // on the screen.
            sizer.layoutCard(cardView, textLayout, topImage, starLayout);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the holder is
            // being removed; the listener receives that value unchanged.
            listener.onLevelSelected(getAdapterPosition());
        }

        @Override
        public void bind(Object item) {
            Level lvl = (Level) item;
            // A placeholder bound to a card holder hides the card but keeps its space in the grid.
            if (lvl.getLevelNumber() == -1) {
                cardView.setVisibility(View.INVISIBLE);
            } else {
                cardView.setVisibility(View.VISIBLE);
                timber.log.Timber.d("--- LevelViewHolder bindLevel count: " + viewHolderCount);
                this.level = lvl;

                int levelNumber = lvl.getLevelNumber();

                // The level_card_text string resource must contain an integer format specifier,
                // which receives the level number.
                String cardText = String.format(this.itemView.getContext().getResources()
                                .getString(R.string.level_card_text), levelNumber);

                this.levelNumberText.setText(cardText);

                String imageUrl = imageResolver.getImageUrl(lvl);

                // Resizing to an imageSize square with a centre crop keeps the decoded bitmaps
                // small; no callback is passed.
                Picasso.with(this.itemView.getContext()).load(imageUrl).resize(imageSize, imageSize).centerCrop()
                        .into(this.topImage, null);

                PointDifference[] points = this.level.getPoints();
                if (level.isOpen()) {
                    this.levelNumberText.setTextColor(whiteColor);
                    this.closeLayout.setVisibility(View.INVISIBLE);

                    // найденные точки заполняют звезды слева, скрытые - справа
                    int j = points.length - 1;
                    int counter = 0;
                    for (int i = 0; i < points.length; i++) { // i = index of point
                        if (points[i].isVisible()) {
                            this.starViews[counter++].setImageResource(R.drawable.ic_lans_open);
                        } else {
                            this.starViews[j--].setImageResource(R.drawable.ic_lans_hide);
                        }
                    }

                } else {
                    // A locked level shows the lock overlay and blue text, and every slot shows
                    // the hidden star whatever the points' visibility.
                    this.closeLayout.setVisibility(View.VISIBLE);
                    this.levelNumberText.setTextColor(blueColor);
                    for (int i = 0; i < points.length; i++) {
                        this.starViews[i].setImageResource(R.drawable.ic_lans_hide);
                    }
                }
            }
        }
    }

}
