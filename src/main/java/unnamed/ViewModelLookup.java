package unnamed;

/**
 * Owner of the suspending lookup that SuspendingContinuation resumes.
 */
public final class ViewModelLookup {
   // A resumed call (label sign bit set) clears the bit and returns the result it was resumed
   // with; a first call returns the value it was given.
   public Object awaitResult(Object value, SuspendingContinuation continuation) {
      if ((continuation.label & Integer.MIN_VALUE) == 0) {
         return value;
      }
      // Clearing the bit makes a later call with this continuation count as a first call.
      continuation.label &= Integer.MAX_VALUE;
      return continuation.result;
   }
}
