package dev.valrelia.pixeltaskbarenabler.xposed.modpacks.systemui.mods;

import android.view.View;

import de.robv.android.xposed.XposedHelpers;

/**
 * What the other mods ask of the reversed bubble layout: whether it is on, to let a bubble open
 * while the keyboard closes, and to lay the stack out again. This module does not turn it on.
 */
public final class ReverseBubbleLayoutMod {
  public static boolean enabled;
  static boolean ignoringClosingIme;

  private ReverseBubbleLayoutMod() {}

  public static void ignoreClosingIme() {
    ignoringClosingIme = true;
  }

  public static void refreshLayout(Object controller) {
    if (!enabled) return;
    Object stack = XposedHelpers.getObjectField(controller, "mStackView");
    if (stack instanceof View) ((View) stack).requestLayout();
  }
}
