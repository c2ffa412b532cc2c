package dev.valrelia.pixeltaskbarenabler.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The factory value of each setting, read where a setting has not been saved yet.
 */
public final class DefaultSettings {
  private static final Map<String, Object> DEFAULTS = new HashMap<>();

  static {
    DEFAULTS.put("taskBarMode", "0");
    DEFAULTS.put("overflow_all_apps", false);
    DEFAULTS.put("bubble_overflow_left", false);
    DEFAULTS.put("bubble_backdrop_opacity", 50);
    DEFAULTS.put("bubble_backdrop_blur", false);
    DEFAULTS.put("bubble_backdrop_blur_radius", 15);
    DEFAULTS.put("bubble_backdrop_custom_color_enabled", false);
    DEFAULTS.put("bubble_backdrop_custom_color", 0xFF000000);
    DEFAULTS.put("bubble_backdrop_custom_color_role", "");
    DEFAULTS.put("all_apps_blur_radius", 50);
    DEFAULTS.put("all_apps_custom_color_enabled", false);
    DEFAULTS.put("all_apps_custom_color", 0xA6000000);
    DEFAULTS.put("all_apps_custom_color_role", "");
    DEFAULTS.put("all_apps_custom_text_color_enabled", false);
    DEFAULTS.put("all_apps_custom_text_color", 0xFFFFFFFF);
    DEFAULTS.put("all_apps_custom_text_color_role", "");
  }

  private DefaultSettings() {}

  private static Object get(String key) {
    Object value = DEFAULTS.get(key);
    if (value == null) throw new IllegalArgumentException("No default for " + key);
    return value;
  }

  public static String getString(String key) {
    return (String) get(key);
  }

  public static boolean getBoolean(String key) {
    return (Boolean) get(key);
  }

  public static int getInt(String key) {
    return (Integer) get(key);
  }
}
