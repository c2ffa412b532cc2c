package unnamed;

import android.os.Build;
import android.view.accessibility.AccessibilityNodeInfo;
import android.window.BackEvent;

import java.lang.invoke.VarHandle;

public abstract class AccessibilityCompat {

    /**
     * Copies the platform back event into a plain holder; frame time is only read on SDK 36 and
     * above, otherwise it stays zero.
     */
    public static final BackEventData toBackEventCompat(BackEvent backEvent) {
        float touchX = backEvent.getTouchX();
        float touchY = backEvent.getTouchY();
        float progress = backEvent.getProgress();
        int swipeEdge = backEvent.getSwipeEdge();
        long frameTimeMillis = Build.VERSION.SDK_INT >= 36 ? backEvent.getFrameTimeMillis() : 0L;
        BackEventData backEventData = new BackEventData();
        backEventData.swipeEdge = swipeEdge;
        backEventData.progress = progress;
        backEventData.touchX = touchX;
        backEventData.touchY = touchY;
        backEventData.frameTimeMillis = frameTimeMillis;
        // Makes the field writes visible before the holder is handed to another thread.
        VarHandle.storeStoreFence();
        return backEventData;
    }

    /**
     * Thin wrappers so callers touch these newer node methods in one place.
     */
    public static int getCheckedState(AccessibilityNodeInfo accessibilityNodeInfo) {
        return accessibilityNodeInfo.getChecked();
    }

    public static int getExpandedState(AccessibilityNodeInfo accessibilityNodeInfo) {
        return accessibilityNodeInfo.getExpandedState();
    }

    public static CharSequence getSupplementalDescription(AccessibilityNodeInfo accessibilityNodeInfo) {
        return accessibilityNodeInfo.getSupplementalDescription();
    }

    public static boolean isFieldRequired(AccessibilityNodeInfo accessibilityNodeInfo) {
        return accessibilityNodeInfo.isFieldRequired();
    }
}
