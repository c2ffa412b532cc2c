/*
 * Adapts three operations to one Function, chosen by kind. Kind 0 renders a collection element as
 * text, and kind 1 stores the argument in a ValueSlot and returns Unit. Other kinds ignore the
 * argument and return the Supplier's value.
 */
package unnamed;

import androidx.arch.core.util.Function;
import androidx.core.util.Supplier;

import kotlin.Unit;
import kotlin.collections.AbstractCollection;

public final class FunctionAdapter implements Function {
   public Object target;
   public final int kind;

   public FunctionAdapter(int kind) {
      this.kind = kind;
   }

   @Override
   public final Object apply(Object value) {
      Object target = this.target;
      switch(this.kind) {
         case 0:
            // Keeps a collection that contains itself from printing itself again
            return value == (AbstractCollection)target ? "(this Collection)" : String.valueOf(value);
         case 1:
            ((ValueSlot)target).value = (SlotContent)value;
            return Unit.INSTANCE;
         default:
            Supplier supplier = (Supplier)target;
            return supplier.get();
      }
   }
}
