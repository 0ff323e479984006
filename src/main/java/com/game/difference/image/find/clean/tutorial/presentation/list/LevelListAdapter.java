/*
 * Feeds the tutorial's level grid: a list of Level items, padded with placeholder entries, is
 * bound either to full level cards or to empty placeholder cells. setLevelItems stores the list,
 * getItemViewType picks the layout per item, and each holder's bind fills its views. getItemCount
 * returns 0 while no list is set, so no item is requested before then. Level cards load their
 * image through Picasso at a fixed square size, show a lock overlay for closed levels and map each
 * difference point to a star icon. Taps go to the fragment by adapter position.
 */
package com.game.difference.image.find.clean.tutorial.presentation.list;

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

import com.game.difference.image.find.clean.presentation.list.CardLayoutSizer;
import com.game.difference.image.find.model.Level;
import com.game.difference.image.find.model.PointDifference;
import com.game.difference.image.find.images.LevelImageResolver;
import com.game.difference.image.find.list.BaseHolder;
import com.game.difference.image.find.list.EmptyHolder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import find.image.difference.game.com.ver.two.R;

import java.util.List;

public class LevelListAdapter extends RecyclerView.Adapter {

    private List<Level> levelItems;

    /**
     * Used only as a ListGameTutorialFragment: the holder's click handler casts it to that type.
     */
    private ListTutorialMarker listener;
    private Context context;
    private CardLayoutSizer cardSizer;
    private int imageSize;
    private int whiteColor;
    private int blueColor;

    private LevelImageResolver imageUrlProvider;
    /**
     * Number of placeholder items setLevelItems appends; the fragment passes the grid's column
     * count.
     */
    private int placeholderCount;
    /**
     * Counts the level holders created and is used only in log output; it is incremented in the
     * LevelViewHolder constructor.
     */
    private int holderCount = 0;

    public LevelListAdapter(ListTutorialMarker listener, Context context, int placeholderCount) {
        this.listener = listener;
        this.context = context;
        // The context must be an Activity, because it is cast for the card sizer; any other
        // Context type throws ClassCastException here.
        cardSizer = new CardLayoutSizer((Activity) context);
        // One side length in pixels, used for both width and height of every Picasso resize.
        imageSize = AppUtils.levelImageSize(context);
        whiteColor = context.getResources().getColor(R.color.colorWhite);
        blueColor = context.getResources().getColor(R.color.colorButtonsLiteBlue);
        imageUrlProvider = new LevelImageResolver();
        this.placeholderCount = placeholderCount;
    }

    @Override
    public int getItemCount() {
        return levelItems != null ? levelItems.size() : 0;
    }

    // Items with level number -1 are empty placeholders
    @Override
    public int getItemViewType(int position) {
        // Type 2 selects the empty layout in onCreateViewHolder and type 1 the level card.
        return levelItems.get(position).getLevelNumber() == -1 ? 2 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseHolder baseHolder;
        // Both holder types extend BaseHolder, so binding goes through bind without checking the
        // view type.
        baseHolder = (BaseHolder) holder;

        Level level = levelItems.get(position);

        timber.log.Timber.e("--- onBindViewHolder position: " + position);

        baseHolder.bind(level);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseHolder holder;
        View view;
        // Any view type other than 1 gets the empty layout and an EmptyHolder.
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.card_game,
                    parent, false);
            holder = new LevelViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.empty_item_layout,
                    parent, false);
            holder = new EmptyHolder(view, cardSizer);
        }
        return holder;
    }

    public List<Level> getLevelItems() {
        return levelItems;
    }

    // Appends placeholder items (level number -1) to the end of the given list
    public void setLevelItems(List<Level> levelItems) {
        // A single Level instance is added placeholderCount times, and the caller's list is
        // changed in place rather than copied. For example, 10 levels with a count of 3 give 13
        // items, and the last three are the same object.
        Level level = new Level();
        level.setLevelNumber(-1);
        for (int i = 0; i < placeholderCount; i++) {
            levelItems.add(level);
        }
        // The list is only stored here; the fragment's showLevels follows this with
        // notifyDataSetChanged to redraw.
        this.levelItems = levelItems;
    }

    /**
     * Card holder that looks up its child views once, sizes the card through the shared card
     * sizer, and acts as the click listener for the whole item.
     */
    class LevelViewHolder extends BaseHolder implements View.OnClickListener {
        private RelativeLayout cardView;
        FrameLayout textLayout;
        LinearLayout starLayout;
        private Level currentItem;
        private TextView levelNumberText;
        private ImageView topImage;
        private FrameLayout closeLayout;

        private ImageView starView1;
        private ImageView starView2;
        private ImageView starView3;
        private ImageView starView4;
        private ImageView starView5;

        /**
         * The five star icons in display order, indexed by the star-filling loops in bind.
         */
        private ImageView[] starViews;

        LevelViewHolder(View itemView) {
            super(itemView);
            timber.log.Timber.e("--- LevelViewHolder onCreateViewHolder count: " + ++holderCount);
            itemView.setOnClickListener(this);
            cardView = itemView.findViewById(R.id.card_view);

            starView1 = itemView.findViewById(R.id.star_view_1);
            starView2 = itemView.findViewById(R.id.star_view_2);
            starView3 = itemView.findViewById(R.id.star_view_3);
            starView4 = itemView.findViewById(R.id.star_view_4);
            starView5 = itemView.findViewById(R.id.star_view_5);

            starViews = new ImageView[]{starView1, starView2, starView3, starView4, starView5};
            topImage = itemView.findViewById(R.id.image_top);
            levelNumberText = itemView.findViewById(R.id.level_number_text);
            closeLayout = itemView.findViewById(R.id.level_close_layout);
            textLayout = itemView.findViewById(R.id.relative_layout_text);
            starLayout = itemView.findViewById(R.id.star_layout);
            // Sizing runs once per holder when it is created, not on every bind.
            cardSizer.layoutCard(cardView, textLayout, topImage, starLayout);
        }

        /**
         * getAdapterPosition gives -1 for an item that has no adapter position, and onLevelClicked
         * ignores that value.
         */
        @Override
        public void onClick(View v) {
            ((ListGameTutorialFragment) listener).onLevelClicked(getAdapterPosition());
        }

        @Override
        public void bind(Object item) {
            Level level = (Level) item;
            // A placeholder bound to a card hides the card but keeps its space in the grid.
            if (level.getLevelNumber() == -1) {
                cardView.setVisibility(View.INVISIBLE);
            } else {
                cardView.setVisibility(View.VISIBLE);

                timber.log.Timber.d("--- LevelViewHolder bindLevel count: " + holderCount);
                currentItem = level;
                int levelNumber = level.getLevelNumber();
                // The level number fills the format placeholder of the level_card_text string.
                String text = String.format(itemView.getContext().getResources().getString(R.string.level_card_text), levelNumber);
                levelNumberText.setText(text);

                String imageUrl = imageUrlProvider.getImageUrl(level);

                // The image is resized to an imageSize square and centre-cropped, so images of any
                // shape fill the top image; the null callback means no load result is reported.
                final RequestCreator creator = Picasso.with(itemView.getContext()).load(imageUrl);
                creator.resize(imageSize, imageSize);
                creator.centerCrop();
                creator.into(topImage, null);

                PointDifference[] points = currentItem.getPoints();
                if (currentItem.isOpen()) {
                    levelNumberText.setTextColor(whiteColor);
                    closeLayout.setVisibility(View.INVISIBLE);
                    // Found points fill stars from the left, hidden ones from the right
                    int right = points.length - 1;
                    int left = 0;
                    // Example with five points where only points 0 and 2 are found: stars 0 and 1
                    // become open, and stars 4, 3 and 2 are set hidden in that order.
                    for (int i = 0; i < points.length; i++) {
                        if (points[i].isVisible()) {
                            starViews[left].setImageResource(R.drawable.ic_lans_open);
                            left++;
                        } else {
                            starViews[right].setImageResource(R.drawable.ic_lans_hide);
                            right--;
                        }
                    }
                } else {
                    // Closed level: the lock overlay is shown, the number turns blue and every
                    // star is set hidden.
                    closeLayout.setVisibility(View.VISIBLE);
                    levelNumberText.setTextColor(blueColor);
                    for (int i = 0; i < points.length; i++) {
                        starViews[i].setImageResource(R.drawable.ic_lans_hide);
                    }
                }
            }
        }
    }
}
