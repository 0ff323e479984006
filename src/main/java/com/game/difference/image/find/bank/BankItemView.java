/*
 * Builds one row of the coin bank: coin image, coin count, price and a buy button. Rows share
 * static state: a counter that gives each new row the next pack index from 1 to 4, the canClick
 * flag that locks buying for all rows, and the smallest price text size reported by
 * BankItemLayoutListener. The constructor reads pack info from ProductManager and stores the coin
 * count and product id as view tags for BankItemClickListener. layoutForWidth sizes the row, and
 * autoSizeText applies the shared size once it is known.
 */
package com.game.difference.image.find.bank;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.game.difference.image.find.interactor.store.ProductManager;

import find.image.difference.game.com.ver.two.R;

public class BankItemView extends RelativeLayout {

    private RelativeLayout background;
    ImageView coinsImage;
    private ImageView buyButton;
    TextView coinSumText;
    TextView buyCostText;
    // Shared by all items: blocks further buy clicks until re-enabled
    static boolean canClick = true;

    BankBuyListener listener;

    private ProductManager coinTextProvider;
    /**
     * Counts 1, 2, 3, 4 across constructions and wraps to 1 for a fifth row. It is reset to 0
     * whenever any row detaches, so the next bank starts at pack 1.
     */
    private static int bankItemCounter = 0;
    /**
     * Zero means no size has been recorded yet; one value is shared by all rows.
     */
    private static float maxTextSize;

    public BankItemView(Context context) {
        super(context);
        coinTextProvider = ProductManager.getInstance();

        // Each of the four items takes the next pack index
        if (bankItemCounter == 4) {
            bankItemCounter = 0;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            // The counter advances only when the row is actually inflated.
            bankItemCounter++;
            View v = inflater.inflate(R.layout.bank_item, this, true);

            background = (RelativeLayout) v.findViewById(R.id.bank_item_background);

            coinsImage = (ImageView) v.findViewById(R.id.image_coins);

            // The ternary keeps the name between ic_coin_1 and ic_coin_4; after the wrap above,
            // the counter is already in that range.
            String image = "ic_coin_"
                    + (bankItemCounter >= 1 && bankItemCounter <= 4 ? bankItemCounter : 4);

            int resourceId = getContext().getResources().getIdentifier(
                    image, "drawable", getContext().getPackageName()
            );
            coinsImage.setBackgroundResource(resourceId);

            buyButton = (ImageView) v.findViewById(R.id.button_buy);
            buyButton.setOnClickListener(new BankItemClickListener(this));

            coinSumText = (TextView) v.findViewById(R.id.text_coin_sum);
            buyCostText = (TextView) v.findViewById(R.id.text_coin_buy_sum);

            // Pack entries as used here: index 0 is the coin count text, 1 the price text and 2
            // the product id, looked up by the 1-based pack index.
            String[] info = coinTextProvider.getPackInfo(bankItemCounter);
            String productId = info[2];
            String coinCountText = info[0];
            String priceText = info[1];

            coinSumText.setText(coinCountText);
            buyCostText.setText(priceText);

            int coinsSum;

            // A coin text that is not a plain integer, such as 1,200, falls back to 100 coins.
            try {
                coinsSum = Integer.parseInt(coinCountText);
            } catch (NumberFormatException e) {
                Log.e("Tag", e.toString());
                coinsSum = 100;
            }

            // BankItemClickListener casts these tags back to int and String, so they must keep
            // these types.
            coinSumText.setTag(coinsSum);
            buyCostText.setTag(productId);

            // After the first layout, BankItemLayoutListener reports this row's price text size.
            buyCostText.getViewTreeObserver().addOnGlobalLayoutListener(new BankItemLayoutListener(this));
        }
    }

    /**
     * Writes the static flag, so calling it on any one row locks or unlocks all rows.
     */
    public void setCanClick(boolean enabled) {
        canClick = enabled;
    }

    public BankItemView setListener(BankBuyListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * For widthItem 917: padding 22, coin image 203 by 97, buy button 377 by 122, coin text height
     * 85 and price text height 109. Returns this for chaining.
     */
    public BankItemView layoutForWidth(int widthItem) {

        background.getLayoutParams().width = widthItem;
        int padding = widthItem / 40;
        background.setPadding(padding, padding, padding, padding);
        coinsImage.setPadding(padding*2, 0, 0, 0);
        coinsImage.getLayoutParams().width = (int) (widthItem / 4.5f);
        coinsImage.getLayoutParams().height = (int) (coinsImage.getLayoutParams().width / 2.09f);

        buyButton.getLayoutParams().width = (int) (widthItem / 2.43f);
        buyButton.getLayoutParams().height = (int) (buyButton.getLayoutParams().width / 3.07f);

        coinSumText.setPadding(padding*2, 0, padding*2, 0);

        coinSumText.getLayoutParams().height =
                (int) (buyButton.getLayoutParams().height * 0.7f);

        buyCostText.getLayoutParams().height =
                (int)(buyButton.getLayoutParams().height * 0.9f);

        return this;
    }

    // Keeps the smallest text size seen among the items
    public void updateTextSize(float value) {
        // Zero counts as unset, so the first report is kept; after that only smaller values
        // replace it. For example, 42 then 36 leaves 36.
        if (maxTextSize > value || maxTextSize == 0) {
            maxTextSize = value;
        }
    }

    /**
     * Does nothing until a size of at least 1 is known. Then the price text autosizes uniformly
     * from 1 up to the shared size truncated to int, in steps of 2, with unit 0 meaning pixels,
     * the unit getTextSize reports.
     */
    public void autoSizeText() {
        if (maxTextSize >= 1) {
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                    buyCostText,
                    1,
                    (int) maxTextSize,
                    2,
                    0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        bankItemCounter = 0;
        super.onDetachedFromWindow();
    }
}
