/*
 * Empty marker interface; the shown callers cast it to AppSettingsImpl to reach any setting.
 */
package com.game.difference.image.find.prefs;

public interface AppSettings {

}
