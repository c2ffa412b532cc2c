/*
 * Continuation for a suspended awaitResult call. When resumed, it stores the result, sets the sign
 * bit of label and calls awaitResult on the provider again with itself.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendingContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public final ViewModelLookup provider;

   public SuspendingContinuation(ViewModelLookup provider, ContinuationImpl completion) {
      super(completion);
      this.provider = provider;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.provider.awaitResult(null, this);
   }
}
