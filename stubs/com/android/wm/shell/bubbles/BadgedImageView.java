// Stand-in for SystemUI's bubble icon view (the host is not served here): a frame holding the
// icon image.
package com.android.wm.shell.bubbles;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class BadgedImageView extends FrameLayout {
  public final ImageView mBubbleIcon;

  public BadgedImageView(Context context) {
    super(context);
    mBubbleIcon = new ImageView(context);
    addView(mBubbleIcon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  }

  public void initialize() {}

  /** The view shows the bubble; its icon is the host's drawing, which these stand-ins lack. */
  public void setRenderedBubble(Object bubble) {}
}
