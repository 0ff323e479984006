/*
 * Connects in-app billing products to the coin wallet. updateSkuDetails caches store product
 * details by id and saves each price text to preferences, and getPackInfo builds display data for
 * a coin pack, using a saved price text in place of the default when one exists.
 * grantPurchasedCoins adds coins parsed from product ids, and the id format "coins_buy_<amount>"
 * ties all three together.
 */
package com.game.difference.image.find.interactor.store;

import android.util.Log;
import android.util.Pair;

import com.game.difference.image.find.GameConstants;
import com.game.difference.image.find.interactor.coins.CoinWallet;
import com.game.difference.image.find.prefs.AppSettings;
import com.game.difference.image.find.prefs.AppSettingsImpl;

import com.anjlab.android.iab.v3.SkuDetails;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductManager {

	private static ProductManager instance;

	private Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
	private AppSettings settings;
	private CoinWallet coinWallet;

	private ProductManager() {
		settings = AppSettingsImpl.getInstance();
		coinWallet = CoinWallet.getInstance();
	}

	public static ProductManager getInstance() {
		if (instance == null) {
			instance = new ProductManager();
		}

		return instance;
	}

	public void grantPurchasedCoins(List<String> skuList) {
		for (String productId : skuList) {
			int coins;
			try {
				// The coin count is the third underscore-separated part, so "coins_buy_300" adds
				// 300; an id with fewer parts or a non-numeric part is skipped.
				coins = Integer.valueOf(productId.split("_")[2]);
			} catch (Exception e) {
				continue;
			}
			coinWallet.addCoins(coins);
		}
	}

	// returns: amount, price text, product id
	public String[] getPackInfo(int idx) {
		Pair<Integer, Float> pair = GameConstants.coinPacks.get(idx);
		if (pair == null) {
			return null;
		}
		int amount;
		float price = 1.49f;
		try {
			amount = pair.first;
			price = pair.second;
		} catch (Exception e) {
			amount = 100;
		}
		// For a pack (300, 2.99) this gives the id "coins_buy_300" and the default text "$ 2.99".
		// That default is replaced by any price text that updateSkuDetails saved under the same
		// id.
		String productId = "coins_buy_" + amount;
		String priceStr = "$ " + price;

		String[] strArray = new String[3];
		strArray[0] = "" + amount;
		priceStr = ((AppSettingsImpl) settings).getStringOrDefault(productId, priceStr);
		strArray[1] = priceStr;
		strArray[2] = productId;
		return strArray;
	}

	public Map<String, SkuDetails> getSkuDetailsMap() {
		return skuDetailsMap;
	}

	public void updateSkuDetails(List<SkuDetails> skuDetails) {
		// The map is cleared first, so a null list leaves it empty, while price texts already
		// saved to preferences are kept.
		skuDetailsMap.clear();
		if (skuDetails == null) {
			return;
		}
		for (SkuDetails skuDetail: skuDetails) {
			skuDetailsMap.put(skuDetail.productId, skuDetail);
			((AppSettingsImpl) settings).setString(skuDetail.productId, skuDetail.priceText);
			Log.e("Tag", "*** BankActivityBase SkuDetails: productId: " +  skuDetail.productId);
			Log.e("Tag", "*** BankActivityBase SkuDetails: priceText: " +  skuDetail.priceText);
		}
	}

}
