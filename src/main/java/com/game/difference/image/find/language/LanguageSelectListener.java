/*
 * Declares no methods; LanguagePresenterImpl implements it and LanguageAdapter casts listeners
 * back to that class.
 */
package com.game.difference.image.find.language;

public interface LanguageSelectListener {

}
