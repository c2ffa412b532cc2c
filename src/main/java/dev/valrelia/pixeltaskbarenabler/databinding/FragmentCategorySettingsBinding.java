/*
 * Binds the fragment_category_settings layout, whose root is a CoordinatorLayout, to an object
 * holding typed references to its required views. Both inflate overloads pass the new root to
 * bind, which checks the IDs in a fixed order and throws on the first one not found, so a returned
 * instance always has every field set. Callers reach the root through getRoot and the rest through
 * the public fields.
 */
package dev.valrelia.pixeltaskbarenabler.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import dev.valrelia.pixeltaskbarenabler.R;

import unnamed.ViewBindings;

public final class FragmentCategorySettingsBinding {

  /**
   * Private root reached through getRoot; bind casts to this type, so the layout's root element
   * must be a CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The quick-enable button and the disabled-module banner are both required views, so removing
   * either from the layout makes every bind of it throw.
   */
  @NonNull
  public final MaterialButton btnEnableModuleQuick;

  @NonNull
  public final MaterialCardView cardModuleDisabledBanner;

  @NonNull
  public final AppBarLayout categoryAppBar;

  @NonNull
  public final CollapsingToolbarLayout categoryCollapsingToolbar;

  /**
   * Only the content container is exposed here, not its children, so views placed into it later
   * are not reached through this binding.
   */
  @NonNull
  public final FrameLayout categoryContentContainer;

  @NonNull
  public final NestedScrollView categoryScrollView;

  @NonNull
  public final MaterialToolbar categoryToolbar;

  /**
   * Private so that an instance can come only from bind, after all lookups have returned non-null
   * views.
   */
  private FragmentCategorySettingsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton btnEnableModuleQuick,
      @NonNull MaterialCardView cardModuleDisabledBanner, @NonNull AppBarLayout categoryAppBar,
      @NonNull CollapsingToolbarLayout categoryCollapsingToolbar,
      @NonNull FrameLayout categoryContentContainer, @NonNull NestedScrollView categoryScrollView,
      @NonNull MaterialToolbar categoryToolbar) {
    this.rootView = rootView;
    this.btnEnableModuleQuick = btnEnableModuleQuick;
    this.cardModuleDisabledBanner = cardModuleDisabledBanner;
    this.categoryAppBar = categoryAppBar;
    this.categoryCollapsingToolbar = categoryCollapsingToolbar;
    this.categoryContentContainer = categoryContentContainer;
    this.categoryScrollView = categoryScrollView;
    this.categoryToolbar = categoryToolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCategorySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCategorySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets it shape the root's layout parameters while
    // leaving the actual addView to the step below.
    View root = inflater.inflate(R.layout.fragment_category_settings, parent, false);
    // A true flag with a null parent fails at addView with NullPointerException, before any lookup
    // runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCategorySettingsBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID being tried, so the first null lookup breaks out with id still naming
    // that view and every later lookup is skipped.
    missingId: {
      id = R.id.btn_enable_module_quick;
      MaterialButton btnEnableModuleQuick = ViewBindings.findChildViewById(id, rootView);
      if (btnEnableModuleQuick == null) {
        break missingId;
      }

      id = R.id.card_module_disabled_banner;
      MaterialCardView cardModuleDisabledBanner = ViewBindings.findChildViewById(id, rootView);
      if (cardModuleDisabledBanner == null) {
        break missingId;
      }

      id = R.id.category_app_bar;
      AppBarLayout categoryAppBar = ViewBindings.findChildViewById(id, rootView);
      if (categoryAppBar == null) {
        break missingId;
      }

      id = R.id.category_collapsing_toolbar;
      CollapsingToolbarLayout categoryCollapsingToolbar = ViewBindings.findChildViewById(id, rootView);
      if (categoryCollapsingToolbar == null) {
        break missingId;
      }

      id = R.id.category_content_container;
      FrameLayout categoryContentContainer = ViewBindings.findChildViewById(id, rootView);
      if (categoryContentContainer == null) {
        break missingId;
      }

      id = R.id.category_scroll_view;
      NestedScrollView categoryScrollView = ViewBindings.findChildViewById(id, rootView);
      if (categoryScrollView == null) {
        break missingId;
      }

      id = R.id.category_toolbar;
      MaterialToolbar categoryToolbar = ViewBindings.findChildViewById(id, rootView);
      if (categoryToolbar == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a CoordinatorLayout, even if every child ID
      // was found.
      return new FragmentCategorySettingsBinding((CoordinatorLayout) rootView, btnEnableModuleQuick,
          cardModuleDisabledBanner, categoryAppBar, categoryCollapsingToolbar,
          categoryContentContainer, categoryScrollView, categoryToolbar);
    }
    // Worked case: if only category_scroll_view is missing, five lookups succeed, the sixth breaks
    // out, and the exception message ends with that ID's resource name, of the form
    // package:id/category_scroll_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
