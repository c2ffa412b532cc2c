/*
 * Binds the home actions popup layout: a FrameLayout root wrapping a card, plus two LinearLayout
 * rows for resetting settings and restarting services. Inflating and binding always go through
 * bind, which finds all three children or throws a NullPointerException naming the first missing
 * ID. Callers then get the rows from the public fields to attach click handling, and show
 * getRoot() as the popup content.
 */
package dev.valrelia.pixeltaskbarenabler.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.card.MaterialCardView;

import dev.valrelia.pixeltaskbarenabler.R;

import unnamed.ViewBindings;

public final class PopupHomeActionsMenuBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialCardView menuCard;

  @NonNull
  public final LinearLayout menuItemResetSettings;

  @NonNull
  public final LinearLayout menuItemRestartServices;

  private PopupHomeActionsMenuBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialCardView menuCard, @NonNull LinearLayout menuItemResetSettings,
      @NonNull LinearLayout menuItemRestartServices) {
    this.rootView = rootView;
    this.menuCard = menuCard;
    this.menuItemResetSettings = menuItemResetSettings;
    this.menuItemRestartServices = menuItemRestartServices;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupHomeActionsMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupHomeActionsMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is given the parent only for the root's layout params and is told not to
    // attach; attaching, when asked for, follows as a separate step so bind sees the popup root.
    View root = inflater.inflate(R.layout.popup_home_actions_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupHomeActionsMenuBinding bind(@NonNull View rootView) {
    // On the first missing child, break out with its ID still in "id".
    int id;
    // The card is checked first, then the reset row, then the restart row, so a layout lacking
    // both rows reports menu_item_reset_settings.
    missingId: {
      id = R.id.menu_card;
      MaterialCardView menuCard = ViewBindings.findChildViewById(id, rootView);
      if (menuCard == null) {
        break missingId;
      }

      id = R.id.menu_item_reset_settings;
      LinearLayout menuItemResetSettings = ViewBindings.findChildViewById(id, rootView);
      if (menuItemResetSettings == null) {
        break missingId;
      }

      id = R.id.menu_item_restart_services;
      LinearLayout menuItemRestartServices = ViewBindings.findChildViewById(id, rootView);
      if (menuItemRestartServices == null) {
        break missingId;
      }

      // The root must be a FrameLayout; another root type throws ClassCastException here even
      // after all three lookups succeed.
      return new PopupHomeActionsMenuBinding((FrameLayout) rootView, menuCard, menuItemResetSettings,
          menuItemRestartServices);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
