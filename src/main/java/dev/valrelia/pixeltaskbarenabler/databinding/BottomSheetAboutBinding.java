/*
 * Gives typed access to the views of the bottom_sheet_about layout, which has a ConstraintLayout
 * root. Both inflate methods inflate the layout and delegate to bind, and callers can also call
 * bind directly on a root they already have. bind looks up eleven required children by id, one
 * after another, and constructs the binding only when all of them exist, so no public field is
 * ever null. The first missing id aborts binding with a NullPointerException that carries that
 * id's resource name.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.divider.MaterialDivider;

import dev.valrelia.pixeltaskbarenabler.R;

import unnamed.ViewBindings;

public final class BottomSheetAboutBinding {
  /**
   * Private root reference, returned by getRoot; it is the view handed to bind, not a looked-up
   * child.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NestedScrollView aboutScrollView;

  @NonNull
  public final TextView aboutTitle;

  @NonNull
  public final MaterialDivider bottomDivider;

  @NonNull
  public final MaterialButton btnCheckUpdates;

  @NonNull
  public final MaterialButton btnCreditPixelXpert;

  @NonNull
  public final MaterialButton btnCreditVector;

  @NonNull
  public final MaterialButton btnCreditXposed;

  @NonNull
  public final MaterialButton btnPrimaryWeb;

  @NonNull
  public final MaterialButton btnShowChangelog;

  @NonNull
  public final LinearLayout featuresListContainer;

  @NonNull
  public final MaterialDivider titleDivider;

  /**
   * Only bind calls this constructor, so the non-null contract on every field depends on bind's
   * checks before it.
   */
  private BottomSheetAboutBinding(@NonNull ConstraintLayout rootView,
      @NonNull NestedScrollView aboutScrollView, @NonNull TextView aboutTitle,
      @NonNull MaterialDivider bottomDivider, @NonNull MaterialButton btnCheckUpdates,
      @NonNull MaterialButton btnCreditPixelXpert, @NonNull MaterialButton btnCreditVector,
      @NonNull MaterialButton btnCreditXposed, @NonNull MaterialButton btnPrimaryWeb,
      @NonNull MaterialButton btnShowChangelog, @NonNull LinearLayout featuresListContainer,
      @NonNull MaterialDivider titleDivider) {
    this.rootView = rootView;
    this.aboutScrollView = aboutScrollView;
    this.aboutTitle = aboutTitle;
    this.bottomDivider = bottomDivider;
    this.btnCheckUpdates = btnCheckUpdates;
    this.btnCreditPixelXpert = btnCreditPixelXpert;
    this.btnCreditVector = btnCreditVector;
    this.btnCreditXposed = btnCreditXposed;
    this.btnPrimaryWeb = btnPrimaryWeb;
    this.btnShowChangelog = btnShowChangelog;
    this.featuresListContainer = featuresListContainer;
    this.titleDivider = titleDivider;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root as the ConstraintLayout that bind cast it to.
    return rootView;
  }

  @NonNull
  public static BottomSheetAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout parameters from the XML are dropped until a
    // container supplies its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is used only to build layout parameters here; attaching is done
    // separately just below.
    View root = inflater.inflate(R.layout.bottom_sheet_about, parent, false);
    // Requires a non-null parent whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetAboutBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id kept for the error message.
    int id;
    // Because the order is fixed, the reported id is the first absent one in field order: with
    // btnPrimaryWeb and titleDivider both missing, id still equals R.id.btnPrimaryWeb at the
    // break.
    missingId: {
      id = R.id.about_scroll_view;
      // Each type check trusts the layout to declare this id with a matching type; a wrong type
      // fails with ClassCastException, not the missing-view message.
      NestedScrollView aboutScrollView = ViewBindings.findChildViewById(id, rootView);
      if (aboutScrollView == null) {
        break missingId;
      }

      id = R.id.about_title;
      TextView aboutTitle = ViewBindings.findChildViewById(id, rootView);
      if (aboutTitle == null) {
        break missingId;
      }

      id = R.id.bottom_divider;
      MaterialDivider bottomDivider = ViewBindings.findChildViewById(id, rootView);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.btnCheckUpdates;
      MaterialButton btnCheckUpdates = ViewBindings.findChildViewById(id, rootView);
      if (btnCheckUpdates == null) {
        break missingId;
      }

      id = R.id.btnCreditPixelXpert;
      MaterialButton btnCreditPixelXpert = ViewBindings.findChildViewById(id, rootView);
      if (btnCreditPixelXpert == null) {
        break missingId;
      }

      id = R.id.btnCreditVector;
      MaterialButton btnCreditVector = ViewBindings.findChildViewById(id, rootView);
      if (btnCreditVector == null) {
        break missingId;
      }

      id = R.id.btnCreditXposed;
      MaterialButton btnCreditXposed = ViewBindings.findChildViewById(id, rootView);
      if (btnCreditXposed == null) {
        break missingId;
      }

      id = R.id.btnPrimaryWeb;
      MaterialButton btnPrimaryWeb = ViewBindings.findChildViewById(id, rootView);
      if (btnPrimaryWeb == null) {
        break missingId;
      }

      id = R.id.btnShowChangelog;
      MaterialButton btnShowChangelog = ViewBindings.findChildViewById(id, rootView);
      if (btnShowChangelog == null) {
        break missingId;
      }

      id = R.id.features_list_container;
      LinearLayout featuresListContainer = ViewBindings.findChildViewById(id, rootView);
      if (featuresListContainer == null) {
        break missingId;
      }

      id = R.id.title_divider;
      MaterialDivider titleDivider = ViewBindings.findChildViewById(id, rootView);
      if (titleDivider == null) {
        break missingId;
      }

      // This cast succeeds only if the layout root is a ConstraintLayout; otherwise
      // ClassCastException is thrown once every child lookup has passed.
      return new BottomSheetAboutBinding((ConstraintLayout) rootView, aboutScrollView, aboutTitle,
          bottomDivider, btnCheckUpdates, btnCreditPixelXpert, btnCreditVector, btnCreditXposed,
          btnPrimaryWeb, btnShowChangelog, featuresListContainer, titleDivider);
    }
    // Runs only after a break; the message uses the full resource name, for example
    // <package>:id/about_title when the title view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // The unchecked exception reaches callers of either inflate method unchanged, since neither
    // catches it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
