// Stand-in for SystemUI's overflow panel content (the host is not served here): the list of
// overflowed bubbles and its empty state.
package com.android.wm.shell.bubbles;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.robv.android.xposed.XposedHelpers;

public class BubbleOverflowContainerView extends LinearLayout {
  public final View mRecyclerView;
  public final TextView mEmptyState;
  public final BubbleExpandedViewManager mExpandedViewManager;
  private final BubbleController mController;

  BubbleOverflowContainerView(Context context, BubbleController controller) {
    super(context);
    mController = controller;
    mExpandedViewManager = new BubbleExpandedViewManager(controller);
    setOrientation(VERTICAL);
    mRecyclerView = new FrameLayout(context);
    addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    mEmptyState = new TextView(context);
    mEmptyState.setText("No recent bubbles");
    addView(mEmptyState);
  }

  /** The panel shows with its list of overflowed bubbles brought up to date. */
  public void show() {
    setVisibility(VISIBLE);
    XposedHelpers.callMethod(this, "updateEmptyStateVisibility");
  }

  public void updateTheme() {}

  public void updateEmptyStateVisibility() {
    boolean empty = mController.mBubbleData.getOverflowBubbles().isEmpty();
    mEmptyState.setVisibility(empty ? VISIBLE : GONE);
    mRecyclerView.setVisibility(empty ? GONE : VISIBLE);
  }
}
