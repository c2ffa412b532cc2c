package unnamed;

import java.nio.ByteBuffer;

/**
 * One emoji of the metadata: the loader it belongs to and its index in the metadata list.
 */
public final class EmojiGlyph {
   public int flags;
   public EmojiMetadataLoader repo;
   public int index;

   // The table at this glyph's index in the list's metadata vector (field 6).
   public EmojiMetadataItem getMetadataItem() {
      EmojiMetadataList list = this.repo.metadata;
      ByteBuffer buffer = list.buffer;
      int vector = list.tablePosition + list.fieldOffset(6);
      // Vector offsets are relative to where they are stored; after the length word come 4-byte
      // element offsets, each relative to its own slot.
      int element = vector + buffer.getInt(vector) + 4 + this.index * 4;
      EmojiMetadataItem item = new EmojiMetadataItem();
      item.buffer = buffer;
      item.tablePosition = element + buffer.getInt(element);
      return item;
   }
}
