/*
 * Binds the month header layout item_commit_month, holding its name and summary text views
 * alongside the LinearLayout root. Inflation always goes through bind, which looks up both
 * children and fails at once if either is absent, so instances never carry a null view.
 */
package dev.valrelia.pixeltaskbarenabler.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dev.valrelia.pixeltaskbarenabler.R;

import unnamed.ViewBindings;

public final class ItemCommitMonthBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView monthName;

  @NonNull
  public final TextView monthSummary;

  private ItemCommitMonthBinding(@NonNull LinearLayout rootView, @NonNull TextView monthName,
      @NonNull TextView monthSummary) {
    this.rootView = rootView;
    this.monthName = monthName;
    this.monthSummary = monthSummary;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommitMonthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommitMonthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens separately so bind gets the
    // header root, not the parent.
    View root = inflater.inflate(R.layout.item_commit_month, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCommitMonthBinding bind(@NonNull View rootView) {
    // On the first missing child, break out with its ID still in "id".
    int id;
    // month_name is checked before month_summary, so if both are missing the error reports
    // month_name.
    missingId: {
      id = R.id.month_name;
      TextView monthName = ViewBindings.findChildViewById(id, rootView);
      if (monthName == null) {
        break missingId;
      }

      id = R.id.month_summary;
      TextView monthSummary = ViewBindings.findChildViewById(id, rootView);
      if (monthSummary == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws even when both children exist.
      return new ItemCommitMonthBinding((LinearLayout) rootView, monthName, monthSummary);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
