package dev.valrelia.pixeltaskbarenabler.xposed.modpacks.systemui.mods;

import android.view.View;

import de.robv.android.xposed.XposedHelpers;

import dev.valrelia.pixeltaskbarenabler.xposed.utils.reflection.ReflectedClass;

/**
 * What the other mods ask of the reversed bubble layout: whether it is on (the saved
 * "enable_reverse_bubble"), to let a bubble open while the keyboard closes, and to lay the stack
 * out again. The reversed layout itself is not part of this code.
 */
public final class ReverseBubbleLayoutMod {
  /**
   * Set from the saved "enable_reverse_bubble"; refreshLayout does nothing while it is false.
   */
  public static boolean enabled;
  /**
   * The latest positioner seen; null until updateInternal has run with the hook in place.
   */
  private static Object sPositioner;

  private ReverseBubbleLayoutMod() {}

  /** Keeps the stack's positioner from its layout passes. */
  public static void applyHooks() {
    // If the host lacks the class, nothing is hooked and sPositioner stays null.
    ReflectedClass.ofIfPossible("com.android.wm.shell.bubbles.BubblePositioner")
        .after("updateInternal")
        .run(param -> sPositioner = param.getThisObject());
  }

  /** The closing keyboard counts as closed at once, so nothing waits for it. */
  public static void ignoreClosingIme() {
    // Does nothing until a positioner has been captured.
    if (sPositioner != null) XposedHelpers.callMethod(sPositioner, "setImeVisible", false);
  }

  public static void refreshLayout(Object controller) {
    if (!enabled) return;
    Object stack = XposedHelpers.getObjectField(controller, "mStackView");
    // A null or non-View stack field is skipped.
    if (stack instanceof View) ((View) stack).requestLayout();
  }
}
