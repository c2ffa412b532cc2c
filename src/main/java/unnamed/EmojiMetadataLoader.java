/*
 * Builds an emoji lookup from a typeface and flatbuffer metadata. For each entry, it creates a
 * glyph, writes the entry's id as UTF-16 into a two-char slot of chars, and inserts the glyph into
 * the trie at root, keyed by its codepoints. A missing vector field gives zero entries and an
 * empty trie.
 */
package unnamed;

import android.graphics.Typeface;

import java.lang.invoke.VarHandle;

public final class EmojiMetadataLoader {
   public final char[] chars;
   public final EmojiMetadataList metadata;
   public final EmojiNode root;
   public final Typeface typeface;

   public EmojiMetadataLoader(Typeface typeface, EmojiMetadataList metadata) {
      this.typeface = typeface;
      this.metadata = metadata;
      this.root = new EmojiNode(1024);
      // Length of the metadata vector in the flatbuffer table
      int offset = metadata.fieldOffset(6);
      int count;
      if (offset != 0) {
         int position = offset + metadata.tablePosition;
         // A flatbuffer vector field holds a relative offset. Adding it to its own position gives
         // the vector, whose first int is its element count.
         int vector = metadata.buffer.getInt(position) + position;
         count = metadata.buffer.getInt(vector);
      } else {
         count = 0;
      }

      // Two chars per entry fit any code point as a surrogate pair; an id in the basic plane fills
      // only the first slot.
      this.chars = new char[count * 2];
      offset = metadata.fieldOffset(6);
      int size;
      if (offset != 0) {
         int position = offset + metadata.tablePosition;
         int vector = metadata.buffer.getInt(position) + position;
         size = metadata.buffer.getInt(vector);
      } else {
         size = 0;
      }

      for(int index = 0; index < size; ++index) {
         EmojiGlyph glyph = new EmojiGlyph();
         glyph.flags = 0;
         glyph.repo = this;
         glyph.index = index;
         // Orders the glyph's field writes before it is read and stored in the trie.
         VarHandle.storeStoreFence();
         EmojiMetadataItem item = glyph.getMetadataItem();
         int idOffset = item.fieldOffset(4);
         // A missing id field writes code point 0. Entry 3 writes at chars[6].
         Character.toChars(idOffset != 0 ? item.buffer.getInt(idOffset + item.tablePosition) : 0, this.chars, index * 2);
         item = glyph.getMetadataItem();
         int codepointsOffset = item.fieldOffset(16);
         int codepointsLength;
         if (codepointsOffset != 0) {
            int position = codepointsOffset + item.tablePosition;
            int vector = item.buffer.getInt(position) + position;
            codepointsLength = item.buffer.getInt(vector);
         } else {
            codepointsLength = 0;
         }

         // Each entry must list at least one codepoint, or construction fails.
         Checks.require("invalid metadata codepoint length", codepointsLength > 0);
         EmojiNode root = this.root;
         item = glyph.getMetadataItem();
         codepointsOffset = item.fieldOffset(16);
         int length;
         if (codepointsOffset != 0) {
            int position = codepointsOffset + item.tablePosition;
            int vector = item.buffer.getInt(position) + position;
            length = item.buffer.getInt(vector);
         } else {
            length = 0;
         }

         // Inserts the glyph along its codepoints from index 0 to length - 1.
         root.put(glyph, 0, length - 1);
      }

   }
}
