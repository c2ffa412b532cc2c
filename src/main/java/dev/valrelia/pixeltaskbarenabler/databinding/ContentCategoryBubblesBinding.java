/*
 * Wraps the inflated content_category_bubbles layout, whose root must be a LinearLayout, and
 * exposes seventeen views found under that root as non-null public fields. Callers either inflate
 * the layout through one of the two inflate overloads or pass an already inflated view to bind.
 * Both paths end in bind, which looks up every view by resource id and only then calls the private
 * constructor. Because bind throws on the first id it cannot find, every instance holds all
 * seventeen references, so callers can use the fields without null checks. The object keeps no
 * other state and does no work after construction.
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

public final class ContentCategoryBubblesBinding {
  /**
   * Root of the layout, exposed only through getRoot. It is typed as LinearLayout because bind
   * casts the root view to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bubbleBackdropBlurRadiusLabel;

  @NonNull
  public final Slider bubbleBackdropBlurRadiusSlider;

  @NonNull
  public final MaterialSwitch bubbleBackdropBlurSwitch;

  @NonNull
  public final View bubbleBackdropCustomColorSwatch;

  @NonNull
  public final MaterialSwitch bubbleBackdropCustomColorSwitch;

  @NonNull
  public final TextView bubbleBackdropCustomColorValue;

  @NonNull
  public final TextView bubbleBackdropOpacityLabel;

  @NonNull
  public final Slider bubbleBackdropOpacitySlider;

  /**
   * The card fields come from the same id lookups as the controls and are just as required, so a
   * layout without one of them fails in bind rather than later, when the field is used.
   */
  @NonNull
  public final MaterialCardView cardBubbleBackdropBlur;

  @NonNull
  public final MaterialCardView cardBubbleBackdropBlurRadius;

  @NonNull
  public final MaterialCardView cardBubbleBackdropCustomColor;

  @NonNull
  public final MaterialCardView cardBubbleBackdropCustomColorEnabled;

  @NonNull
  public final MaterialCardView cardBubbleBackdropOpacity;

  @NonNull
  public final MaterialCardView cardDismissPosition;

  @NonNull
  public final MaterialCardView cardReverseBubble;

  @NonNull
  public final MaterialSwitch reverseBubbleSwitch;

  @NonNull
  public final TextView tvDismissPositionDesc;

  /**
   * Only bind calls this, and only after every lookup has returned non-null. Many parameters share
   * a type (four TextViews, six cards, three switches), so a swapped argument in bind's return
   * statement would still compile. The argument order there must match this list.
   */
  private ContentCategoryBubblesBinding(@NonNull LinearLayout rootView,
      @NonNull TextView bubbleBackdropBlurRadiusLabel,
      @NonNull Slider bubbleBackdropBlurRadiusSlider,
      @NonNull MaterialSwitch bubbleBackdropBlurSwitch,
      @NonNull View bubbleBackdropCustomColorSwatch,
      @NonNull MaterialSwitch bubbleBackdropCustomColorSwitch,
      @NonNull TextView bubbleBackdropCustomColorValue, @NonNull TextView bubbleBackdropOpacityLabel,
      @NonNull Slider bubbleBackdropOpacitySlider, @NonNull MaterialCardView cardBubbleBackdropBlur,
      @NonNull MaterialCardView cardBubbleBackdropBlurRadius,
      @NonNull MaterialCardView cardBubbleBackdropCustomColor,
      @NonNull MaterialCardView cardBubbleBackdropCustomColorEnabled,
      @NonNull MaterialCardView cardBubbleBackdropOpacity,
      @NonNull MaterialCardView cardDismissPosition, @NonNull MaterialCardView cardReverseBubble,
      @NonNull MaterialSwitch reverseBubbleSwitch, @NonNull TextView tvDismissPositionDesc) {
    this.rootView = rootView;
    this.bubbleBackdropBlurRadiusLabel = bubbleBackdropBlurRadiusLabel;
    this.bubbleBackdropBlurRadiusSlider = bubbleBackdropBlurRadiusSlider;
    this.bubbleBackdropBlurSwitch = bubbleBackdropBlurSwitch;
    this.bubbleBackdropCustomColorSwatch = bubbleBackdropCustomColorSwatch;
    this.bubbleBackdropCustomColorSwitch = bubbleBackdropCustomColorSwitch;
    this.bubbleBackdropCustomColorValue = bubbleBackdropCustomColorValue;
    this.bubbleBackdropOpacityLabel = bubbleBackdropOpacityLabel;
    this.bubbleBackdropOpacitySlider = bubbleBackdropOpacitySlider;
    this.cardBubbleBackdropBlur = cardBubbleBackdropBlur;
    this.cardBubbleBackdropBlurRadius = cardBubbleBackdropBlurRadius;
    this.cardBubbleBackdropCustomColor = cardBubbleBackdropCustomColor;
    this.cardBubbleBackdropCustomColorEnabled = cardBubbleBackdropCustomColorEnabled;
    this.cardBubbleBackdropOpacity = cardBubbleBackdropOpacity;
    this.cardDismissPosition = cardDismissPosition;
    this.cardReverseBubble = cardReverseBubble;
    this.reverseBubbleSwitch = reverseBubbleSwitch;
    this.tvDismissPositionDesc = tvDismissPositionDesc;
  }

  /**
   * Returns the exact view that was passed to bind, so callers use it to place the bound layout in
   * a view hierarchy.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentCategoryBubblesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout attributes have no container to resolve
    // against and nothing is attached. The caller must add the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentCategoryBubblesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false here, so LayoutInflater returns the layout's own root instead of
    // parent, and that root is what bind casts to LinearLayout. Passing parent still lets the
    // root's layout params be built for that container.
    View root = inflater.inflate(R.layout.content_category_bubbles, parent, false);
    // Attaching is done by hand instead. Parent must be non-null whenever attachToParent is true,
    // or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after addView, so if a view is missing, bind throws while the root is already
    // attached to parent.
    return bind(root);
  }

  @NonNull
  public static ContentCategoryBubblesBinding bind(@NonNull View rootView) {
    // Holds the resource id of the lookup in progress, so it still names the failing view once
    // control leaves the labeled block.
    int id;
    // Each break skips the return and lands at the throw below. Lookups run in this fixed order,
    // so when several views are missing only the first one is reported.
    missingId: {
      id = R.id.bubble_backdrop_blur_radius_label;
      TextView bubbleBackdropBlurRadiusLabel = ViewBindings.findChildViewById(id, rootView);
      if (bubbleBackdropBlurRadiusLabel == null) {
        break missingId;
      }

      id = R.id.bubble_backdrop_blur_radius_slider;
      Slider bubbleBackdropBlurRadiusSlider = ViewBindings.findChildViewById(id, rootView);
      if (bubbleBackdropBlurRadiusSlider == null) {
        break missingId;
      }

      id = R.id.bubble_backdrop_blur_switch;
      MaterialSwitch bubbleBackdropBlurSwitch = ViewBindings.findChildViewById(id, rootView);
      if (bubbleBackdropBlurSwitch == null) {
        break missingId;
      }

      id = R.id.bubble_backdrop_custom_color_swatch;
      View bubbleBackdropCustomColorSwatch = ViewBindings.findChildViewById(id, rootView);
      if (bubbleBackdropCustomColorSwatch == null) {
        break missingId;
      }

      id = R.id.bubble_backdrop_custom_color_switch;
      MaterialSwitch bubbleBackdropCustomColorSwitch = ViewBindings.findChildViewById(id, rootView);
      if (bubbleBackdropCustomColorSwitch == null) {
        break missingId;
      }

      id = R.id.bubble_backdrop_custom_color_value;
      TextView bubbleBackdropCustomColorValue = ViewBindings.findChildViewById(id, rootView);
      if (bubbleBackdropCustomColorValue == null) {
        break missingId;
      }

      id = R.id.bubble_backdrop_opacity_label;
      TextView bubbleBackdropOpacityLabel = ViewBindings.findChildViewById(id, rootView);
      if (bubbleBackdropOpacityLabel == null) {
        break missingId;
      }

      id = R.id.bubble_backdrop_opacity_slider;
      Slider bubbleBackdropOpacitySlider = ViewBindings.findChildViewById(id, rootView);
      if (bubbleBackdropOpacitySlider == null) {
        break missingId;
      }

      id = R.id.card_bubble_backdrop_blur;
      MaterialCardView cardBubbleBackdropBlur = ViewBindings.findChildViewById(id, rootView);
      if (cardBubbleBackdropBlur == null) {
        break missingId;
      }

      id = R.id.card_bubble_backdrop_blur_radius;
      MaterialCardView cardBubbleBackdropBlurRadius = ViewBindings.findChildViewById(id, rootView);
      if (cardBubbleBackdropBlurRadius == null) {
        break missingId;
      }

      id = R.id.card_bubble_backdrop_custom_color;
      MaterialCardView cardBubbleBackdropCustomColor = ViewBindings.findChildViewById(id, rootView);
      if (cardBubbleBackdropCustomColor == null) {
        break missingId;
      }

      id = R.id.card_bubble_backdrop_custom_color_enabled;
      MaterialCardView cardBubbleBackdropCustomColorEnabled = ViewBindings.findChildViewById(id, rootView);
      if (cardBubbleBackdropCustomColorEnabled == null) {
        break missingId;
      }

      id = R.id.card_bubble_backdrop_opacity;
      MaterialCardView cardBubbleBackdropOpacity = ViewBindings.findChildViewById(id, rootView);
      if (cardBubbleBackdropOpacity == null) {
        break missingId;
      }

      id = R.id.card_dismiss_position;
      MaterialCardView cardDismissPosition = ViewBindings.findChildViewById(id, rootView);
      if (cardDismissPosition == null) {
        break missingId;
      }

      id = R.id.card_reverse_bubble;
      MaterialCardView cardReverseBubble = ViewBindings.findChildViewById(id, rootView);
      if (cardReverseBubble == null) {
        break missingId;
      }

      id = R.id.reverse_bubble_switch;
      MaterialSwitch reverseBubbleSwitch = ViewBindings.findChildViewById(id, rootView);
      if (reverseBubbleSwitch == null) {
        break missingId;
      }

      id = R.id.tv_dismiss_position_desc;
      TextView tvDismissPositionDesc = ViewBindings.findChildViewById(id, rootView);
      if (tvDismissPositionDesc == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout, and it is reached
      // only after all seventeen lookups succeed.
      return new ContentCategoryBubblesBinding((LinearLayout) rootView,
          bubbleBackdropBlurRadiusLabel, bubbleBackdropBlurRadiusSlider, bubbleBackdropBlurSwitch,
          bubbleBackdropCustomColorSwatch, bubbleBackdropCustomColorSwitch,
          bubbleBackdropCustomColorValue, bubbleBackdropOpacityLabel, bubbleBackdropOpacitySlider,
          cardBubbleBackdropBlur, cardBubbleBackdropBlurRadius, cardBubbleBackdropCustomColor,
          cardBubbleBackdropCustomColorEnabled, cardBubbleBackdropOpacity, cardDismissPosition,
          cardReverseBubble, reverseBubbleSwitch, tvDismissPositionDesc);
    }
    // Reached only through a break. Example: if the layout lacks card_dismiss_position, the
    // thirteen lookups before it succeed, id is R.id.card_dismiss_position, and getResourceName
    // yields a name of the form package:id/card_dismiss_position.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here rather than returning null keeps bind's @NonNull result true for every caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
