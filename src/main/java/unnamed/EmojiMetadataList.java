package unnamed;

import java.nio.ByteBuffer;

/**
 * Root table of the emoji flatbuffer metadata: the buffer and the table's position in it.
 */
public final class EmojiMetadataList {
   public ByteBuffer buffer;
   public int tablePosition;

   // Offset of a field from the table start, read from the table's vtable; 0 when the field is
   // absent.
   public int fieldOffset(int vtableOffset) {
      // The vtable sits at the table minus its first int; its first short is its size, so larger
      // offsets are absent.
      int vtable = this.tablePosition - this.buffer.getInt(this.tablePosition);
      return vtableOffset < this.buffer.getShort(vtable) ? this.buffer.getShort(vtable + vtableOffset) : 0;
   }
}
