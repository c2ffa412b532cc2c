/*
 * Binds the instructions bottom sheet's views to typed fields: a title, two dividers, a scroll
 * view and a LinearLayout list container. The inflate overloads inflate the layout, attach it to a
 * parent if asked, and pass the root to bind. bind checks the five ids in a fixed order and
 * returns a complete binding or throws with the first missing id. The structure and checks are the
 * same as the changelog binding apart from the layout and ids.
 */
package dev.valrelia.pixeltaskbarenabler.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.divider.MaterialDivider;

import dev.valrelia.pixeltaskbarenabler.R;

import unnamed.ViewBindings;

public final class BottomSheetInstructionsBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot typed as ConstraintLayout, matching the cast in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialDivider bottomDivider;

  @NonNull
  public final LinearLayout instructionsListContainer;

  @NonNull
  public final NestedScrollView instructionsScrollView;

  @NonNull
  public final TextView instructionsTitle;

  @NonNull
  public final MaterialDivider titleDivider;

  /**
   * Private, so an instance exists only after bind has found all five views, which keeps the
   * NonNull markings true.
   */
  private BottomSheetInstructionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialDivider bottomDivider, @NonNull LinearLayout instructionsListContainer,
      @NonNull NestedScrollView instructionsScrollView, @NonNull TextView instructionsTitle,
      @NonNull MaterialDivider titleDivider) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.instructionsListContainer = instructionsListContainer;
    this.instructionsScrollView = instructionsScrollView;
    this.instructionsTitle = instructionsTitle;
    this.titleDivider = titleDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetInstructionsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no layout params from the inflater and no attaching, so the caller must
    // place the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetInstructionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the parent only shapes layout params, and addView attaches when
    // asked. A true attachToParent with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.bottom_sheet_instructions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetInstructionsBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id for the error below.
    int id;
    missingId: {
      // Checked in field-name order, so if bottom_divider and instructions_title are both absent,
      // the error names bottom_divider.
      id = R.id.bottom_divider;
      MaterialDivider bottomDivider = ViewBindings.findChildViewById(id, rootView);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.instructions_list_container;
      LinearLayout instructionsListContainer = ViewBindings.findChildViewById(id, rootView);
      if (instructionsListContainer == null) {
        break missingId;
      }

      id = R.id.instructions_scroll_view;
      NestedScrollView instructionsScrollView = ViewBindings.findChildViewById(id, rootView);
      if (instructionsScrollView == null) {
        break missingId;
      }

      id = R.id.instructions_title;
      TextView instructionsTitle = ViewBindings.findChildViewById(id, rootView);
      if (instructionsTitle == null) {
        break missingId;
      }

      id = R.id.title_divider;
      MaterialDivider titleDivider = ViewBindings.findChildViewById(id, rootView);
      if (titleDivider == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a ConstraintLayout, only once all five
      // views have been found.
      return new BottomSheetInstructionsBinding((ConstraintLayout) rootView, bottomDivider,
          instructionsListContainer, instructionsScrollView, instructionsTitle, titleDivider);
    }
    // The resource name comes in package:type/entry form, for example ending in
    // id/instructions_scroll_view, and is thrown as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
