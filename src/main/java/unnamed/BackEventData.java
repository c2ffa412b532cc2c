package unnamed;

/**
 * A back gesture event: touch position, progress and the edge it started from.
 */
public final class BackEventData {
   /**
    * Plain mutable fields; they read zero until set.
    */
   public float touchX;
   public float touchY;
   public float progress;
   public int swipeEdge;
}
