/*
 * Holds typed references to the views of the activity_main layout, so callers reach them as fields
 * instead of repeating id lookups. Callers either use an inflate method, which inflates the layout
 * and passes its root to bind, or call bind on a root they already inflated. bind looks up all
 * thirteen child views by id in a fixed order and builds the binding only once every one is found,
 * so every public field is non-null afterwards. The first id it cannot find ends the lookup with
 * an exception that names that id.
 */
package dev.valrelia.pixeltaskbarenabler.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import dev.valrelia.pixeltaskbarenabler.R;

import unnamed.ViewBindings;

public final class ActivityMainBinding {
  /**
   * Kept private and exposed only through getRoot; it is the inflated layout root itself, not one
   * of the children that bind looks up.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout bottomBarContainer;

  @NonNull
  public final MaterialCardView bottomNavPill;

  @NonNull
  public final View bottomNavShadow;

  @NonNull
  public final FloatingActionButton btnApplyChanges;

  @NonNull
  public final LinearLayout btnChangeIcon;

  @NonNull
  public final FloatingActionButton btnRedo;

  @NonNull
  public final LinearLayout btnShowAbout;

  @NonNull
  public final LinearLayout btnShowInstructions;

  @NonNull
  public final LinearLayout btnShowLogs;

  @NonNull
  public final FloatingActionButton btnUndo;

  @NonNull
  public final LinearLayout fabContainer;

  @NonNull
  public final FloatingActionButton fabMainToggle;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  /**
   * Private, so bind is the only way to build an instance; the fields are assigned without checks
   * because bind has already rejected any missing view.
   */
  private ActivityMainBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout bottomBarContainer, @NonNull MaterialCardView bottomNavPill,
      @NonNull View bottomNavShadow, @NonNull FloatingActionButton btnApplyChanges,
      @NonNull LinearLayout btnChangeIcon, @NonNull FloatingActionButton btnRedo,
      @NonNull LinearLayout btnShowAbout, @NonNull LinearLayout btnShowInstructions,
      @NonNull LinearLayout btnShowLogs, @NonNull FloatingActionButton btnUndo,
      @NonNull LinearLayout fabContainer, @NonNull FloatingActionButton fabMainToggle,
      @NonNull FragmentContainerView fragmentContainer) {
    this.rootView = rootView;
    this.bottomBarContainer = bottomBarContainer;
    this.bottomNavPill = bottomNavPill;
    this.bottomNavShadow = bottomNavShadow;
    this.btnApplyChanges = btnApplyChanges;
    this.btnChangeIcon = btnChangeIcon;
    this.btnRedo = btnRedo;
    this.btnShowAbout = btnShowAbout;
    this.btnShowInstructions = btnShowInstructions;
    this.btnShowLogs = btnShowLogs;
    this.btnUndo = btnUndo;
    this.fabContainer = fabContainer;
    this.fabMainToggle = fabMainToggle;
    this.fragmentContainer = fragmentContainer;
  }

  @NonNull
  public FrameLayout getRoot() {
    // Returns the same view bind received, typed as FrameLayout because bind casts it to that
    // type.
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater ignores the layout root's own layout parameters, so
    // whoever later adds this root to a container has to supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the inflater build layout parameters suited
    // to the parent's type without adding the view yet; adding happens below, and only when
    // requested.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // Precondition: when attachToParent is true, parent must be non-null, or addView fails with a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id kept for the error message.
    int id;
    // The lookups run in field order, so when several views are absent the error names the
    // earliest one: if btnRedo and btnUndo are both missing, the break happens while id still
    // holds R.id.btnRedo.
    missingId: {
      id = R.id.bottom_bar_container;
      // The type check assumes the layout declares this id with a compatible view type; a mismatch
      // throws ClassCastException rather than the missing-view error.
      FrameLayout bottomBarContainer = ViewBindings.findChildViewById(id, rootView);
      if (bottomBarContainer == null) {
        break missingId;
      }

      id = R.id.bottom_nav_pill;
      MaterialCardView bottomNavPill = ViewBindings.findChildViewById(id, rootView);
      if (bottomNavPill == null) {
        break missingId;
      }

      id = R.id.bottom_nav_shadow;
      View bottomNavShadow = ViewBindings.findChildViewById(id, rootView);
      if (bottomNavShadow == null) {
        break missingId;
      }

      id = R.id.btnApplyChanges;
      FloatingActionButton btnApplyChanges = ViewBindings.findChildViewById(id, rootView);
      if (btnApplyChanges == null) {
        break missingId;
      }

      id = R.id.btnChangeIcon;
      LinearLayout btnChangeIcon = ViewBindings.findChildViewById(id, rootView);
      if (btnChangeIcon == null) {
        break missingId;
      }

      id = R.id.btnRedo;
      FloatingActionButton btnRedo = ViewBindings.findChildViewById(id, rootView);
      if (btnRedo == null) {
        break missingId;
      }

      id = R.id.btnShowAbout;
      LinearLayout btnShowAbout = ViewBindings.findChildViewById(id, rootView);
      if (btnShowAbout == null) {
        break missingId;
      }

      id = R.id.btnShowInstructions;
      LinearLayout btnShowInstructions = ViewBindings.findChildViewById(id, rootView);
      if (btnShowInstructions == null) {
        break missingId;
      }

      id = R.id.btnShowLogs;
      LinearLayout btnShowLogs = ViewBindings.findChildViewById(id, rootView);
      if (btnShowLogs == null) {
        break missingId;
      }

      id = R.id.btnUndo;
      FloatingActionButton btnUndo = ViewBindings.findChildViewById(id, rootView);
      if (btnUndo == null) {
        break missingId;
      }

      id = R.id.fab_container;
      LinearLayout fabContainer = ViewBindings.findChildViewById(id, rootView);
      if (fabContainer == null) {
        break missingId;
      }

      id = R.id.fabMainToggle;
      FloatingActionButton fabMainToggle = ViewBindings.findChildViewById(id, rootView);
      if (fabMainToggle == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(id, rootView);
      if (fragmentContainer == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout; any other root type throws
      // ClassCastException here, and only after all children have been found.
      return new ActivityMainBinding((FrameLayout) rootView, bottomBarContainer, bottomNavPill,
          bottomNavShadow, btnApplyChanges, btnChangeIcon, btnRedo, btnShowAbout,
          btnShowInstructions, btnShowLogs, btnUndo, fabContainer, fabMainToggle, fragmentContainer);
    }
    // Reached only through a break; getResourceName returns the full package:type/entry form, so a
    // missing btnRedo is reported as <package>:id/btnRedo.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is an unchecked NullPointerException, so both inflate methods pass it on to
    // their callers unchanged.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
