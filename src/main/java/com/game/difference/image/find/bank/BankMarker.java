/*
 * Empty marker interface; BankPresenter implements it without any methods.
 */
package com.game.difference.image.find.bank;

public interface BankMarker {
}
