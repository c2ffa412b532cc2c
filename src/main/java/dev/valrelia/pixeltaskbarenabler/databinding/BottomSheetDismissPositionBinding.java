/*
 * Binds the dismiss-position bottom sheet to typed fields: a title, a divider, a radio group and
 * five radio buttons, each held as its own field. The inflate overloads inflate the layout, attach
 * it to a parent if asked, and pass the root to bind. bind checks all eight ids in a fixed order
 * and throws with the first one it cannot find, so a returned binding always has every view set.
 * Fields are final and set once by the private constructor.
 */
package dev.valrelia.pixeltaskbarenabler.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.divider.MaterialDivider;

import dev.valrelia.pixeltaskbarenabler.R;

import unnamed.ViewBindings;

public final class BottomSheetDismissPositionBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot, which returns it typed as ConstraintLayout to match the
   * cast in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView dismissTitle;

  @NonNull
  public final RadioButton radioDismissBottom;

  @NonNull
  public final RadioButton radioDismissCenter;

  @NonNull
  public final RadioButton radioDismissLeft;

  @NonNull
  public final RadioButton radioDismissRight;

  @NonNull
  public final RadioButton radioDismissTop;

  /**
   * The group is bound as well as the individual buttons, so callers can work either with the
   * group as a whole or with a single button field.
   */
  @NonNull
  public final RadioGroup radioGroupDismissPosition;

  @NonNull
  public final MaterialDivider titleDivider;

  /**
   * Private, so instances come only from bind, after each of the eight lookups has returned a
   * view.
   */
  private BottomSheetDismissPositionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView dismissTitle, @NonNull RadioButton radioDismissBottom,
      @NonNull RadioButton radioDismissCenter, @NonNull RadioButton radioDismissLeft,
      @NonNull RadioButton radioDismissRight, @NonNull RadioButton radioDismissTop,
      @NonNull RadioGroup radioGroupDismissPosition, @NonNull MaterialDivider titleDivider) {
    this.rootView = rootView;
    this.dismissTitle = dismissTitle;
    this.radioDismissBottom = radioDismissBottom;
    this.radioDismissCenter = radioDismissCenter;
    this.radioDismissLeft = radioDismissLeft;
    this.radioDismissRight = radioDismissRight;
    this.radioDismissTop = radioDismissTop;
    this.radioGroupDismissPosition = radioGroupDismissPosition;
    this.titleDivider = titleDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetDismissPositionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflater creates no layout params for the root and does not
    // attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetDismissPositionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; the parent only supplies layout params, and
    // addView attaches the view when requested. Passing true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.bottom_sheet_dismiss_position, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetDismissPositionBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.dismiss_title;
      TextView dismissTitle = ViewBindings.findChildViewById(id, rootView);
      if (dismissTitle == null) {
        break missingId;
      }

      // The buttons are checked in alphabetical order (bottom, center, left, right, top), and the
      // group only after them, so a layout missing both radio_dismiss_top and the group reports
      // radio_dismiss_top.
      id = R.id.radio_dismiss_bottom;
      RadioButton radioDismissBottom = ViewBindings.findChildViewById(id, rootView);
      if (radioDismissBottom == null) {
        break missingId;
      }

      id = R.id.radio_dismiss_center;
      RadioButton radioDismissCenter = ViewBindings.findChildViewById(id, rootView);
      if (radioDismissCenter == null) {
        break missingId;
      }

      id = R.id.radio_dismiss_left;
      RadioButton radioDismissLeft = ViewBindings.findChildViewById(id, rootView);
      if (radioDismissLeft == null) {
        break missingId;
      }

      id = R.id.radio_dismiss_right;
      RadioButton radioDismissRight = ViewBindings.findChildViewById(id, rootView);
      if (radioDismissRight == null) {
        break missingId;
      }

      id = R.id.radio_dismiss_top;
      RadioButton radioDismissTop = ViewBindings.findChildViewById(id, rootView);
      if (radioDismissTop == null) {
        break missingId;
      }

      id = R.id.radio_group_dismiss_position;
      RadioGroup radioGroupDismissPosition = ViewBindings.findChildViewById(id, rootView);
      if (radioGroupDismissPosition == null) {
        break missingId;
      }

      // R.id.title_divider is the same id constant used by other bottom sheet bindings; here it is
      // looked up only under the rootView passed to bind.
      id = R.id.title_divider;
      MaterialDivider titleDivider = ViewBindings.findChildViewById(id, rootView);
      if (titleDivider == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout, and only after all eight
      // lookups have succeeded.
      return new BottomSheetDismissPositionBinding((ConstraintLayout) rootView, dismissTitle,
          radioDismissBottom, radioDismissCenter, radioDismissLeft, radioDismissRight,
          radioDismissTop, radioGroupDismissPosition, titleDivider);
    }
    // Reports the full resource name of the first id that failed, in package:type/entry form, as a
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
