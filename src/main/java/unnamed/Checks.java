/*
 * Throws IllegalArgumentException with the message when condition is false.
 */
package unnamed;

/**
 * Argument checks.
 */
public final class Checks {
   public static void require(String message, boolean condition) {
      if (!condition) {
         throw new IllegalArgumentException(message);
      }
   }
}
