// Stand-in for SystemUI's bubble controller (the host is not served here): only the fields and
// methods the module's mods reach by name. Building it builds the bubble views the mods restyle.
package com.android.wm.shell.bubbles;

import android.content.Context;
import android.content.res.Configuration;

public class BubbleController {
  public final BubbleData mBubbleData;
  public final BubbleStackView mStackView;

  public BubbleController(Context context) {
    mBubbleData = new BubbleData(context, this);
    mStackView = new BubbleStackView(context, mBubbleData.mOverflow);
  }

  public void onThemeChanged() {}

  public void onConfigurationChanged(Configuration newConfig) {}

  public void hideCurrentInputMethod() {
    mStackView.mPositioner.mImeVisible = false;
  }

  public void expandStackAndSelectAppBubble(Bubble bubble) {
    if (!mBubbleData.mBubbles.contains(bubble)) {
      mBubbleData.mBubbles.add(0, bubble);
      mStackView.addBubble(bubble);
    }
    mBubbleData.mSelectedBubble = bubble;
    mBubbleData.mExpanded = true;
  }
}
