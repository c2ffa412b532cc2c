package dev.valrelia.pixeltaskbarenabler.utils;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * Colours picked by theme role rather than by value: a role follows the system palette, light or
 * dark. An empty or unknown role id means the colour itself.
 */
public final class ThemeColorRoles {

  public static final class Role {
    public final String id;
    private final int lightColorRes;
    private final int darkColorRes;

    Role(String id, int lightColorRes, int darkColorRes) {
      this.id = id;
      this.lightColorRes = lightColorRes;
      this.darkColorRes = darkColorRes;
    }
  }

  public static final List<Role> ROLES = Arrays.asList(
      new Role("PRIMARY_SURFACE", android.R.color.system_primary_dark, android.R.color.system_accent1_800),
      new Role("ON_SURFACE", android.R.color.system_on_surface_light, android.R.color.system_on_surface_dark),
      new Role("BACKDROP_ACCENT", android.R.color.system_accent1_800, android.R.color.system_accent1_200));

  private ThemeColorRoles() {}

  private static Role find(String id) {
    for (Role role : ROLES) if (role.id.equals(id)) return role;
    return null;
  }

  /** The role's colour with the alpha of {@code argb}; {@code argb} itself without a role. */
  public static int resolveArgb(Context context, String roleId, boolean dark, int argb) {
    Role role = find(roleId);
    if (role == null) return argb;
    int rgb = context.getColor(dark ? role.darkColorRes : role.lightColorRes) & 0x00FFFFFF;
    return (argb & 0xFF000000) | rgb;
  }

  /** As {@link #resolveArgb}, fully opaque. */
  public static int resolveOpaqueRgb(Context context, String roleId, boolean dark, int argb) {
    return 0xFF000000 | resolveArgb(context, roleId, dark, argb);
  }
}
