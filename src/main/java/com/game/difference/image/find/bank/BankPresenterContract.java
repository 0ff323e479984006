/*
 * Declares nothing; BankFragment stores its presenter as this type and casts it.
 */
package com.game.difference.image.find.bank;

public interface BankPresenterContract {
}
