/*
 * Declares no methods, so SettingsFragment casts its presenter to SettingsPresenterImpl for every
 * call.
 */
package com.game.difference.image.find.settings;

public interface SettingsPresenter {

}
