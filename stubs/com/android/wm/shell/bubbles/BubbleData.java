// Stand-in for SystemUI's bubble data (the host is not served here): the live and overflowed
// bubbles, the overflow, and the selected bubble.
package com.android.wm.shell.bubbles;

import android.content.Context;
import android.content.Intent;
import android.os.UserHandle;

import java.util.ArrayList;
import java.util.List;

public class BubbleData {
  public final List<Bubble> mBubbles = new ArrayList<>();
  public final List<Bubble> mOverflowBubbles = new ArrayList<>();
  public final BubbleOverflow mOverflow;
  public Bubble mSelectedBubble;

  BubbleData(Context context, BubbleController controller) {
    mOverflow = new BubbleOverflow(context, controller);
  }

  public List<Bubble> getOverflowBubbles() {
    return mOverflowBubbles;
  }

  /** The bubble of the intent's app for the user, live or overflowed, else a new one. */
  Bubble getOrCreateBubble(Intent intent, UserHandle user) {
    List<Bubble> all = new ArrayList<>(mBubbles);
    all.addAll(mOverflowBubbles);
    for (Bubble b : all) if (b.mPackageName.equals(intent.getPackage()) && user.equals(b.mUser)) return b;
    return new Bubble(intent, user, System.currentTimeMillis());
  }
}
