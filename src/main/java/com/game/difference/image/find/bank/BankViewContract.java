/*
 * Empty view type; BankPresenter stores BankFragment as it and casts back.
 */
package com.game.difference.image.find.bank;

public interface BankViewContract {
}
