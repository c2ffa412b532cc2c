/*
 * Binds the views of the changelog bottom sheet layout to typed fields so callers can reach them
 * without doing their own lookups. Either inflate overload inflates the layout, attaches it to a
 * parent if asked, and passes the root to bind. bind looks up the five child views in a fixed
 * order and either builds the binding or throws, naming the first id it could not find. The
 * binding keeps no other state: every field is final and is set once by the private constructor.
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

public final class BottomSheetChangelogBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, which returns it as a ConstraintLayout because bind
   * casts the root to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialDivider bottomDivider;

  @NonNull
  public final LinearLayout changelogContainer;

  @NonNull
  public final NestedScrollView changelogScrollView;

  @NonNull
  public final TextView changelogTitleView;

  @NonNull
  public final MaterialDivider titleDivider;

  /**
   * Private, so bind is the only way to create an instance, and every field has passed its null
   * check before it gets here.
   */
  private BottomSheetChangelogBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialDivider bottomDivider, @NonNull LinearLayout changelogContainer,
      @NonNull NestedScrollView changelogScrollView, @NonNull TextView changelogTitleView,
      @NonNull MaterialDivider titleDivider) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.changelogContainer = changelogContainer;
    this.changelogScrollView = changelogScrollView;
    this.changelogTitleView = changelogTitleView;
    this.titleDivider = titleDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetChangelogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root's
    // layout_ attributes from the XML go unused until some container gives it params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetChangelogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed even when attaching, so the parent only supplies layout params here and the
    // addView below does the attaching. A true attachToParent with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.bottom_sheet_changelog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetChangelogBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.bottom_divider;
      MaterialDivider bottomDivider = ViewBindings.findChildViewById(id, rootView);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.changelog_container;
      LinearLayout changelogContainer = ViewBindings.findChildViewById(id, rootView);
      if (changelogContainer == null) {
        break missingId;
      }

      id = R.id.changelog_scroll_view;
      NestedScrollView changelogScrollView = ViewBindings.findChildViewById(id, rootView);
      if (changelogScrollView == null) {
        break missingId;
      }

      id = R.id.changelog_title_view;
      TextView changelogTitleView = ViewBindings.findChildViewById(id, rootView);
      if (changelogTitleView == null) {
        break missingId;
      }

      id = R.id.title_divider;
      MaterialDivider titleDivider = ViewBindings.findChildViewById(id, rootView);
      if (titleDivider == null) {
        break missingId;
      }

      // The cast works only if the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException, and only after all five lookups have passed.
      return new BottomSheetChangelogBinding((ConstraintLayout) rootView, bottomDivider,
          changelogContainer, changelogScrollView, changelogTitleView, titleDivider);
    }
    // getResourceName returns the package:type/entry form, so a missing divider is reported as
    // ending in id/title_divider. If several views are missing, the lookup order decides which one
    // is named, for example bottom_divider before title_divider.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
