/*
 * One static map of factory defaults, filled once when the class loads and read through three
 * typed getters that cast the stored value; keys hold strings, booleans or ints.
 */
package dev.valrelia.pixeltaskbarenabler.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory defaults of every setting, shared by the app (reset, first start) and the module (the
 * value used when the app has saved nothing).
 */
public final class DefaultSettings {
    /**
     * Values keep their own types, so getBoolean or getInt on a string entry throws
     * ClassCastException; an unknown key gives null from getString but a NullPointerException from
     * the other two when unboxing.
     */
    private static final Map<String, Object> DEFAULTS = new HashMap<>();

    static {
        // Kept as a string; the module applies its mods only when the saved value is "1".
        DEFAULTS.put("taskBarMode", "0");
        DEFAULTS.put("mobile_recents", false);
        DEFAULTS.put("taskbar_scale", 100);
        DEFAULTS.put("grid_header_scale", 100);
        DEFAULTS.put("mobile_header_scale", 100);
        DEFAULTS.put("taskbar_icon_count", 6);
        DEFAULTS.put("taskbar_all_apps_left", false);
        DEFAULTS.put("enable_reverse_bubble", false);
        DEFAULTS.put("bubble_overflow_left", false);
        DEFAULTS.put("dismiss_position", "CENTER");
        DEFAULTS.put("overflow_all_apps", false);
        DEFAULTS.put("bubble_backdrop_opacity", 50);
        DEFAULTS.put("bubble_backdrop_blur", false);
        DEFAULTS.put("bubble_backdrop_blur_radius", 15);
        DEFAULTS.put("all_apps_blur_radius", 50);
        DEFAULTS.put("bubble_backdrop_custom_color_enabled", false);
        DEFAULTS.put("bubble_backdrop_custom_color", 0xFF000000);
        // An empty role makes ThemeColorRoles.resolveArgb return the fixed colour given above.
        DEFAULTS.put("bubble_backdrop_custom_color_role", "");
        DEFAULTS.put("all_apps_custom_color_enabled", false);
        DEFAULTS.put("all_apps_custom_color", 0xA6000000);
        DEFAULTS.put("all_apps_custom_color_role", "");
        DEFAULTS.put("all_apps_custom_text_color_enabled", false);
        DEFAULTS.put("all_apps_custom_text_color", 0xFFFFFFFF);
        DEFAULTS.put("all_apps_custom_text_color_role", "");
    }

    private DefaultSettings() {
    }

    public static String getString(String key) {
        return (String) DEFAULTS.get(key);
    }

    public static boolean getBoolean(String key) {
        return (Boolean) DEFAULTS.get(key);
    }

    public static int getInt(String key) {
        return (Integer) DEFAULTS.get(key);
    }
}
