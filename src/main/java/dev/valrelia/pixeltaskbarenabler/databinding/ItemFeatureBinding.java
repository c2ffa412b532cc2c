/*
 * Binds the feature card layout item_feature: its root is a MaterialCardView holding a single text
 * view. Both inflate paths end in bind, which throws at once, naming the ID, if feature_text is
 * absent.
 */
package dev.valrelia.pixeltaskbarenabler.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.card.MaterialCardView;

import dev.valrelia.pixeltaskbarenabler.R;

import unnamed.ViewBindings;

public final class ItemFeatureBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView featureText;

  private ItemFeatureBinding(@NonNull MaterialCardView rootView, @NonNull TextView featureText) {
    this.rootView = rootView;
    this.featureText = featureText;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the card itself; the optional addView
    // below does the attaching.
    View root = inflater.inflate(R.layout.item_feature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeatureBinding bind(@NonNull View rootView) {
    // On the first missing child, break out with its ID still in "id".
    int id;
    missingId: {
      id = R.id.feature_text;
      TextView featureText = ViewBindings.findChildViewById(id, rootView);
      if (featureText == null) {
        break missingId;
      }

      // The root must be a MaterialCardView; any other root type fails this cast after the child
      // lookup succeeds.
      return new ItemFeatureBinding((MaterialCardView) rootView, featureText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
