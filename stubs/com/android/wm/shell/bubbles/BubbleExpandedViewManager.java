// Stand-in for SystemUI's expanded view manager (the host is not served here): the object the
// overflow panel holds, with the controller it was made from in its captured field.
package com.android.wm.shell.bubbles;

public class BubbleExpandedViewManager {
  public final BubbleController $controller;

  BubbleExpandedViewManager(BubbleController controller) {
    $controller = controller;
  }
}
