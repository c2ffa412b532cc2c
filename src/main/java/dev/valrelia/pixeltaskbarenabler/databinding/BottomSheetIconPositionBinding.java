/*
 * Binds the icon-position bottom sheet to typed fields: a title, a divider, a radio group and its
 * left and right radio buttons as separate fields. The inflate overloads inflate the layout,
 * attach it to a parent if asked, and pass the root to bind. bind checks the five ids in a fixed
 * order and either returns a complete binding or throws, naming the first missing id. Every field
 * is final and set once.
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

public final class BottomSheetIconPositionBinding implements ViewBinding {
  /**
   * Private and returned by getRoot as a ConstraintLayout, the type bind casts the root to.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView iconPositionTitle;

  @NonNull
  public final RadioGroup radioGroupIconPosition;

  @NonNull
  public final RadioButton radioPositionLeft;

  @NonNull
  public final RadioButton radioPositionRight;

  @NonNull
  public final MaterialDivider titleDivider;

  /**
   * Private, so bind is the only source of instances and every field is non-null once one exists.
   */
  private BottomSheetIconPositionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView iconPositionTitle, @NonNull RadioGroup radioGroupIconPosition,
      @NonNull RadioButton radioPositionLeft, @NonNull RadioButton radioPositionRight,
      @NonNull MaterialDivider titleDivider) {
    this.rootView = rootView;
    this.iconPositionTitle = iconPositionTitle;
    this.radioGroupIconPosition = radioGroupIconPosition;
    this.radioPositionLeft = radioPositionLeft;
    this.radioPositionRight = radioPositionRight;
    this.titleDivider = titleDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetIconPositionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes get no params from the inflater and the view
    // is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetIconPositionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False always goes to the inflater; attaching is done by addView only when asked, and a true
    // flag with a null parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.bottom_sheet_icon_position, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetIconPositionBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.icon_position_title;
      TextView iconPositionTitle = ViewBindings.findChildViewById(id, rootView);
      if (iconPositionTitle == null) {
        break missingId;
      }

      // Unlike the dismiss-position binding, the group is checked before its buttons, so a layout
      // missing the group and radio_position_left reports the group.
      id = R.id.radio_group_icon_position;
      RadioGroup radioGroupIconPosition = ViewBindings.findChildViewById(id, rootView);
      if (radioGroupIconPosition == null) {
        break missingId;
      }

      id = R.id.radio_position_left;
      RadioButton radioPositionLeft = ViewBindings.findChildViewById(id, rootView);
      if (radioPositionLeft == null) {
        break missingId;
      }

      id = R.id.radio_position_right;
      RadioButton radioPositionRight = ViewBindings.findChildViewById(id, rootView);
      if (radioPositionRight == null) {
        break missingId;
      }

      // The same title_divider id constant as other bindings, looked up here only under this root.
      id = R.id.title_divider;
      MaterialDivider titleDivider = ViewBindings.findChildViewById(id, rootView);
      if (titleDivider == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; otherwise ClassCastException follows, after all five
      // lookups.
      return new BottomSheetIconPositionBinding((ConstraintLayout) rootView, iconPositionTitle,
          radioGroupIconPosition, radioPositionLeft, radioPositionRight, titleDivider);
    }
    // The message carries the resource name in package:type/entry form, for example ending in
    // id/radio_position_right.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
