/*
 * Empty interface implemented by BankPresenter; it declares no methods.
 */
package com.game.difference.image.find.bank;

public interface BankRewardListener {
}
