/*
 * Declares no methods, so LanguageFragment casts its presenter to LanguagePresenterImpl.
 */
package com.game.difference.image.find.language;

public interface LanguagePresenter {

}
