/*
 * Joins a prefix and an int, e.g. "n=" and 5 give "n=5".
 */
package unnamed;

/**
 * Builds message texts.
 */
public final class MessageText {
   public static String withValue(int value, String prefix) {
      return prefix + value;
   }
}
