// Stand-in for SystemUI's bubble overflow (the host is not served here): its button in the stack
// and its expanded panel.
package com.android.wm.shell.bubbles;

import android.content.Context;
import android.view.View;

import de.robv.android.xposed.XposedHelpers;

public class BubbleOverflow {
  public final BadgedImageView overflowBtn;
  public final BubbleExpandedView expandedView;

  BubbleOverflow(Context context, BubbleController controller) {
    overflowBtn = new BadgedImageView(context);
    XposedHelpers.callMethod(overflowBtn, "initialize");
    XposedHelpers.callMethod(this, "updateBtnTheme");
    XposedHelpers.callMethod(overflowBtn, "setRenderedBubble", this);
    expandedView = new BubbleExpandedView(context, new BubbleOverflowContainerView(context, controller));
  }

  public View getIconView() {
    return overflowBtn;
  }

  public void updateBtnTheme() {
    overflowBtn.mBubbleIcon.setImageResource(android.R.drawable.ic_menu_more);
  }
}
