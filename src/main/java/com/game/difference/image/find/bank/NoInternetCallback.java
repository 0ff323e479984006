package com.game.difference.image.find.bank;

/**
 * Marks the bank screen that BankItemView reports to.
 */
public interface NoInternetCallback {
}
