/*
 * Static array helpers that share no state. They provide a deep content comparison that recurses
 * into nested arrays, range copies built on System.arraycopy, a checked range copy, and a
 * conversion to a set whose form depends on the array length.
 */
package unnamed;

import kotlin.collections.EmptySet;
import kotlin.collections.MapsKt;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class ArrayHelpers extends ArrayHelpersBase {
   /**
    * Returns true when both arrays have the same length and each pair of elements is one of three
    * things: the same reference, equal nested arrays of the same element type, or equal by equals.
    * A null on only one side gives false.
    */
   public static boolean contentDeepEquals(Object[] first, Object[] second) {
      // The same reference, including two nulls, counts as equal without checking length.
      if (first == second) {
         return true;
      } else {
         if (first.length == second.length) {
            int length = first.length;

            for(int i = 0; i < length; ++i) {
               Object left = first[i];
               Object right = second[i];
               if (left != right) {
                  if (left == null) {
                     return false;
                  }

                  if (right == null) {
                     return false;
                  }

                  // Arrays of different element types, such as int[] against long[], fall through
                  // to equals, which compares array references and so gives false.
                  if (left instanceof Object[] && right instanceof Object[]) {
                     if (!contentDeepEquals((Object[])left, (Object[])right)) {
                        return false;
                     }
                  } else if (left instanceof byte[] && right instanceof byte[]) {
                     if (!Arrays.equals((byte[])left, (byte[])right)) {
                        return false;
                     }
                  } else if (left instanceof short[] && right instanceof short[]) {
                     if (!Arrays.equals((short[])left, (short[])right)) {
                        return false;
                     }
                  } else if (left instanceof int[] && right instanceof int[]) {
                     if (!Arrays.equals((int[])left, (int[])right)) {
                        return false;
                     }
                  } else if (left instanceof long[] && right instanceof long[]) {
                     if (!Arrays.equals((long[])left, (long[])right)) {
                        return false;
                     }
                  } else if (left instanceof float[] && right instanceof float[]) {
                     if (!Arrays.equals((float[])left, (float[])right)) {
                        return false;
                     }
                  } else if (left instanceof double[] && right instanceof double[]) {
                     if (!Arrays.equals((double[])left, (double[])right)) {
                        return false;
                     }
                  } else if (left instanceof char[] && right instanceof char[]) {
                     if (!Arrays.equals((char[])left, (char[])right)) {
                        return false;
                     }
                  } else if (left instanceof boolean[] && right instanceof boolean[]) {
                     if (!Arrays.equals((boolean[])left, (boolean[])right)) {
                        return false;
                     }
                  } else if (!left.equals(right)) {
                     return false;
                  }
               }
            }

            return true;
         } else {
            return false;
         }
      }
   }

   /**
    * Copies source[startIndex, endIndex) to destination from destinationOffset; start 2 and end 5
    * copy three ints. The offset comes first here, unlike copyInto.
    */
   public static void copyIntsInto(int destinationOffset, int startIndex, int[] source, int[] destination, int endIndex) {
      System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
   }

   public static void copyInto(Object[] source, Object[] destination, int destinationOffset, int startIndex, int endIndex) {
      System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
   }

   // Bits 4 and 8 of the mask select the default start and end index
   public static void copyIntoDefault(Object[] source, Object[] destination, int startIndex, int endIndex, int mask) {
      if ((mask & 4) != 0) {
         startIndex = 0;
      }

      // With mask 12 and a source of length 6, all six elements go to index 0. With mask 0, start
      // 1 and end 4, three elements are copied.
      System.arraycopy(source, startIndex, destination, 0, ((mask & 8) != 0 ? source.length : endIndex) - startIndex);
   }

   /**
    * Only toIndex is checked against the size, with its own message. Other bad ranges are left to
    * Arrays.copyOfRange to reject.
    */
   public static Object[] copyOfRangeChecked(Object[] source, int fromIndex, int toIndex) {
      int length = source.length;
      if (toIndex > length) {
         throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + length + ").");
      } else {
         return Arrays.copyOfRange(source, fromIndex, toIndex);
      }
   }

   /**
    * Returns the shared empty set for no elements and a one-element set for one. Otherwise it
    * returns a LinkedHashSet that keeps first-seen order and drops duplicates, so {a, b, a} gives
    * {a, b}.
    */
   public static Set toSet(Object[] source) {
      int length = source.length;
      if (length != 0) {
         if (length != 1) {
            // Sized by mapCapacity from the length, so adding every element need not grow the
            // table.
            LinkedHashSet set = new LinkedHashSet<>(MapsKt.mapCapacity(source.length));
            int count = source.length;

            for(int i = 0; i < count; ++i) {
               set.add(source[i]);
            }

            return set;
         } else {
            return Collections.singleton(source[0]);
         }
      } else {
         return EmptySet.INSTANCE;
      }
   }
}
