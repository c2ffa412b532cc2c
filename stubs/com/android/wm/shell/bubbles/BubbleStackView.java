// Stand-in for SystemUI's bubble stack (the host is not served here): the scrim, the row of
// bubble icons with the overflow button, and the expanded panel. Hooked methods are called
// through XposedHelpers, so the framework's hooks run around them.
package com.android.wm.shell.bubbles;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.android.wm.shell.bubbles.animation.PhysicsAnimationLayout;

import de.robv.android.xposed.XposedHelpers;

public class BubbleStackView extends FrameLayout {
  public final View mScrim;
  public final PhysicsAnimationLayout mBubbleContainer;
  public final BubbleOverflow mBubbleOverflow;
  public final BubblePositioner mPositioner;

  public BubbleStackView(Context context, BubbleOverflow overflow) {
    super(context);
    mBubbleOverflow = overflow;
    mPositioner = new BubblePositioner(context);
    XposedHelpers.callMethod(mPositioner, "updateInternal");
    mScrim = new View(context);
    mScrim.setBackgroundColor(0xFF000000);
    mScrim.setAlpha(0f);
    addView(mScrim, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    mBubbleContainer = new PhysicsAnimationLayout(context);
    addView(mBubbleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    addView(overflow.expandedView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    XposedHelpers.callMethod(overflow.expandedView, "initialize");
    XposedHelpers.callMethod(this, "updateOverflow");
    overflow.overflowBtn.setOnClickListener(v -> expandOntoOverflow());
  }

  /** The overflow button was tapped: its panel shows, then its clip opens in steps. */
  private void expandOntoOverflow() {
    BubbleExpandedView view = mBubbleOverflow.expandedView;
    XposedHelpers.callMethod(view.mOverflowView, "show");
    for (int quarters = 2; quarters >= 0; quarters--) {
      view.mTopClip = view.mBottomClip = view.getHeight() * quarters / 4;
      XposedHelpers.callMethod(view, "onContainerClipUpdate");
    }
  }

  /** Shows the scrim at SystemUI's 0.32 alpha, or hides it. */
  public void showScrim(boolean show) {
    mScrim.setVisibility(show ? VISIBLE : INVISIBLE);
    mScrim.setAlpha(show ? 0.32f : 0f);
  }

  /** The overflow button goes last in the row. */
  public void updateOverflow() {
    View icon = mBubbleOverflow.getIconView();
    if (icon.getParent() == null) mBubbleContainer.addView(icon, bubbleSize());
  }

  /** A new bubble goes first in the row. */
  public void addBubble(Bubble bubble) {
    BadgedImageView icon = new BadgedImageView(getContext());
    mBubbleContainer.addView(icon, 0, bubbleSize());
    XposedHelpers.callMethod(icon, "initialize");
    XposedHelpers.callMethod(icon, "setRenderedBubble", bubble);
  }

  /** SystemUI's 52 dp bubbles. */
  private LayoutParams bubbleSize() {
    int size = Math.round(52 * getResources().getDisplayMetrics().density);
    return new LayoutParams(size, size);
  }
}
