// Stand-in for SystemUI's bubble positioner (the host is not served here): the spacing between
// bubbles and the keyboard state.
package com.android.wm.shell.bubbles;

import android.content.Context;

public class BubblePositioner {
  public final Context mContext;
  public int mSpacingBetweenBubbles;
  public boolean mImeVisible;

  BubblePositioner(Context context) {
    mContext = context;
  }

  /** SystemUI's 8 dp between bubbles. */
  public void updateInternal() {
    mSpacingBetweenBubbles = Math.round(8 * mContext.getResources().getDisplayMetrics().density);
  }

  public void setImeVisible(boolean visible) {
    mImeVisible = visible;
  }
}
