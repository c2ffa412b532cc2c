package dev.valrelia.pixeltaskbarenabler.xposed;

import android.content.Context;

import dev.valrelia.pixeltaskbarenabler.SettingsProvider;
import dev.valrelia.pixeltaskbarenabler.xposed.utils.ExtendedRemotePreferences;

/**
 * The app's saved settings as the module sees them in the host process; null until {@link #init}.
 */
public final class XPrefs {
  /**
   * Read by the mods. Until init runs, a read throws NullPointerException.
   */
  public static ExtendedRemotePreferences Xprefs;

  private XPrefs() {}

  public static void init(Context context) {
    // Each call replaces the previous instance.
    Xprefs = new ExtendedRemotePreferences(context, SettingsProvider.AUTHORITY, SettingsProvider.PREFS_NAME);
  }
}
