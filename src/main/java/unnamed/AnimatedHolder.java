package unnamed;

/**
 * Holds the delegate an animation runs for.
 */
public final class AnimatedHolder {
   /**
    * Public and mutable; it starts out null.
    */
   public Object delegate;
}
