// Stand-in for SystemUI's expanded bubble panel (the host is not served here): a container with
// rounded corners and clips, holding the overflow's content for the overflow bubble.
package com.android.wm.shell.bubbles;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import de.robv.android.xposed.XposedHelpers;

public class BubbleExpandedView extends LinearLayout {
  public final FrameLayout mExpandedViewContainer;
  public final BubbleOverflowContainerView mOverflowView;
  public final boolean mIsOverflow;
  public float mCornerRadius;
  public int mTopClip;
  public int mBottomClip;

  BubbleExpandedView(Context context, BubbleOverflowContainerView overflowView) {
    super(context);
    mOverflowView = overflowView;
    mIsOverflow = overflowView != null;
    mExpandedViewContainer = new FrameLayout(context);
    if (overflowView != null) mExpandedViewContainer.addView(overflowView);
    addView(mExpandedViewContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  }

  /** Sets the view up in its stack: the theme's attributes apply. */
  public void initialize() {
    XposedHelpers.callMethod(this, "applyThemeAttrs");
  }

  /** The corner radius and the surface colour of the theme. */
  public void applyThemeAttrs() {
    mCornerRadius = 28 * getResources().getDisplayMetrics().density;
    mExpandedViewContainer.setBackgroundColor(getContext().getColor(android.R.color.system_surface_container_light));
  }

  public void onContainerClipUpdate() {
    invalidate();
  }
}
