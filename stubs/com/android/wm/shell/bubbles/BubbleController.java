// Stand-in for SystemUI's bubble controller (the host is not served here): only the fields and
// methods the module's mods reach by name. Building it builds the bubble views the mods restyle.
// Hooked methods are called through XposedHelpers, so the framework's hooks run around them.
package com.android.wm.shell.bubbles;

import android.content.Context;
import android.content.res.Configuration;

import de.robv.android.xposed.XposedHelpers;

public class BubbleController {
  public final BubbleData mBubbleData;
  public final BubbleStackView mStackView;

  public BubbleController(Context context) {
    mBubbleData = new BubbleData(context, this);
    mStackView = new BubbleStackView(context, mBubbleData.mOverflow);
  }

  /** The overflow's button, expanded view and panel take the new theme. */
  public void onThemeChanged() {
    BubbleOverflow overflow = mBubbleData.mOverflow;
    XposedHelpers.callMethod(overflow, "updateBtnTheme");
    XposedHelpers.callMethod(overflow.expandedView, "applyThemeAttrs");
    XposedHelpers.callMethod(overflow.expandedView.mOverflowView, "updateTheme");
  }

  /** The positioner measures the new configuration. */
  public void onConfigurationChanged(Configuration newConfig) {
    XposedHelpers.callMethod(mStackView.mPositioner, "updateInternal");
  }

  /** Asks the keyboard to hide: it is gone once its 300 ms hide animation ends. */
  public void hideCurrentInputMethod() {
    mStackView.postDelayed(() -> mStackView.mPositioner.setImeVisible(false), 300);
  }

  public void expandStackAndSelectAppBubble(Bubble bubble) {
    if (!mBubbleData.mBubbles.contains(bubble)) {
      mBubbleData.mBubbles.add(0, bubble);
      XposedHelpers.callMethod(mStackView, "addBubble", bubble);
    }
    mBubbleData.mSelectedBubble = bubble;
  }
}
