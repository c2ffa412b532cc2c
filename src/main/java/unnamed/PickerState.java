package unnamed;

import dev.valrelia.pixeltaskbarenabler.ui.ColorPickerDialog;

import java.util.List;

/**
 * What the colour picker's refresh reads besides its views: the chosen theme role (empty for a
 * custom colour) and the swatches whose selection follows the colour and role.
 */
public final class PickerState {
   /**
    * An array, so a role written into it is seen by everything holding this state.
    */
   public final String[] currentRole;
   public final List<ColorPickerDialog.SwatchDotView> swatchViews;

   public PickerState(String[] currentRole, List<ColorPickerDialog.SwatchDotView> swatchViews) {
      this.currentRole = currentRole;
      this.swatchViews = swatchViews;
   }
}
