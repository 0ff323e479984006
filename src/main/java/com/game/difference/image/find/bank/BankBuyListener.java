package com.game.difference.image.find.bank;

/**
 * Marks the bank screen that BankItemView reports its buy taps to.
 */
public interface BankBuyListener {
}
