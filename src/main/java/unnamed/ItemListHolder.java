/*
 * Holds a mutable list of items, with no behavior of its own.
 */
package unnamed;

import java.util.ArrayList;

public final class ItemListHolder {
   public ArrayList items;
}
