/*
 * Copies a platform BackEvent's touch position, progress and swipe edge into a new BackEventData
 * holder.
 */
package unnamed;

import android.window.BackEvent;

import java.lang.invoke.VarHandle;

public abstract class AccessibilityCompat {

    /**
     * Copies the platform back event into a plain holder.
     */
    public static final BackEventData toBackEventCompat(BackEvent backEvent) {
        float touchX = backEvent.getTouchX();
        float touchY = backEvent.getTouchY();
        float progress = backEvent.getProgress();
        int swipeEdge = backEvent.getSwipeEdge();
        BackEventData backEventData = new BackEventData();
        backEventData.swipeEdge = swipeEdge;
        backEventData.progress = progress;
        backEventData.touchX = touchX;
        backEventData.touchY = touchY;
        // Keeps the field writes ordered before the holder is returned, so a thread that sees the
        // returned reference also sees the filled fields.
        VarHandle.storeStoreFence();
        return backEventData;
    }
}
