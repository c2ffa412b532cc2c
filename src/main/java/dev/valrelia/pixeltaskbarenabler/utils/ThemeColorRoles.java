package dev.valrelia.pixeltaskbarenabler.utils;

import android.content.Context;

/**
 * Colour roles of the system's dynamic palette that a custom colour can follow instead of a fixed
 * value. Each role names one palette colour for light mode and one for dark mode.
 */
public final class ThemeColorRoles {

    /**
     * An empty or unknown id matches no role, so resolution falls back to the caller's value.
     */
    public static final class Role {
        public final String id;
        final int lightColorRes;
        final int darkColorRes;

        Role(String id, int lightColorRes, int darkColorRes) {
            this.id = id;
            this.lightColorRes = lightColorRes;
            this.darkColorRes = darkColorRes;
        }
    }

    public static final Role[] ROLES = {
        new Role("PRIMARY_SURFACE", android.R.color.system_primary_dark, android.R.color.system_accent1_800),
        new Role("ON_SURFACE", android.R.color.system_on_surface_light, android.R.color.system_on_surface_dark),
        new Role("BACKDROP_ACCENT", android.R.color.system_accent1_800, android.R.color.system_accent1_200),
    };

    private ThemeColorRoles() {
    }

    /**
     * The role's colour with the alpha of {@code fallbackArgb}; {@code fallbackArgb} itself when
     * the role is empty, unknown or cannot be read.
     */
    public static int resolveArgb(Context context, String roleId, boolean dark, int fallbackArgb) {
        // A fallback of 0 marks "not resolved". This works because a resolved colour is ORed with
        // 0xFF000000 and so is never 0.
        int rgb = resolveOpaqueRgb(context, roleId, dark, 0);
        // Keeps the fallback's alpha and takes the role's RGB. Example: role 0xFF112233 with
        // fallback 0x80000000 gives 0x80112233.
        return rgb == 0 ? fallbackArgb : (fallbackArgb & 0xFF000000) | (rgb & 0x00FFFFFF);
    }

    /** The role's colour made opaque; {@code fallback} when the role cannot be resolved. */
    public static int resolveOpaqueRgb(Context context, String roleId, boolean dark, int fallback) {
        // The first role whose id equals roleId wins. A null roleId never matches, because
        // equals(null) is false.
        for (Role role : ROLES) {
            if (role.id.equals(roleId)) {
                try {
                    // A colour the system cannot resolve throws Resources.NotFoundException, which
                    // is a RuntimeException and so gives the fallback.
                    return context.getColor(dark ? role.darkColorRes : role.lightColorRes) | 0xFF000000;
                } catch (RuntimeException e) {
                    return fallback;
                }
            }
        }
        return fallback;
    }
}
