/*
 * Gives typed access to the "what's new" bottom-sheet layout: its NestedScrollView root plus nine
 * child views, including image, text, list container, button and progress-indicator views. Callers
 * either inflate the layout through one of the two inflate methods, which both finish in bind, or
 * pass an existing root straight to bind. bind checks the children one by one in a fixed order and
 * constructs the binding only after all nine are present. Otherwise it throws a
 * NullPointerException carrying the resource name of the first ID it could not find.
 */
package dev.valrelia.pixeltaskbarenabler.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import dev.valrelia.pixeltaskbarenabler.R;

import unnamed.ViewBindings;

public final class BottomSheetWhatsNewBinding {
  /**
   * Exposed only through getRoot. It is typed NestedScrollView because bind casts the given root
   * to that class once every child lookup has passed.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageView whatsNewSheetAvatar;

  @NonNull
  public final LinearLayout whatsNewSheetCommits;

  @NonNull
  public final LinearLayout whatsNewSheetList;

  @NonNull
  public final ImageButton whatsNewSheetOpen;

  @NonNull
  public final CircularProgressIndicator whatsNewSheetSpinner;

  @NonNull
  public final TextView whatsNewSheetStatus;

  @NonNull
  public final MaterialButton whatsNewSheetUpdate;

  @NonNull
  public final TextView whatsNewSheetUser;

  @NonNull
  public final TextView whatsNewSheetVersion;

  /**
   * Private; the only caller is bind. The argument order here must match the order of the call in
   * bind, because several parameters share a type.
   */
  private BottomSheetWhatsNewBinding(@NonNull NestedScrollView rootView,
      @NonNull ImageView whatsNewSheetAvatar, @NonNull LinearLayout whatsNewSheetCommits,
      @NonNull LinearLayout whatsNewSheetList, @NonNull ImageButton whatsNewSheetOpen,
      @NonNull CircularProgressIndicator whatsNewSheetSpinner, @NonNull TextView whatsNewSheetStatus,
      @NonNull MaterialButton whatsNewSheetUpdate, @NonNull TextView whatsNewSheetUser,
      @NonNull TextView whatsNewSheetVersion) {
    this.rootView = rootView;
    this.whatsNewSheetAvatar = whatsNewSheetAvatar;
    this.whatsNewSheetCommits = whatsNewSheetCommits;
    this.whatsNewSheetList = whatsNewSheetList;
    this.whatsNewSheetOpen = whatsNewSheetOpen;
    this.whatsNewSheetSpinner = whatsNewSheetSpinner;
    this.whatsNewSheetStatus = whatsNewSheetStatus;
    this.whatsNewSheetUpdate = whatsNewSheetUpdate;
    this.whatsNewSheetUser = whatsNewSheetUser;
    this.whatsNewSheetVersion = whatsNewSheetVersion;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetWhatsNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, leaving the caller to place getRoot() into a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetWhatsNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false in this call. When attachToParent is true the view is added on the
    // next line, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.bottom_sheet_whats_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetWhatsNewBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so when a check breaks out of the block this variable names the
    // view that was not found.
    int id;
    // A failed check breaks out of this labeled block, past the return, to the exception after it.
    // Only the path where all nine views are found returns normally.
    missingId: {
      // Lookups run in the declared field order, and only the first absent ID is reported. If both
      // whats_new_sheet_list and whats_new_sheet_user were missing, the check at
      // whats_new_sheet_list breaks first. The message names only that ID, and the user lookup is
      // never attempted.
      id = R.id.whats_new_sheet_avatar;
      ImageView whatsNewSheetAvatar = ViewBindings.findChildViewById(id, rootView);
      if (whatsNewSheetAvatar == null) {
        break missingId;
      }

      id = R.id.whats_new_sheet_commits;
      LinearLayout whatsNewSheetCommits = ViewBindings.findChildViewById(id, rootView);
      if (whatsNewSheetCommits == null) {
        break missingId;
      }

      id = R.id.whats_new_sheet_list;
      LinearLayout whatsNewSheetList = ViewBindings.findChildViewById(id, rootView);
      if (whatsNewSheetList == null) {
        break missingId;
      }

      id = R.id.whats_new_sheet_open;
      ImageButton whatsNewSheetOpen = ViewBindings.findChildViewById(id, rootView);
      if (whatsNewSheetOpen == null) {
        break missingId;
      }

      id = R.id.whats_new_sheet_spinner;
      // A view with this ID that is not a CircularProgressIndicator fails the type check with
      // ClassCastException rather than taking the missing-view path.
      CircularProgressIndicator whatsNewSheetSpinner = ViewBindings.findChildViewById(id, rootView);
      if (whatsNewSheetSpinner == null) {
        break missingId;
      }

      id = R.id.whats_new_sheet_status;
      TextView whatsNewSheetStatus = ViewBindings.findChildViewById(id, rootView);
      if (whatsNewSheetStatus == null) {
        break missingId;
      }

      // Typed as MaterialButton, unlike whats_new_sheet_open, which is a plain ImageButton. Each
      // lookup's declared type is the class the found view must be.
      id = R.id.whats_new_sheet_update;
      MaterialButton whatsNewSheetUpdate = ViewBindings.findChildViewById(id, rootView);
      if (whatsNewSheetUpdate == null) {
        break missingId;
      }

      id = R.id.whats_new_sheet_user;
      TextView whatsNewSheetUser = ViewBindings.findChildViewById(id, rootView);
      if (whatsNewSheetUser == null) {
        break missingId;
      }

      id = R.id.whats_new_sheet_version;
      TextView whatsNewSheetVersion = ViewBindings.findChildViewById(id, rootView);
      if (whatsNewSheetVersion == null) {
        break missingId;
      }

      // The cast to NestedScrollView happens only here, after all nine children were found. A root
      // of another class therefore fails after the lookups rather than before them.
      return new BottomSheetWhatsNewBinding((NestedScrollView) rootView, whatsNewSheetAvatar,
          whatsNewSheetCommits, whatsNewSheetList, whatsNewSheetOpen, whatsNewSheetSpinner,
          whatsNewSheetStatus, whatsNewSheetUpdate, whatsNewSheetUser, whatsNewSheetVersion);
    }
    // Turns the numeric ID left in id into its resource name, so the exception message identifies
    // the layout entry instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
