package unnamed;

/**
 * A slot holding one value.
 */
public final class ValueSlot {
   public SlotContent value;
}
