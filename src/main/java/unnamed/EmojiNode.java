package unnamed;

import android.util.SparseArray;

/**
 * Node of the emoji lookup tree, children keyed by code point; a glyph sits at the node of its
 * last code point.
 */
public final class EmojiNode {
   public final SparseArray<EmojiNode> children;
   public EmojiGlyph glyph;

   public EmojiNode(int capacity) {
      this.children = new SparseArray<>(capacity);
   }

   // Adds the glyph along its code points (field 16 of its metadata) from start to end, both
   // included.
   public void put(EmojiGlyph glyph, int start, int end) {
      EmojiMetadataItem item = glyph.getMetadataItem();
      int vector = item.tablePosition + item.fieldOffset(16);
      // Element start of the code point vector: the vector's length word, then 4-byte ints.
      int codepoint = item.buffer.getInt(vector + item.buffer.getInt(vector) + 4 + start * 4);
      EmojiNode node = this.children.get(codepoint);
      if (node == null) {
         node = new EmojiNode(1);
         this.children.put(codepoint, node);
      }
      // Each call uses one code point; the glyph lands on the node of the last one and replaces
      // any glyph there.
      if (end > start) {
         node.put(glyph, start + 1, end);
      } else {
         node.glyph = glyph;
      }
   }
}
