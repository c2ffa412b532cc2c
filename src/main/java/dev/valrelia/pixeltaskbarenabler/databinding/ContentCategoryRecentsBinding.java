/*
 * Wraps the inflated content_category_recents layout, whose root must be a LinearLayout, and
 * exposes eight views found under it as non-null public fields. Both inflate overloads inflate the
 * layout and hand the root to bind. Bind looks up each view by id and calls the private
 * constructor only when all eight are present; otherwise it throws, naming the first absent id.
 * The instance holds nothing but these references.
 */
package dev.valrelia.pixeltaskbarenabler.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.slider.Slider;

import dev.valrelia.pixeltaskbarenabler.R;

import unnamed.ViewBindings;

public final class ContentCategoryRecentsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cardGridHeaderScale;

  @NonNull
  public final MaterialCardView cardMobileHeaderScale;

  @NonNull
  public final MaterialCardView cardMobileRecents;

  @NonNull
  public final TextView gridHeaderScaleLabel;

  @NonNull
  public final Slider gridHeaderScaleSlider;

  @NonNull
  public final TextView mobileHeaderScaleLabel;

  @NonNull
  public final Slider mobileHeaderScaleSlider;

  @NonNull
  public final MaterialSwitch mobileRecentsSwitch;

  /**
   * Only bind calls this. Several parameters share a type (three cards, two TextViews, two
   * Sliders), so the order of arguments in bind's return statement must match this list or fields
   * silently receive the wrong view.
   */
  private ContentCategoryRecentsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView cardGridHeaderScale,
      @NonNull MaterialCardView cardMobileHeaderScale, @NonNull MaterialCardView cardMobileRecents,
      @NonNull TextView gridHeaderScaleLabel, @NonNull Slider gridHeaderScaleSlider,
      @NonNull TextView mobileHeaderScaleLabel, @NonNull Slider mobileHeaderScaleSlider,
      @NonNull MaterialSwitch mobileRecentsSwitch) {
    this.rootView = rootView;
    this.cardGridHeaderScale = cardGridHeaderScale;
    this.cardMobileHeaderScale = cardMobileHeaderScale;
    this.cardMobileRecents = cardMobileRecents;
    this.gridHeaderScaleLabel = gridHeaderScaleLabel;
    this.gridHeaderScaleSlider = gridHeaderScaleSlider;
    this.mobileHeaderScaleLabel = mobileHeaderScaleLabel;
    this.mobileHeaderScaleSlider = mobileHeaderScaleSlider;
    this.mobileRecentsSwitch = mobileRecentsSwitch;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentCategoryRecentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentCategoryRecentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false so that inflate returns the layout root rather than parent.
    // Attaching is then done by hand, which requires a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.content_category_recents, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentCategoryRecentsBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks to the throw after this block, with id still set to the view that
    // failed. Only the first missing view in this order is reported.
    missingId: {
      id = R.id.card_grid_header_scale;
      MaterialCardView cardGridHeaderScale = ViewBindings.findChildViewById(id, rootView);
      if (cardGridHeaderScale == null) {
        break missingId;
      }

      id = R.id.card_mobile_header_scale;
      MaterialCardView cardMobileHeaderScale = ViewBindings.findChildViewById(id, rootView);
      if (cardMobileHeaderScale == null) {
        break missingId;
      }

      id = R.id.card_mobile_recents;
      MaterialCardView cardMobileRecents = ViewBindings.findChildViewById(id, rootView);
      if (cardMobileRecents == null) {
        break missingId;
      }

      id = R.id.grid_header_scale_label;
      TextView gridHeaderScaleLabel = ViewBindings.findChildViewById(id, rootView);
      if (gridHeaderScaleLabel == null) {
        break missingId;
      }

      id = R.id.grid_header_scale_slider;
      Slider gridHeaderScaleSlider = ViewBindings.findChildViewById(id, rootView);
      if (gridHeaderScaleSlider == null) {
        break missingId;
      }

      id = R.id.mobile_header_scale_label;
      TextView mobileHeaderScaleLabel = ViewBindings.findChildViewById(id, rootView);
      if (mobileHeaderScaleLabel == null) {
        break missingId;
      }

      id = R.id.mobile_header_scale_slider;
      Slider mobileHeaderScaleSlider = ViewBindings.findChildViewById(id, rootView);
      if (mobileHeaderScaleSlider == null) {
        break missingId;
      }

      id = R.id.mobile_recents_switch;
      MaterialSwitch mobileRecentsSwitch = ViewBindings.findChildViewById(id, rootView);
      if (mobileRecentsSwitch == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout. Otherwise a
      // ClassCastException is thrown here, after all eight lookups have succeeded.
      return new ContentCategoryRecentsBinding((LinearLayout) rootView, cardGridHeaderScale,
          cardMobileHeaderScale, cardMobileRecents, gridHeaderScaleLabel, gridHeaderScaleSlider,
          mobileHeaderScaleLabel, mobileHeaderScaleSlider, mobileRecentsSwitch);
    }
    // Example: if grid_header_scale_slider is absent, the four lookups before it succeed, id is
    // R.id.grid_header_scale_slider, and the exception message ends with that id's full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
