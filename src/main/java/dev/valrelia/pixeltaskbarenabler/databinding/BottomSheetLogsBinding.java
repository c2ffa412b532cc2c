/*
 * Gives typed access to the log bottom-sheet layout: its ConstraintLayout root and six child
 * views. Both inflate methods end in bind, and bind can also take a root that was inflated
 * elsewhere. bind looks the children up by ID in a fixed order and creates an instance only when
 * all six are found. The first ID that is not found aborts with a NullPointerException naming that
 * ID.
 */
package dev.valrelia.pixeltaskbarenabler.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.divider.MaterialDivider;

import dev.valrelia.pixeltaskbarenabler.R;

import unnamed.ViewBindings;

public final class BottomSheetLogsBinding {
  /**
   * Private and returned through getRoot. Its type comes from the cast in bind, so a layout whose
   * root is not a ConstraintLayout fails there, after all six child lookups have already passed.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnClearLogs;

  @NonNull
  public final MaterialDivider logDivider;

  @NonNull
  public final NestedScrollView logScrollView;

  @NonNull
  public final TextView logTextView;

  @NonNull
  public final TextView logTitle;

  @NonNull
  public final MaterialDivider titleDivider;

  /**
   * Private, so bind is the only code here that creates instances, and it does so only after each
   * argument has passed its null check.
   */
  private BottomSheetLogsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnClearLogs, @NonNull MaterialDivider logDivider,
      @NonNull NestedScrollView logScrollView, @NonNull TextView logTextView,
      @NonNull TextView logTitle, @NonNull MaterialDivider titleDivider) {
    this.rootView = rootView;
    this.btnClearLogs = btnClearLogs;
    this.logDivider = logDivider;
    this.logScrollView = logScrollView;
    this.logTextView = logTextView;
    this.logTitle = logTitle;
    this.titleDivider = titleDivider;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetLogsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetLogsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater but attach is always false. Attaching, when asked for,
    // happens on the next line instead. A true attachToParent needs a non-null parent, because
    // addView is called on it.
    View root = inflater.inflate(R.layout.bottom_sheet_logs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetLogsBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves this block and skips the return, so control falls through to the exception
    // below. A run where every lookup succeeds returns from inside the block and never reaches the
    // exception.
    missingId: {
      id = R.id.btnClearLogs;
      MaterialButton btnClearLogs = ViewBindings.findChildViewById(id, rootView);
      if (btnClearLogs == null) {
        break missingId;
      }

      id = R.id.log_divider;
      MaterialDivider logDivider = ViewBindings.findChildViewById(id, rootView);
      if (logDivider == null) {
        break missingId;
      }

      id = R.id.log_scroll_view;
      NestedScrollView logScrollView = ViewBindings.findChildViewById(id, rootView);
      if (logScrollView == null) {
        break missingId;
      }

      id = R.id.log_text_view;
      TextView logTextView = ViewBindings.findChildViewById(id, rootView);
      if (logTextView == null) {
        break missingId;
      }

      id = R.id.log_title;
      TextView logTitle = ViewBindings.findChildViewById(id, rootView);
      if (logTitle == null) {
        break missingId;
      }

      id = R.id.title_divider;
      MaterialDivider titleDivider = ViewBindings.findChildViewById(id, rootView);
      if (titleDivider == null) {
        break missingId;
      }

      return new BottomSheetLogsBinding((ConstraintLayout) rootView, btnClearLogs, logDivider,
          logScrollView, logTextView, logTitle, titleDivider);
    }
    // The id variable still holds the ID whose lookup failed. For example, if log_scroll_view is
    // absent, btnClearLogs and log_divider are found first, and the third check breaks with id set
    // to R.id.log_scroll_view. The last three lookups never run, and the message names
    // log_scroll_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
