/*
 * Opens ColorPickerDialog on a themed AppCompatActivity and runs one session through its controls:
 * a theme-role swatch, removing a saved swatch, switching from RGB to HEX input, touches on the
 * square, hue bar and alpha bar, the eyedropper, and apply. Views are found by type with a
 * recursive walk of the dialog's decor view, so child order decides which field is which. Expected
 * colours go through roundTrip so they carry the rounding of an HSV round trip.
 */
package dev.valrelia.pixeltaskbarenabler.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import dev.valrelia.pixeltaskbarenabler.R;
import dev.valrelia.pixeltaskbarenabler.utils.ThemeColorRoles;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerDialogTest {
  private static final String SAVED = "color_picker_saved_swatches";

  @Test
  public void picksEditsAndAppliesAColour() {
    ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
    // The theme is set before setup(), so the activity and the dialog it shows inflate with the
    // app's attributes.
    controller.get().setTheme(R.style.Theme_PixelTaskbarEnabler);
    AppCompatActivity activity = controller.setup().get();
    SharedPreferences prefs = activity.getSharedPreferences("picker", Context.MODE_PRIVATE);
    // Slot 0 receives the ARGB and slot 1 the role id passed to the apply callback; an array lets
    // the lambda write to them.
    Object[] applied = new Object[2];

    ColorPickerDialog.show(activity, prefs, "Backdrop", 0xFF112233, "", 0xFF445566, "PRIMARY_SURFACE",
        (argb, role) -> {
          applied[0] = argb;
          applied[1] = role;
        });
    shadowOf(Looper.getMainLooper()).idle();
    Dialog dialog = ShadowDialog.getLatestDialog();
    View root = dialog.getWindow().getDecorView();
    List<EditText> fields = find(root, EditText.class);
    assertEquals("17", fields.get(0).getText().toString()); // R of 0xFF112233
    assertEquals("100", fields.get(3).getText().toString()); // alpha %

    // Theme-role swatch: the RGB inputs follow the role's colour.
    int primary = ThemeColorRoles.resolveOpaqueRgb(activity, "ON_SURFACE", false, 0);
    // Only the swatch whose roleId is ON_SURFACE is clicked. Afterwards the R field must hold the
    // red of that role's opaque colour after the round trip.
    for (ColorPickerDialog.SwatchDotView s : find(root, ColorPickerDialog.SwatchDotView.class)) {
      if ("ON_SURFACE".equals(s.roleId)) s.performClick();
    }
    assertEquals(String.valueOf(Color.red(roundTrip(primary))), fields.get(0).getText().toString());

    // Long press removes a saved swatch from the list kept in the prefs.
    List<ColorPickerDialog.SwatchDotView> before = saved(root);
    // Saved swatches are the ones without a roleId. Long-pressing the first one removes it, so the
    // stored list must now begin with the colour that was second.
    before.get(0).performLongClick();
    assertEquals(before.size() - 1, saved(root).size());
    assertTrue(prefs.getString(SAVED, ""), prefs.getString(SAVED, "").startsWith(String.format("#%08X,", before.get(1).color)));

    // HEX mode, then a typed colour and alpha.
    find(root, TextView.class).stream().filter(t -> t.getText().toString().startsWith("RGB")).findFirst()
        .get().performClick();
    // The mode toggle is the text view whose label starts with "RGB". Popup item 1 switches to
    // HEX, leaving two fields: the hex colour and the alpha percent.
    PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
    shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(1));
    fields = find(root, EditText.class);
    assertEquals(2, fields.size());
    fields.get(0).setText("#3366CC");
    fields.get(1).setText("50");

    // Square (top right: full saturation and value of the typed hue and alpha), hue (left end: red),
    // alpha (right end: opaque).
    View square = find(root, ColorPickerDialog.SaturationValueView.class).get(0);
    // (width, 0) is the square's top-right corner: full saturation and value. #3366CC has hue
    // 60*(4+(51-102)/153) = 220 degrees. At that hue, with full saturation and value, green is
    // 255*(1-0.667) = 85, giving #0055FF; the alpha stays at 50.
    touch(square, square.getWidth(), 0);
    assertEquals("#0055FF", fields.get(0).getText().toString());
    assertEquals("50", fields.get(1).getText().toString());
    touch(find(root, ColorPickerDialog.HueBarView.class).get(0), 0, 0);
    View alpha = find(root, ColorPickerDialog.AlphaBarView.class).get(0);
    // Red at the left end of the hue bar and opaque at the right end of the alpha bar give #FF0000
    // at 100.
    touch(alpha, alpha.getWidth(), 0);
    assertEquals("#FF0000", fields.get(0).getText().toString());
    assertEquals("100", fields.get(1).getText().toString());

    // Eyedropper: the role default the caller names.
    find(root, ImageButton.class).get(0).performClick();
    int surface = ThemeColorRoles.resolveArgb(activity, "PRIMARY_SURFACE", false, 0xFF445566);
    assertEquals(String.format("#%06X", roundTrip(surface) & 0xFFFFFF), fields.get(0).getText().toString());

    // Apply hands the current colour and the role to the callback and dismisses the dialog.
    text(root, activity.getString(R.string.bubble_backdrop_custom_color_apply)).performClick();
    assertEquals(roundTrip(surface), applied[0]);
    assertEquals("PRIMARY_SURFACE", applied[1]);
    assertFalse(dialog.isShowing());
  }

  /**
   * Converts to HSV and back with the alpha kept, so expected values carry the float rounding such
   * a conversion introduces.
   */
  private static int roundTrip(int argb) {
    float[] hsv = new float[3];
    Color.colorToHSV(argb, hsv);
    return Color.HSVToColor(Color.alpha(argb), hsv);
  }

  /**
   * Sends only an ACTION_DOWN at (x, y) in the view's own coordinates; the checks expect each
   * control to update on the down event alone.
   */
  private static void touch(View view, float x, float y) {
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
  }

  /**
   * Drops the theme-role swatches, which carry a roleId, leaving the saved swatches in display
   * order.
   */
  private static List<ColorPickerDialog.SwatchDotView> saved(View root) {
    List<ColorPickerDialog.SwatchDotView> list = find(root, ColorPickerDialog.SwatchDotView.class);
    list.removeIf(s -> s.roleId != null);
    return list;
  }

  /**
   * Returns the first TextView whose text equals the string; get() throws when none matches.
   */
  private static TextView text(View root, String text) {
    return find(root, TextView.class).stream().filter(t -> text.equals(t.getText().toString())).findFirst().get();
  }

  /**
   * Walks depth first: the parent comes before its children, and children come in index order.
   */
  private static <T extends View> List<T> find(View view, Class<T> type) {
    List<T> out = new ArrayList<>();
    if (type.isInstance(view)) out.add(type.cast(view));
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) out.addAll(find(group.getChildAt(i), type));
    }
    return out;
  }
}
