package unnamed;

/**
 * Holds one state value.
 */
public final class MutableStateHolder {
   public Object value;

   // Sets the value when the expected one is null or is the current value.
   public void update(Object expected, Object value) {
      // A null expected always matches; a null current value matches no other expected value.
      if (expected == null || expected.equals(this.value)) {
         this.value = value;
      }
   }
}
