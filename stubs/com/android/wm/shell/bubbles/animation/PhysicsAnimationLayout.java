// Stand-in for SystemUI's animated bubble row (the host is not served here).
package com.android.wm.shell.bubbles.animation;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class PhysicsAnimationLayout extends FrameLayout {
  public PhysicsAnimationLayout(Context context) {
    super(context);
  }

  public void reorderView(View view, int index) {
    removeView(view);
    addView(view, index);
  }
}
