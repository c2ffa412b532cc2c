/*
 * Gives typed access to a settings-category layout built from a LinearLayout root and seventeen
 * child views. The children are switches, a slider, text labels, colour swatches and seven card
 * containers. The two inflate methods both end in bind, and bind can also take an already inflated
 * root. bind resolves the children by ID in field order and builds one immutable binding only when
 * every ID is found. The first missing ID stops the process with a NullPointerException whose
 * message carries that ID's resource name.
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

public final class ContentCategoryBubbleLauncherBinding {
  /**
   * Private and read through getRoot. Its LinearLayout type is enforced by the cast in bind, which
   * runs only after the seventeen child lookups succeed.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView allAppsBlurRadiusLabel;

  @NonNull
  public final Slider allAppsBlurRadiusSlider;

  /**
   * Declared as plain View rather than a widget class, so bind accepts any view type under this
   * ID. The same holds for the text-colour swatch.
   */
  @NonNull
  public final View allAppsCustomColorSwatch;

  @NonNull
  public final MaterialSwitch allAppsCustomColorSwitch;

  @NonNull
  public final TextView allAppsCustomColorValue;

  @NonNull
  public final View allAppsCustomTextColorSwatch;

  @NonNull
  public final MaterialSwitch allAppsCustomTextColorSwitch;

  @NonNull
  public final TextView allAppsCustomTextColorValue;

  /**
   * The seven MaterialCardView fields are set once in the constructor and never reassigned, like
   * every other field here.
   */
  @NonNull
  public final MaterialCardView cardAllAppsBlurRadius;

  @NonNull
  public final MaterialCardView cardAllAppsCustomColor;

  @NonNull
  public final MaterialCardView cardAllAppsCustomColorEnabled;

  @NonNull
  public final MaterialCardView cardAllAppsCustomTextColor;

  @NonNull
  public final MaterialCardView cardAllAppsCustomTextColorEnabled;

  @NonNull
  public final MaterialCardView cardBubbleOverflowLeft;

  @NonNull
  public final MaterialCardView cardOverflowAllApps;

  @NonNull
  public final MaterialSwitch overflowAllAppsSwitch;

  @NonNull
  public final TextView tvBubbleOverflowPositionDesc;

  /**
   * Private, with eighteen parameters: the root followed by the seventeen children. Several
   * neighbours share a type, such as the seven cards, so the order must stay in step with the call
   * in bind. A swapped pair would still compile but bind the wrong views.
   */
  private ContentCategoryBubbleLauncherBinding(@NonNull LinearLayout rootView,
      @NonNull TextView allAppsBlurRadiusLabel, @NonNull Slider allAppsBlurRadiusSlider,
      @NonNull View allAppsCustomColorSwatch, @NonNull MaterialSwitch allAppsCustomColorSwitch,
      @NonNull TextView allAppsCustomColorValue, @NonNull View allAppsCustomTextColorSwatch,
      @NonNull MaterialSwitch allAppsCustomTextColorSwitch,
      @NonNull TextView allAppsCustomTextColorValue,
      @NonNull MaterialCardView cardAllAppsBlurRadius,
      @NonNull MaterialCardView cardAllAppsCustomColor,
      @NonNull MaterialCardView cardAllAppsCustomColorEnabled,
      @NonNull MaterialCardView cardAllAppsCustomTextColor,
      @NonNull MaterialCardView cardAllAppsCustomTextColorEnabled,
      @NonNull MaterialCardView cardBubbleOverflowLeft,
      @NonNull MaterialCardView cardOverflowAllApps, @NonNull MaterialSwitch overflowAllAppsSwitch,
      @NonNull TextView tvBubbleOverflowPositionDesc) {
    this.rootView = rootView;
    this.allAppsBlurRadiusLabel = allAppsBlurRadiusLabel;
    this.allAppsBlurRadiusSlider = allAppsBlurRadiusSlider;
    this.allAppsCustomColorSwatch = allAppsCustomColorSwatch;
    this.allAppsCustomColorSwitch = allAppsCustomColorSwitch;
    this.allAppsCustomColorValue = allAppsCustomColorValue;
    this.allAppsCustomTextColorSwatch = allAppsCustomTextColorSwatch;
    this.allAppsCustomTextColorSwitch = allAppsCustomTextColorSwitch;
    this.allAppsCustomTextColorValue = allAppsCustomTextColorValue;
    this.cardAllAppsBlurRadius = cardAllAppsBlurRadius;
    this.cardAllAppsCustomColor = cardAllAppsCustomColor;
    this.cardAllAppsCustomColorEnabled = cardAllAppsCustomColorEnabled;
    this.cardAllAppsCustomTextColor = cardAllAppsCustomTextColor;
    this.cardAllAppsCustomTextColorEnabled = cardAllAppsCustomTextColorEnabled;
    this.cardBubbleOverflowLeft = cardBubbleOverflowLeft;
    this.cardOverflowAllApps = cardOverflowAllApps;
    this.overflowAllAppsSwitch = overflowAllAppsSwitch;
    this.tvBubbleOverflowPositionDesc = tvBubbleOverflowPositionDesc;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentCategoryBubbleLauncherBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attachment. The caller is responsible for adding
    // getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentCategoryBubbleLauncherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is handed to the inflater while attach stays false; attaching is done separately
    // below. A true attachToParent therefore requires a non-null parent, because addView is called
    // on it.
    View root = inflater.inflate(R.layout.content_category_bubble_launcher, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentCategoryBubbleLauncherBinding bind(@NonNull View rootView) {
    // Holds the ID currently being looked up, so after any break it identifies exactly which child
    // was missing.
    int id;
    // A failed null check breaks out of this labeled block. That skips the return and reaches the
    // exception after the block. A run where everything is found returns from inside the block.
    missingId: {
      id = R.id.all_apps_blur_radius_label;
      TextView allAppsBlurRadiusLabel = ViewBindings.findChildViewById(id, rootView);
      if (allAppsBlurRadiusLabel == null) {
        break missingId;
      }

      id = R.id.all_apps_blur_radius_slider;
      Slider allAppsBlurRadiusSlider = ViewBindings.findChildViewById(id, rootView);
      if (allAppsBlurRadiusSlider == null) {
        break missingId;
      }

      // Because this lookup's target type is plain View, a swatch of any widget class satisfies
      // it. Only absence, not type, can stop bind at this ID.
      id = R.id.all_apps_custom_color_swatch;
      View allAppsCustomColorSwatch = ViewBindings.findChildViewById(id, rootView);
      if (allAppsCustomColorSwatch == null) {
        break missingId;
      }

      // Lookups follow field order, so when several IDs are missing only the earliest is reported.
      // With both all_apps_custom_color_switch and overflow_all_apps_switch absent, the check here
      // breaks first, and the overflow switch is never looked up.
      id = R.id.all_apps_custom_color_switch;
      MaterialSwitch allAppsCustomColorSwitch = ViewBindings.findChildViewById(id, rootView);
      if (allAppsCustomColorSwitch == null) {
        break missingId;
      }

      id = R.id.all_apps_custom_color_value;
      TextView allAppsCustomColorValue = ViewBindings.findChildViewById(id, rootView);
      if (allAppsCustomColorValue == null) {
        break missingId;
      }

      id = R.id.all_apps_custom_text_color_swatch;
      View allAppsCustomTextColorSwatch = ViewBindings.findChildViewById(id, rootView);
      if (allAppsCustomTextColorSwatch == null) {
        break missingId;
      }

      id = R.id.all_apps_custom_text_color_switch;
      MaterialSwitch allAppsCustomTextColorSwitch = ViewBindings.findChildViewById(id, rootView);
      if (allAppsCustomTextColorSwitch == null) {
        break missingId;
      }

      id = R.id.all_apps_custom_text_color_value;
      TextView allAppsCustomTextColorValue = ViewBindings.findChildViewById(id, rootView);
      if (allAppsCustomTextColorValue == null) {
        break missingId;
      }

      id = R.id.card_all_apps_blur_radius;
      // The seven card lookups that follow each check for MaterialCardView; a different view type
      // under one of these IDs throws ClassCastException instead of the missing-view error.
      MaterialCardView cardAllAppsBlurRadius = ViewBindings.findChildViewById(id, rootView);
      if (cardAllAppsBlurRadius == null) {
        break missingId;
      }

      id = R.id.card_all_apps_custom_color;
      MaterialCardView cardAllAppsCustomColor = ViewBindings.findChildViewById(id, rootView);
      if (cardAllAppsCustomColor == null) {
        break missingId;
      }

      id = R.id.card_all_apps_custom_color_enabled;
      MaterialCardView cardAllAppsCustomColorEnabled = ViewBindings.findChildViewById(id, rootView);
      if (cardAllAppsCustomColorEnabled == null) {
        break missingId;
      }

      id = R.id.card_all_apps_custom_text_color;
      MaterialCardView cardAllAppsCustomTextColor = ViewBindings.findChildViewById(id, rootView);
      if (cardAllAppsCustomTextColor == null) {
        break missingId;
      }

      id = R.id.card_all_apps_custom_text_color_enabled;
      MaterialCardView cardAllAppsCustomTextColorEnabled = ViewBindings.findChildViewById(id, rootView);
      if (cardAllAppsCustomTextColorEnabled == null) {
        break missingId;
      }

      id = R.id.card_bubble_overflow_left;
      MaterialCardView cardBubbleOverflowLeft = ViewBindings.findChildViewById(id, rootView);
      if (cardBubbleOverflowLeft == null) {
        break missingId;
      }

      id = R.id.card_overflow_all_apps;
      MaterialCardView cardOverflowAllApps = ViewBindings.findChildViewById(id, rootView);
      if (cardOverflowAllApps == null) {
        break missingId;
      }

      // The sixteenth of seventeen checks. A failure here means all eight colour and blur views
      // and all seven cards were found before it.
      id = R.id.overflow_all_apps_switch;
      MaterialSwitch overflowAllAppsSwitch = ViewBindings.findChildViewById(id, rootView);
      if (overflowAllAppsSwitch == null) {
        break missingId;
      }

      // The last lookup. Passing it means every required child exists, so the only failure still
      // possible in this method is the root cast below.
      id = R.id.tv_bubble_overflow_position_desc;
      TextView tvBubbleOverflowPositionDesc = ViewBindings.findChildViewById(id, rootView);
      if (tvBubbleOverflowPositionDesc == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here, after all lookups. A root of another class throws
      // ClassCastException only once every child has been found.
      return new ContentCategoryBubbleLauncherBinding((LinearLayout) rootView,
          allAppsBlurRadiusLabel, allAppsBlurRadiusSlider, allAppsCustomColorSwatch,
          allAppsCustomColorSwitch, allAppsCustomColorValue, allAppsCustomTextColorSwatch,
          allAppsCustomTextColorSwitch, allAppsCustomTextColorValue, cardAllAppsBlurRadius,
          cardAllAppsCustomColor, cardAllAppsCustomColorEnabled, cardAllAppsCustomTextColor,
          cardAllAppsCustomTextColorEnabled, cardBubbleOverflowLeft, cardOverflowAllApps,
          overflowAllAppsSwitch, tvBubbleOverflowPositionDesc);
    }
    // Converts the ID left in id into its resource name. If tv_bubble_overflow_position_desc were
    // missing, the message would end with that entry's name rather than its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
