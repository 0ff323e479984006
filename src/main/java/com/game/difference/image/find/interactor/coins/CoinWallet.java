/*
 * Keeps the player's coin balance in preferences through AppSettingsImpl, and reads the stored
 * value again before each change so that the stored balance, not the cached field, decides the
 * result. It also remembers the balance before the last change so that a caller can show the
 * difference through getCoinsSnapshot.
 */
package com.game.difference.image.find.interactor.coins;

import com.game.difference.image.find.prefs.AppSettings;
import com.game.difference.image.find.prefs.AppSettingsImpl;

public class CoinWallet {

	private int coins;
	private int previousCoins;
	private static CoinWallet instance;
	private final AppSettings settings;

	private CoinWallet() {
		this.settings = AppSettingsImpl.getInstance();
		this.coins = ((AppSettingsImpl)settings).getGameMoney();
		this.previousCoins = coins;
	}

	public static CoinWallet getInstance() {
		if (instance == null) {
			instance = new CoinWallet();
		}

		return instance;
	}

	public void addCoins(int numberCoins) {
		previousCoins = ((AppSettingsImpl)settings).getGameMoney();
		coins = previousCoins + numberCoins;
		((AppSettingsImpl)settings).setGameMoney(coins);
	}

	/**
	 * When the stored balance is too small, nothing is written, the previous value is left
	 * unchanged and false is returned.
	 */
	public boolean spendCoins(int numberCoins) {
		int storageCoins = ((AppSettingsImpl)settings).getGameMoney();
		if (storageCoins >= numberCoins) {
			previousCoins = storageCoins;
			coins = storageCoins - numberCoins;
			((AppSettingsImpl)settings).setGameMoney(coins);
			return true;
		} else {
			return false;
		}
	}

	public boolean canAfford(int numberCoins) {
		int storageCoins = ((AppSettingsImpl)settings).getGameMoney();
		return storageCoins >= numberCoins;
	}

	/**
	 * Returns [previous, current] and then sets previous to current, so a second call with no
	 * change in between repeats the same value twice. For example, starting at 80, addCoins(20)
	 * followed by two calls gives [80, 100] and then [100, 100].
	 */
	public int[] getCoinsSnapshot() {
		int[] snapshot = new int[2];
		snapshot[0] = previousCoins;
		previousCoins = coins;
		snapshot[1] = previousCoins;
		return snapshot;
	}
}
