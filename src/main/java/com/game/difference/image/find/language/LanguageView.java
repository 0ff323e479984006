/*
 * Declares no methods; LanguageFragment implements it and LanguagePresenterImpl casts views back
 * to that class.
 */
package com.game.difference.image.find.language;

public interface LanguageView {

}
