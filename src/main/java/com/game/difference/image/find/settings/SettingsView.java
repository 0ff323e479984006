/*
 * Declares no methods; SettingsFragment implements it and SettingsPresenterImpl casts it back
 * before each use.
 */
package com.game.difference.image.find.settings;

public interface SettingsView {

}
