package dev.valrelia.pixeltaskbarenabler.xposed.modpacks.systemui.mods;

import android.content.Context;
import android.util.TypedValue;

/**
 * Insets shared by the bubble mods.
 */
public final class BubbleInsets {
  private static final int CONTENT_INSET_DP = 16;

  private BubbleInsets() {}

  /** Space between the panel's edge and its content, in pixels. */
  public static int contentInset(Context context) {
    // 16 dp rounded to pixels. Example: at density 2.75 it gives 44 px.
    return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CONTENT_INSET_DP,
        context.getResources().getDisplayMetrics()));
  }
}
