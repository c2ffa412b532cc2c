package unnamed;

/**
 * One listener class shared by several call sites; kind picks the behaviour and target holds the
 * object it acts on.
 */
public final class FunctionAdapter implements UnaryFunction {
   public Object target;
   public final int kind;

   public FunctionAdapter(int kind) {
      this.kind = kind;
   }

   @Override
   public final Object apply(Object value) {
      int kind = this.kind;
      Object target = this.target;
      switch(kind) {
         case 0:
            // Keeps a collection that contains itself from printing itself again
            return value == (BaseCollection)target ? "(this Collection)" : String.valueOf(value);
         case 1:
            ((ValueSlot)target).value = (SlotContent)value;
            return VoidResult.INSTANCE;
         default:
            ValueProvider java8Spliterator = (ValueProvider)target;
            return java8Spliterator.get();
      }
   }
}
