/*
 * Holds a fixed array of thirteen attribute ids as a shared constant.
 */
package unnamed;

public abstract class ThemeAttributes {
   public static final int[] ATTRIBUTE_IDS = new int[]{16843071, 16843072, 2130968745, 2130968746, 2130968747, 2130968749, 2130968750, 2130968751, 2130968939, 2130968940, 2130968942, 2130968943, 2130968945};
}
