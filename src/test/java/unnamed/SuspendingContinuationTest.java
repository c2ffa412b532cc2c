/*
 * Checks that resuming a SuspendingContinuation built from a ViewModelLookup passes the resume
 * value through the completion to the outermost continuation.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import org.junit.Test;

public class SuspendingContinuationTest {
  /**
   * Set by the caller's resumeWith and read by the assertion.
   */
  private Object received;

  /** A resumed lookup hands the value it was resumed with on to its caller's continuation. */
  @Test
  public void resumedLookupCompletesWithItsValue() {
    Continuation<Object> caller = new Continuation<Object>() {
      @Override public CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
      }

      @Override public void resumeWith(Object result) {
        received = result;
      }
    };
    // invokeSuspend returns its input, so ContinuationImpl's resumeWith forwards that value to
    // caller.
    ContinuationImpl completion = new ContinuationImpl(caller) {
      @Override protected Object invokeSuspend(Object result) {
        return result;
      }
    };

    new SuspendingContinuation(new ViewModelLookup(), completion).resumeWith("model");

    assertEquals("model", received);
  }
}
