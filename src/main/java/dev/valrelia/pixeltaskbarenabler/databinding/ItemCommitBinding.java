/*
 * Binds the commit row layout: it inflates item_commit, or takes a root that is already inflated,
 * then looks up its seven child views by ID and keeps them in final fields so callers skip
 * repeated lookups. Both inflate overloads end in bind, and bind is the only caller of the private
 * constructor, so every instance holds all seven views non-null.
 */
package dev.valrelia.pixeltaskbarenabler.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dev.valrelia.pixeltaskbarenabler.R;

import unnamed.ViewBindings;

public final class ItemCommitBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView commitAvatar;

  @NonNull
  public final ImageView commitDot;

  @NonNull
  public final TextView commitHash;

  @NonNull
  public final View commitLine;

  @NonNull
  public final TextView commitMeta;

  @NonNull
  public final TextView commitPr;

  @NonNull
  public final TextView commitTitle;

  private ItemCommitBinding(@NonNull LinearLayout rootView, @NonNull ImageView commitAvatar,
      @NonNull ImageView commitDot, @NonNull TextView commitHash, @NonNull View commitLine,
      @NonNull TextView commitMeta, @NonNull TextView commitPr, @NonNull TextView commitTitle) {
    this.rootView = rootView;
    this.commitAvatar = commitAvatar;
    this.commitDot = commitDot;
    this.commitHash = commitHash;
    this.commitLine = commitLine;
    this.commitMeta = commitMeta;
    this.commitPr = commitPr;
    this.commitTitle = commitTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommitBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container, so use the three-argument
    // form for rows placed in a ViewGroup.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater use parent only for the root's layout params and return the
    // row root itself; attaching is done by hand below, so bind always receives the row root.
    View root = inflater.inflate(R.layout.item_commit, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCommitBinding bind(@NonNull View rootView) {
    // On the first missing child, break out with its ID still in "id".
    int id;
    // Children are checked in a fixed order (avatar, dot, hash, line, meta, pr, title), so with
    // commit_dot and commit_title both absent the error names commit_dot.
    missingId: {
      id = R.id.commit_avatar;
      ImageView commitAvatar = ViewBindings.findChildViewById(id, rootView);
      if (commitAvatar == null) {
        break missingId;
      }

      id = R.id.commit_dot;
      ImageView commitDot = ViewBindings.findChildViewById(id, rootView);
      if (commitDot == null) {
        break missingId;
      }

      id = R.id.commit_hash;
      TextView commitHash = ViewBindings.findChildViewById(id, rootView);
      if (commitHash == null) {
        break missingId;
      }

      id = R.id.commit_line;
      View commitLine = ViewBindings.findChildViewById(id, rootView);
      if (commitLine == null) {
        break missingId;
      }

      id = R.id.commit_meta;
      TextView commitMeta = ViewBindings.findChildViewById(id, rootView);
      if (commitMeta == null) {
        break missingId;
      }

      id = R.id.commit_pr;
      TextView commitPr = ViewBindings.findChildViewById(id, rootView);
      if (commitPr == null) {
        break missingId;
      }

      id = R.id.commit_title;
      TextView commitTitle = ViewBindings.findChildViewById(id, rootView);
      if (commitTitle == null) {
        break missingId;
      }

      // Even when every child is found, a root that is not a LinearLayout throws
      // ClassCastException here.
      return new ItemCommitBinding((LinearLayout) rootView, commitAvatar, commitDot, commitHash,
          commitLine, commitMeta, commitPr, commitTitle);
    }
    // Reached only by a break; getResourceName turns the numeric ID into a readable name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
